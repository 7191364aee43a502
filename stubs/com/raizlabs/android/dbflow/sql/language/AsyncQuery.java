// Stands in for DBFlow's AsyncQuery: runs a list query and hands the list to its callback on the main thread.
package com.raizlabs.android.dbflow.sql.language;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.util.List;

public class AsyncQuery<T> {
    private final Where<T> query;
    private QueryTransaction.QueryResultListCallback<T> callback;

    AsyncQuery(Where<T> query) {
        this.query = query;
    }

    public AsyncQuery<T> queryListResultCallback(QueryTransaction.QueryResultListCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    public void execute() {
        List<T> list = query.queryList();
        new Handler(Looper.getMainLooper()).post(() -> callback.onListQueryResult(new QueryTransaction(), list));
    }
}
