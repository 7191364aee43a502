// Stands in for DBFlow's From/Where chain: builds the statement on one table, binds its values and runs it.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {
    private final String head;
    private final Class<T> table;
    private final ConditionGroup conditions = ConditionGroup.clause();
    private String groupBy = "";
    private String orderBy = "";
    private String limit = "";

    Where(String head, Class<T> table) {
        this.head = head;
        this.table = table;
    }

    public Where<T> where(Operator... operators) {
        for (Operator operator : operators) {
            conditions.and(operator);
        }
        return this;
    }

    public Where<T> and(Operator operator) {
        conditions.and(operator);
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        // A later call replaces the earlier ordering in this stub, while DBFlow keeps adding each
        // orderBy call to its list of orderings.
        orderBy = " ORDER BY " + property.getName() + (ascending ? " ASC" : " DESC");
        return this;
    }

    public Where<T> groupBy(IProperty... properties) {
        StringBuilder names = new StringBuilder();
        for (IProperty property : properties) {
            names.append(names.length() == 0 ? " GROUP BY " : ",").append(property.getName());
        }
        // Each call here replaces the earlier grouping, while DBFlow adds the new columns to the
        // ones already grouped by.
        groupBy = names.toString();
        return this;
    }

    public Where<T> limit(int count) {
        limit = " LIMIT " + count;
        return this;
    }

    public AsyncQuery<T> async() {
        return new AsyncQuery<>(this);
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        return DatabaseUtils.longForQuery(wrapper.database, getQuery(), conditions.getArgs()) > 0;
    }

    public void query() {
        database().database.execSQL(getQuery(), conditions.getArgs());
    }

    List<T> queryList() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<T> list = new ArrayList<>();
        try (Cursor cursor = database().database.rawQuery(getQuery(), conditions.getArgs())) {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        }
        return list;
    }

    private DatabaseWrapper database() {
        return FlowManager.getDatabaseForTable(table).getWritableDatabase();
    }

    private String getQuery() {
        String where = conditions.getQuery().isEmpty() ? "" : " WHERE " + conditions.getQuery();
        return head + " FROM " + FlowManager.getModelAdapter(table).getTableName() + where + groupBy + orderBy + limit;
    }
}
