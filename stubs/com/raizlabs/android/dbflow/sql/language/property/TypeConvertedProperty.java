// Stands in for DBFlow's TypeConvertedProperty: a column whose model values go through their registered TypeConverter.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Operator;

import java.util.ArrayList;
import java.util.List;

public class TypeConvertedProperty<M, D> extends Property<D> {
    public TypeConvertedProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }

    /**
     * Each value's converter is looked up by its runtime class here, and the results are bound as
     * parameters, where DBFlow writes escaped values into the SQL.
     */
    @SuppressWarnings("unchecked")
    public Operator in(M... values) {
        List<String> args = new ArrayList<>();
        StringBuilder marks = new StringBuilder();
        for (M value : values) {
            args.add(String.valueOf(FlowManager.getTypeConverterForClass(value.getClass()).getDBValue(value)));
            marks.append(marks.length() == 0 ? "?" : ",?");
        }
        return new Operator(getName() + " IN (" + marks + ")", args);
    }
}
