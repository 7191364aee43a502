// Stands in for DBFlow's FlowManager: opens the databases that the app's GeneratedDatabaseHolder registers.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashSet;

public final class FlowManager {
    private static DatabaseHolder holder;

    public static void init(FlowConfig config) {
        holder = new GeneratedDatabaseHolder();
        for (DatabaseDefinition database : new HashSet<>(holder.databaseDefinitionMap.values())) {
            database.init(config.context, config.openDatabasesOnInit);
        }
    }

    /**
     * A class that no database holds gives null here, unlike DBFlow, which throws an
     * InvalidDBConfiguration.
     */
    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        return holder.databaseDefinitionMap.get(table);
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabaseForTable(table).modelAdapters.get(table);
    }

    public static TypeConverter getTypeConverterForClass(Class<?> type) {
        return holder.typeConverters.get(type);
    }
}
