// Stands in for DBFlow's @Table.
package com.raizlabs.android.dbflow.annotation;

public @interface Table {
    Class<?> database();

    boolean allFields();

    boolean useBooleanGetterSetters();
}
