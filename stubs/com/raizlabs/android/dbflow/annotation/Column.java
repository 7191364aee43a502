// Stands in for DBFlow's @Column.
package com.raizlabs.android.dbflow.annotation;

public @interface Column {
    String name();
}
