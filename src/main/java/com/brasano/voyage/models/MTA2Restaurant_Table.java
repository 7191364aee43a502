/*
 * Maps MTA2Restaurant to the SQLite table MTA2Restaurant for DBFlow, covering seven columns. The
 * static Property fields name columns for building queries, and getProperty resolves a column name
 * to one of them. Writes go through bindToInsertValues or bindToInsertStatement, which read the
 * model's fields directly in the column order of the INSERT query. loadFromCursor copies a row
 * back onto an instance from newInstance. The row key is the pair of ID and language, used by
 * getPrimaryConditionClause and exists.
 */
package com.brasano.voyage.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.brasano.voyage.database.DBMTA2ElementTypeConverter;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class MTA2Restaurant_Table extends ModelAdapter<MTA2Restaurant> {
  public static final Property<String> ID = new Property<>(MTA2Restaurant.class, "ID");

  /**
   * The enum is kept as TEXT and converted by DBMTA2ElementTypeConverter on the way in and on the
   * way out.
   */
  public static final TypeConvertedProperty<MTA2ElementType, String> type = new TypeConvertedProperty<MTA2ElementType, String>(MTA2Restaurant.class, "type");

  public static final Property<String> display = new Property<>(MTA2Restaurant.class, "display");

  public static final Property<String> language = new Property<>(MTA2Restaurant.class, "language");

  public static final Property<String> dbUpdateDate = new Property<>(MTA2Restaurant.class, "dbUpdateDate");

  public static final Property<String> imageURL = new Property<>(MTA2Restaurant.class, "imageURL");

  public static final Property<String> subtitle = new Property<>(MTA2Restaurant.class, "subtitle");

  /**
   * The order matches the column list in getInsertStatementQuery and the bind positions 1 to 7.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{ID,type,display,language,dbUpdateDate,imageURL,subtitle};

  /**
   * One converter instance is shared by the bind and load methods below.
   */
  private final DBMTA2ElementTypeConverter typeConverterDBMTA2ElementTypeConverter = new DBMTA2ElementTypeConverter();

  public MTA2Restaurant_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  public final Class<MTA2Restaurant> getModelClass() {
    return MTA2Restaurant.class;
  }

  public final String getTableName() {
    return "`MTA2Restaurant`";
  }

  /**
   * quoteIfNeeded adds backticks to a bare name, so both display and `display` resolve to the
   * display property. Matching is case-sensitive, so id does not find ID. Any unstored field name,
   * such as city, throws IllegalArgumentException.
   */
  @Override
  public final BaseProperty getProperty(String name) {
    switch (QueryBuilder.quoteIfNeeded(name)) {
      case "`ID`": {
        return ID;
      }
      case "`type`": {
        return type;
      }
      case "`display`": {
        return display;
      }
      case "`language`": {
        return language;
      }
      case "`dbUpdateDate`": {
        return dbUpdateDate;
      }
      case "`imageURL`": {
        return imageURL;
      }
      case "`subtitle`": {
        return subtitle;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * A null field is put as null, which stores SQL NULL. type is converted only when it is
   * non-null, so for a missing type refValue stays null and the converter is not called.
   */
  public final void bindToInsertValues(ContentValues values, MTA2Restaurant model) {
    String refValue = null;
    values.put("ID", model.ID != null ? model.ID : null);
    if (model.type != null) {
      refValue = typeConverterDBMTA2ElementTypeConverter.getDBValue(model.type);
    }
    values.put("type", refValue != null ? refValue : null);
    values.put("display", model.display != null ? model.display : null);
    values.put("language", model.language != null ? model.language : null);
    values.put("dbUpdateDate", model.dbUpdateDate != null ? model.dbUpdateDate : null);
    values.put("imageURL", model.imageURL != null ? model.imageURL : null);
    values.put("subtitle", model.subtitle != null ? model.subtitle : null);
  }

  /**
   * Updates write the same seven values, including both key columns.
   */
  public final void bindToContentValues(ContentValues values, MTA2Restaurant model) {
    bindToInsertValues(values, model);
  }

  /**
   * Bind positions are 1-based, as SQLite requires, and shifted by startIndex. With startIndex 0,
   * ID binds to 1, type to 2 and subtitle to 7, matching the placeholders of the INSERT query.
   */
  public final void bindToInsertStatement(DatabaseStatement statement, MTA2Restaurant model, int startIndex) {
    String refValue = null;
    if (model.ID != null) {
      statement.bindString(1 + startIndex, model.ID);
    } else {
      statement.bindNull(1 + startIndex);
    }
    if (model.type != null) {
      refValue = typeConverterDBMTA2ElementTypeConverter.getDBValue(model.type);
    }
    if (refValue != null) {
      statement.bindString(2 + startIndex, refValue);
    } else {
      statement.bindNull(2 + startIndex);
    }
    if (model.display != null) {
      statement.bindString(3 + startIndex, model.display);
    } else {
      statement.bindNull(3 + startIndex);
    }
    if (model.language != null) {
      statement.bindString(4 + startIndex, model.language);
    } else {
      statement.bindNull(4 + startIndex);
    }
    if (model.dbUpdateDate != null) {
      statement.bindString(5 + startIndex, model.dbUpdateDate);
    } else {
      statement.bindNull(5 + startIndex);
    }
    if (model.imageURL != null) {
      statement.bindString(6 + startIndex, model.imageURL);
    } else {
      statement.bindNull(6 + startIndex);
    }
    if (model.subtitle != null) {
      statement.bindString(7 + startIndex, model.subtitle);
    } else {
      statement.bindNull(7 + startIndex);
    }
  }

  public final void bindToStatement(DatabaseStatement statement, MTA2Restaurant model) {
    bindToInsertStatement(statement, model, 0);
  }

  /**
   * The query has no conflict clause, so inserting a second row with the same ID and language
   * violates the primary key constraint instead of replacing the row.
   */
  public final String getInsertStatementQuery() {
    return "INSERT INTO `MTA2Restaurant`(`ID`,`type`,`display`,`language`,`dbUpdateDate`,`imageURL`,`subtitle`) VALUES (?,?,?,?,?,?,?)";
  }

  public final String getCompiledStatementQuery() {
    return "INSERT INTO `MTA2Restaurant`(`ID`,`type`,`display`,`language`,`dbUpdateDate`,`imageURL`,`subtitle`) VALUES (?,?,?,?,?,?,?)";
  }

  /**
   * IF NOT EXISTS leaves an existing table untouched. The composite key lets one ID appear once
   * per language.
   */
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `MTA2Restaurant`(`ID` TEXT,`type` TEXT,`display` TEXT,`language` TEXT,`dbUpdateDate` TEXT,`imageURL` TEXT,`subtitle` TEXT, PRIMARY KEY(`ID`,`language`));";
  }

  /**
   * getColumnIndex returns -1 when the cursor lacks a column. That case and a SQL NULL both set
   * the field to null, so a reused model does not keep values from an earlier row. Fields that are
   * not stored keep their current values.
   */
  public final void loadFromCursor(Cursor cursor, MTA2Restaurant model) {
    int index_ID = cursor.getColumnIndex("ID");
    if (index_ID != -1 && !cursor.isNull(index_ID)) {
      model.ID = cursor.getString(index_ID);
    } else {
      model.ID = null;
    }
    int index_type = cursor.getColumnIndex("type");
    if (index_type != -1 && !cursor.isNull(index_type)) {
      model.type = typeConverterDBMTA2ElementTypeConverter.getModelValue(cursor.getString(index_type));
    } else {
      // A missing or NULL type is still passed through the converter, so the converter's handling
      // of null decides the model value.
      model.type = typeConverterDBMTA2ElementTypeConverter.getModelValue(null);
    }
    int index_display = cursor.getColumnIndex("display");
    if (index_display != -1 && !cursor.isNull(index_display)) {
      model.display = cursor.getString(index_display);
    } else {
      model.display = null;
    }
    int index_language = cursor.getColumnIndex("language");
    if (index_language != -1 && !cursor.isNull(index_language)) {
      model.language = cursor.getString(index_language);
    } else {
      model.language = null;
    }
    int index_dbUpdateDate = cursor.getColumnIndex("dbUpdateDate");
    if (index_dbUpdateDate != -1 && !cursor.isNull(index_dbUpdateDate)) {
      model.dbUpdateDate = cursor.getString(index_dbUpdateDate);
    } else {
      model.dbUpdateDate = null;
    }
    int index_imageURL = cursor.getColumnIndex("imageURL");
    if (index_imageURL != -1 && !cursor.isNull(index_imageURL)) {
      model.imageURL = cursor.getString(index_imageURL);
    } else {
      model.imageURL = null;
    }
    int index_subtitle = cursor.getColumnIndex("subtitle");
    if (index_subtitle != -1 && !cursor.isNull(index_subtitle)) {
      model.subtitle = cursor.getString(index_subtitle);
    } else {
      model.subtitle = null;
    }
  }

  /**
   * Counts rows that match both key columns, so a row with the same ID but another language does
   * not count.
   */
  public final boolean exists(MTA2Restaurant model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf().from(MTA2Restaurant.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * The two columns are ANDed, so ID alone never identifies a row. Models written through
   * MTA2Restaurant's save, update and insert overrides have language filled before DBFlow runs.
   */
  public final ConditionGroup getPrimaryConditionClause(MTA2Restaurant model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(ID.eq(model.ID));
    clause.and(language.eq(model.language));
    return clause;
  }

  /**
   * Returns the empty instance that DBFlow then fills through loadFromCursor.
   */
  public final MTA2Restaurant newInstance() {
    return new MTA2Restaurant();
  }
}
