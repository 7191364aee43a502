// Stands in for DBFlow's SQLite: where query chains start.
package com.raizlabs.android.dbflow.sql.language;

public class SQLite {
    public static Select select() {
        return new Select("SELECT *");
    }

    public static Select selectCountOf() {
        return new Select("SELECT COUNT(*)");
    }

    public static <T> Where<T> delete(Class<T> table) {
        return new Where<>("DELETE", table);
    }
}
