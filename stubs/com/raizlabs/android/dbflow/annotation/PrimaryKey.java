// Stands in for DBFlow's @PrimaryKey.
package com.raizlabs.android.dbflow.annotation;

public @interface PrimaryKey {
}
