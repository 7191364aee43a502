// Stands in for DBFlow's Property: a column compared with a value, which is bound as a parameter.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

import java.util.Collections;

public class Property<T> extends BaseProperty {
    public Property(Class<?> table, String columnName) {
        super(columnName);
    }

    public Operator eq(T value) {
        return value == null ? new Operator(getName() + "=NULL", Collections.<String>emptyList())
                : new Operator(getName() + "=?", Collections.singletonList(String.valueOf(value)));
    }
}
