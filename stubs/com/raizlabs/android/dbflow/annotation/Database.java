// Stands in for DBFlow's @Database (the annotation processor is not used: AppDatabaseVoyageDB_Database is checked in).
package com.raizlabs.android.dbflow.annotation;

public @interface Database {
    String name();

    int version();
}
