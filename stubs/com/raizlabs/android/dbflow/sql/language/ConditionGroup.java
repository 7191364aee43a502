// Stands in for DBFlow's ConditionGroup: conditions joined by AND.
package com.raizlabs.android.dbflow.sql.language;

import java.util.Collections;

public class ConditionGroup extends Operator {
    private ConditionGroup() {
        super("", Collections.<String>emptyList());
    }

    public static ConditionGroup clause() {
        return new ConditionGroup();
    }

    /**
     * Unlike DBFlow, no parentheses are put around the group.
     */
    public ConditionGroup and(Operator operator) {
        query = query.isEmpty() ? operator.query : query + " AND " + operator.query;
        args.addAll(operator.args);
        return this;
    }
}
