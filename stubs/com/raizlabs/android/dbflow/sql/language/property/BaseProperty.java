// Stands in for DBFlow's BaseProperty: a column of a model's table, by its quoted name.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

public abstract class BaseProperty implements IProperty {
    private final String name;

    BaseProperty(String columnName) {
        name = QueryBuilder.quoteIfNeeded(columnName);
    }

    @Override
    public String getName() {
        return name;
    }
}
