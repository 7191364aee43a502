// Stands in for DBFlow's QueryTransaction: the handle an async list query hands to its callback.
package com.raizlabs.android.dbflow.structure.database.transaction;

import java.util.List;

public class QueryTransaction {
    public interface QueryResultListCallback<T> {
        void onListQueryResult(QueryTransaction transaction, List<T> tResult);
    }
}
