/*
 * Registers five model classes with one DBFlow database definition. Each model is tied to this
 * database in the shared holder, listed by table name, and given a table adapter built with the
 * same holder and definition. The overridden getters take the name and version from AppDatabase
 * constants and report foreign keys, in-memory storage, backup and consistency checks as off.
 */
package com.raizlabs.android.dbflow.config;

import com.brasano.voyage.database.AppDatabase;
import com.brasano.voyage.models.MTA2Activity;
import com.brasano.voyage.models.MTA2Activity_Table;
import com.brasano.voyage.models.MTA2Element;
import com.brasano.voyage.models.MTA2Element_Table;
import com.brasano.voyage.models.MTA2Favorite;
import com.brasano.voyage.models.MTA2Favorite_Table;
import com.brasano.voyage.models.MTA2Hotel;
import com.brasano.voyage.models.MTA2Hotel_Table;
import com.brasano.voyage.models.MTA2Restaurant;
import com.brasano.voyage.models.MTA2Restaurant_Table;

public final class AppDatabaseVoyageDB_Database extends DatabaseDefinition {
  public AppDatabaseVoyageDB_Database(DatabaseHolder holder) {
    super();
    // Mapping each model class to this definition in the holder lets a lookup by model class find
    // this database.
    holder.putDatabaseForTable(MTA2Hotel.class, this);
    holder.putDatabaseForTable(MTA2Element.class, this);
    holder.putDatabaseForTable(MTA2Restaurant.class, this);
    holder.putDatabaseForTable(MTA2Favorite.class, this);
    holder.putDatabaseForTable(MTA2Activity.class, this);

    models.add(MTA2Hotel.class);
    // The name key is the table name, so a lookup by that string returns the model class.
    modelTableNames.put("MTA2Hotel", MTA2Hotel.class);
    // Each adapter gets the same holder and this definition.
    modelAdapters.put(MTA2Hotel.class, new MTA2Hotel_Table(holder, this));

    models.add(MTA2Element.class);
    modelTableNames.put("MTA2Element", MTA2Element.class);
    modelAdapters.put(MTA2Element.class, new MTA2Element_Table(holder, this));

    models.add(MTA2Restaurant.class);
    modelTableNames.put("MTA2Restaurant", MTA2Restaurant.class);
    modelAdapters.put(MTA2Restaurant.class, new MTA2Restaurant_Table(holder, this));

    models.add(MTA2Favorite.class);
    modelTableNames.put("MTA2Favorite", MTA2Favorite.class);
    modelAdapters.put(MTA2Favorite.class, new MTA2Favorite_Table(holder, this));

    models.add(MTA2Activity.class);
    modelTableNames.put("MTA2Activity", MTA2Activity.class);
    modelAdapters.put(MTA2Activity.class, new MTA2Activity_Table(holder, this));
  }

  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    return AppDatabase.class;
  }

  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }

  @Override
  public final boolean isInMemory() {
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final int getDatabaseVersion() {
    // Changing AppDatabase.VERSION changes the version DBFlow compares against the stored database
    // when deciding on upgrades.
    return AppDatabase.VERSION;
  }

  @Override
  public final String getDatabaseName() {
    return AppDatabase.NAME;
  }
}
