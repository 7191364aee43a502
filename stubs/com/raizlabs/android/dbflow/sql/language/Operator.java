// Stands in for DBFlow's conditions: a piece of WHERE clause with its values, which are bound as parameters.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

public class Operator {
    String query;
    final List<String> args = new ArrayList<>();

    public Operator(String query, List<String> args) {
        this.query = query;
        this.args.addAll(args);
    }

    public String getQuery() {
        return query;
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
