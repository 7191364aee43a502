/*
 * Maps MTA2Favorite objects to and from the `MTA2Favorite` SQLite table for DBFlow: eight TEXT
 * columns with a composite primary key of ID and language. Writes go through one of two binding
 * paths, named ContentValues or positional statement parameters. Reads fill a model from a Cursor
 * row, and existence checks query by the two key columns. The column order in
 * ALL_COLUMN_PROPERTIES, the insert query and the statement parameter positions must stay
 * identical. If one of them is reordered, values land in the wrong columns.
 */
package com.brasano.voyage.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * DBFlow adapter for MTA2Favorite. It maps the eight fields to TEXT columns with a primary key of
 * (ID, language).
 */
@SuppressWarnings("NullableProblems")
public final class MTA2Favorite_Table  extends ModelAdapter<MTA2Favorite> {
  public static final Property<String> ID = new Property<>(MTA2Favorite.class, "ID");

  public static final Property<String> language = new Property<>(MTA2Favorite.class, "language");

  public static final Property<String> reflexId = new Property<>(MTA2Favorite.class, "reflexId");

  public static final Property<String> url = new Property<>(MTA2Favorite.class, "url");

  public static final Property<String> type = new Property<>(MTA2Favorite.class, "type");

  public static final Property<String> city = new Property<>(MTA2Favorite.class, "city");

  public static final Property<String> favoriteJSON = new Property<>(MTA2Favorite.class, "favoriteJSON");

  public static final Property<String> dbUpdateDate = new Property<>(MTA2Favorite.class, "dbUpdateDate");

  /**
   * Same order as the insert query's column list and the parameter positions start+1 to start+8 in
   * bindToInsertStatement.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{ID, language, reflexId, url, type, city, favoriteJSON, dbUpdateDate};

  public MTA2Favorite_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<MTA2Favorite> getModelClass() {
    return MTA2Favorite.class;
  }

  @Override
  public final String getTableName() {
    // Backtick-quoted so the name is safe in SQL, and written exactly as it appears in the
    // creation and insert queries.
    return "`MTA2Favorite`";
  }

  @SuppressWarnings("unchecked")
  @Override
  public final BaseProperty getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so both "city" and "`city`" reach the same
    // case below.
    switch (QueryBuilder.quoteIfNeeded(columnName)) {
      case "`ID`":
        return ID;
      case "`language`":
        return language;
      case "`reflexId`":
        return reflexId;
      case "`url`":
        return url;
      case "`type`":
        return type;
      case "`city`":
        return city;
      case "`favoriteJSON`":
        return favoriteJSON;
      case "`dbUpdateDate`":
        return dbUpdateDate;
      default:
        // Unknown column names fail fast rather than returning null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, MTA2Favorite model) {
    // Keys are the bare column names. A null field is put as a null entry, which stores SQL NULL
    // rather than omitting the column.
    values.put("ID", model.ID != null ? model.ID : null);
    values.put("language", model.language != null ? model.language : null);

    values.put("reflexId", model.reflexId != null ? model.reflexId : null);

    values.put("url", model.url != null ? model.url : null);

    values.put("type", model.type != null ? model.type : null);

    values.put("city", model.city != null ? model.city : null);

    // favoriteJSON is read through its accessor, while every other column reads the field
    // directly.
    String reffavoriteJSON = model.getFavoriteJSON();
    values.put("favoriteJSON", reffavoriteJSON != null ? reffavoriteJSON : null);
    values.put("dbUpdateDate", model.dbUpdateDate != null ? model.dbUpdateDate : null);

  }

  @Override
  public final void bindToContentValues(ContentValues values, MTA2Favorite model) {
    // Updates reuse the insert mapping, so all eight columns, including the key columns, are
    // written on every update.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, MTA2Favorite model, int start) {
    // Parameters are 1-based and offset by start, so with start = 0 ID binds to 1 and dbUpdateDate
    // binds to 8. A null field binds SQL NULL explicitly, which keeps each position filled.
    if (model.ID != null) {
      statement.bindString(start + 1, model.ID);
    } else {
      statement.bindNull(start + 1);
    }
    if (model.language != null) {
      statement.bindString(start + 2, model.language);
    } else {
      statement.bindNull(start + 2);
    }
    if (model.reflexId != null) {
      statement.bindString(start + 3, model.reflexId);
    } else {
      statement.bindNull(start + 3);
    }
    if (model.url != null) {
      statement.bindString(start + 4, model.url);
    } else {
      statement.bindNull(start + 4);
    }
    if (model.type != null) {
      statement.bindString(start + 5, model.type);
    } else {
      statement.bindNull(start + 5);
    }
    if (model.city != null) {
      statement.bindString(start + 6, model.city);
    } else {
      statement.bindNull(start + 6);
    }
    String reffavoriteJSON = model.getFavoriteJSON();
    if (reffavoriteJSON != null) {
      statement.bindString(start + 7, reffavoriteJSON);
    } else {
      statement.bindNull(start + 7);
    }
    if (model.dbUpdateDate != null) {
      statement.bindString(start + 8, model.dbUpdateDate);
    } else {
      statement.bindNull(start + 8);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, MTA2Favorite model) {
    // A start of 0 makes the positions line up with the eight placeholders of the insert query.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    // The column list and the placeholder count must match bindToInsertStatement position for
    // position.
    return "INSERT INTO `MTA2Favorite`(`ID`,`language`,`reflexId`,`url`,`type`,`city`,`favoriteJSON`,`dbUpdateDate`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `MTA2Favorite`(`ID`,`language`,`reflexId`,`url`,`type`,`city`,`favoriteJSON`,`dbUpdateDate`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // The key spans ID and language, so one ID can have one row per language. Saving the same pair
    // again targets the existing row.
    return "CREATE TABLE IF NOT EXISTS `MTA2Favorite`(`ID` TEXT,`language` TEXT,`reflexId` TEXT,`url` TEXT,`type` TEXT,`city` TEXT,`favoriteJSON` TEXT,`dbUpdateDate` TEXT, PRIMARY KEY(`ID`,`language`));";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, MTA2Favorite model) {
    // Column index -1 means the cursor lacks that column. Like SQL NULL, it sets the field to
    // null, so a reused model never keeps a stale value.
    int index_ID = cursor.getColumnIndex("ID");
    if (index_ID != -1 && !cursor.isNull(index_ID)) {
      model.ID = cursor.getString(index_ID);
    } else {
      model.ID = null;
    }
    int index_language = cursor.getColumnIndex("language");
    if (index_language != -1 && !cursor.isNull(index_language)) {
      model.language = cursor.getString(index_language);
    } else {
      model.language = null;
    }
    int index_reflexId = cursor.getColumnIndex("reflexId");
    if (index_reflexId != -1 && !cursor.isNull(index_reflexId)) {
      model.reflexId = cursor.getString(index_reflexId);
    } else {
      model.reflexId = null;
    }
    int index_url = cursor.getColumnIndex("url");
    if (index_url != -1 && !cursor.isNull(index_url)) {
      model.url = cursor.getString(index_url);
    } else {
      model.url = null;
    }
    int index_type = cursor.getColumnIndex("type");
    if (index_type != -1 && !cursor.isNull(index_type)) {
      model.type = cursor.getString(index_type);
    } else {
      model.type = null;
    }
    int index_city = cursor.getColumnIndex("city");
    if (index_city != -1 && !cursor.isNull(index_city)) {
      model.city = cursor.getString(index_city);
    } else {
      model.city = null;
    }
    int index_favoriteJSON = cursor.getColumnIndex("favoriteJSON");
    if (index_favoriteJSON != -1 && !cursor.isNull(index_favoriteJSON)) {
      // Goes through the setter to mirror the getter used when binding.
      model.setFavoriteJSON(cursor.getString(index_favoriteJSON));
    } else {
      model.setFavoriteJSON(null);
    }
    int index_dbUpdateDate = cursor.getColumnIndex("dbUpdateDate");
    if (index_dbUpdateDate != -1 && !cursor.isNull(index_dbUpdateDate)) {
      model.dbUpdateDate = cursor.getString(index_dbUpdateDate);
    } else {
      model.dbUpdateDate = null;
    }
  }

  @Override
  public final boolean exists(MTA2Favorite model, DatabaseWrapper wrapper) {
    // Counts rows matching this model's ID and language, and reports whether the count query
    // returns data.
    return SQLite.selectCountOf()
    .from(MTA2Favorite.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(MTA2Favorite model) {
    // Both key columns are ANDed, so a match needs the same ID and the same language.
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(ID.eq(model.ID));
    clause.and(language.eq(model.language));
    return clause;
  }

  @Override
  public final MTA2Favorite newInstance() {
    // Gives DBFlow an empty model to fill through loadFromCursor.
    return new MTA2Favorite();
  }
}
