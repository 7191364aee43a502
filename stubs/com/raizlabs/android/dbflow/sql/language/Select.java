// Stands in for DBFlow's Select: the start of a SELECT chain.
package com.raizlabs.android.dbflow.sql.language;

public class Select {
    private String head;

    Select(String head) {
        this.head = head;
    }

    public Select distinct() {
        head = head.replace("SELECT", "SELECT DISTINCT");
        return this;
    }

    public <T> Where<T> from(Class<T> table) {
        return new Where<>(head, table);
    }
}
