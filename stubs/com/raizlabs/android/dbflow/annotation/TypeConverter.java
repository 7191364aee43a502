// Stands in for DBFlow's @TypeConverter (converters are registered by GeneratedDatabaseHolder).
package com.raizlabs.android.dbflow.annotation;

public @interface TypeConverter {
}
