package com.raizlabs.android.dbflow.config;

import com.brasano.voyage.database.DBMTA2ElementTypeConverter;
import com.brasano.voyage.models.MTA2ElementType;

/**
 * Registers the app's database and its type converter; FlowManager.init opens what is registered
 * here. Written by hand, as the annotation processor that would make it is not used.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {
    public GeneratedDatabaseHolder() {
        typeConverters.put(MTA2ElementType.class, new DBMTA2ElementTypeConverter());
        new AppDatabaseVoyageDB_Database(this);
    }
}
