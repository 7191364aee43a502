// Stands in for DBFlow's FlowConfig: the context the databases live in, and whether init opens them.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

public final class FlowConfig {
    final Context context;
    final boolean openDatabasesOnInit;

    FlowConfig(Builder builder) {
        context = builder.context;
        openDatabasesOnInit = builder.openDatabasesOnInit;
    }

    public static class Builder {
        final Context context;
        boolean openDatabasesOnInit;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder openDatabasesOnInit(boolean openDatabasesOnInit) {
            this.openDatabasesOnInit = openDatabasesOnInit;
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
