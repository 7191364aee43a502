// Stands in for DBFlow's IProperty: a column that queries can order and group by.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
    String getName();
}
