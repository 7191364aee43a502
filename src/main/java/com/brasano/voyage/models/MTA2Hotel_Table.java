/*
 * Maps MTA2Hotel objects to rows of the MTA2Hotel SQLite table for the DBFlow library. Each of the
 * seven text columns has a Property, and the adapter copies model fields into ContentValues or a
 * prepared statement, reads them back from a Cursor, and builds the primary-key condition. The
 * column order ID, type, display, language, dbUpdateDate, imageURL, subtitle is shared by
 * ALL_COLUMN_PROPERTIES, both insert queries, the creation query and the statement bind positions,
 * so these must change together. The type field is the only one that is not a string, and a single
 * typeConverter turns it into a stored string and back.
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

public final class MTA2Hotel_Table extends ModelAdapter<MTA2Hotel> {
  public static final Property<String> ID = new Property<String>(MTA2Hotel.class, "ID");
  public static final TypeConvertedProperty<MTA2ElementType, String> type = new TypeConvertedProperty<MTA2ElementType, String>(MTA2Hotel.class, "type");
  public static final Property<String> display = new Property<String>(MTA2Hotel.class, "display");
  public static final Property<String> language = new Property<String>(MTA2Hotel.class, "language");
  public static final Property<String> dbUpdateDate = new Property<String>(MTA2Hotel.class, "dbUpdateDate");
  public static final Property<String> imageURL = new Property<String>(MTA2Hotel.class, "imageURL");
  public static final Property<String> subtitle = new Property<String>(MTA2Hotel.class, "subtitle");
  /**
   * Keeps the seven columns in the same order as the insert and creation queries and the bind
   * positions in bindToInsertStatement.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[] {ID,type,display,language,dbUpdateDate,imageURL,subtitle};

  /**
   * A single converter per adapter serves both directions: getDBValue when binding the type field
   * and getModelValue when loading it from a cursor.
   */
  private final DBMTA2ElementTypeConverter typeConverter = new DBMTA2ElementTypeConverter();

  /**
   * The holder argument is not kept; only the database definition reaches the base adapter.
   */
  public MTA2Hotel_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<MTA2Hotel> getModelClass() {
    return MTA2Hotel.class;
  }

  @Override
  public final String getTableName() {
    return "`MTA2Hotel`";
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    // Quoting first lets callers pass either ID or `ID`, and both reach the same case because
    // every case label is in backquoted form.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    Property property;
    switch (columnName) {
      case "`ID`":
        property = ID;
        break;
      case "`type`":
        property = type;
        break;
      case "`display`":
        property = display;
        break;
      case "`language`":
        property = language;
        break;
      case "`dbUpdateDate`":
        property = dbUpdateDate;
        break;
      case "`imageURL`":
        property = imageURL;
        break;
      case "`subtitle`":
        property = subtitle;
        break;
      default:
       // A name that matches none of the seven columns, such as a column of another table, fails
       // here instead of returning null.
       throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
    return property;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, MTA2Hotel model) {
    String refType;
    // ContentValues keys are the bare column names, not the backquoted forms used in the SQL text,
    // and a null field is stored as an explicit NULL rather than being left out.
    values.put("ID", model.ID != null? model.ID : null);
    if (model.type != null) {
      // The enum is stored as the converter's string, and a type that converts to null is also
      // stored as NULL.
      refType = typeConverter.getDBValue(model.type);
      values.put("type", refType != null? refType : null);
    } else {
      values.putNull("type");
    }
    values.put("display", model.display != null? model.display : null);
    values.put("language", model.language != null? model.language : null);
    values.put("dbUpdateDate", model.dbUpdateDate != null? model.dbUpdateDate : null);
    values.put("imageURL", model.imageURL != null? model.imageURL : null);
    values.put("subtitle", model.subtitle != null? model.subtitle : null);
  }

  @Override
  public final void bindToContentValues(ContentValues values, MTA2Hotel model) {
    // Updates write the same seven values as inserts, including both key columns.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, MTA2Hotel model, int start) {
    String refType;
    // Positions run from start + 1 to start + 7 in the insert query's column order, so with start
    // 0, ID goes to placeholder 1 and subtitle goes to placeholder 7. Every slot is bound, either
    // to a string or to NULL, so no value from an earlier binding remains.
    if (model.ID != null) {
      statement.bindString(start + 1, model.ID);
    } else {
      statement.bindNull(start + 1);
    }
    if (model.type != null) {
      refType = typeConverter.getDBValue(model.type);
      if (refType != null) {
        statement.bindString(start + 2, refType);
        } else {
          statement.bindNull(start + 2);
        }
      } else {
        statement.bindNull(start + 2);
      }
    if (model.display != null) {
      statement.bindString(start + 3, model.display);
    } else {
      statement.bindNull(start + 3);
    }
    if (model.language != null) {
      statement.bindString(start + 4, model.language);
    } else {
      statement.bindNull(start + 4);
    }
    if (model.dbUpdateDate != null) {
      statement.bindString(start + 5, model.dbUpdateDate);
    } else {
      statement.bindNull(start + 5);
    }
    if (model.imageURL != null) {
      statement.bindString(start + 6, model.imageURL);
    } else {
      statement.bindNull(start + 6);
    }
    if (model.subtitle != null) {
      statement.bindString(start + 7, model.subtitle);
    } else {
      statement.bindNull(start + 7);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, MTA2Hotel model) {
    // A start of 0 fits the plain insert query, whose seven placeholders begin at position 1.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `MTA2Hotel`(`ID`,`type`,`display`,`language`,`dbUpdateDate`,`imageURL`,`subtitle`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // The text is the same as the insert query, so compiled and plain inserts fill their
    // placeholders identically.
    return "INSERT INTO `MTA2Hotel`(`ID`,`type`,`display`,`language`,`dbUpdateDate`,`imageURL`,`subtitle`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // The key is the pair (ID, language), so one ID can appear once per language: rows with ID h1
    // in en and in fr can both exist. A second row with the same ID and language violates the key.
    return "CREATE TABLE IF NOT EXISTS `MTA2Hotel`(`ID` TEXT,`type` TEXT,`display` TEXT,`language` TEXT,`dbUpdateDate` TEXT,`imageURL` TEXT,`subtitle` TEXT, PRIMARY KEY(`ID`,`language`));";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, MTA2Hotel model) {
    // getColumnIndex returns -1 when the cursor lacks the column. In that case, as with a SQL
    // NULL, the field is set to null so that no value from an earlier load remains.
    int indexID = cursor.getColumnIndex("ID");
    if(indexID != -1 && !cursor.isNull(indexID)) {
      model.ID = cursor.getString(indexID);
    } else {
      model.ID = null;
    }
    int indextype = cursor.getColumnIndex("type");
    if(indextype != -1 && !cursor.isNull(indextype)) {
      model.type = typeConverter.getModelValue(cursor.getString(indextype));
    } else {
      // A missing or NULL type still goes through the converter, so the field gets whatever
      // getModelValue returns for null.
      model.type = typeConverter.getModelValue(null);
    }
    int indexdisplay = cursor.getColumnIndex("display");
    if(indexdisplay != -1 && !cursor.isNull(indexdisplay)) {
      model.display = cursor.getString(indexdisplay);
    } else {
      model.display = null;
    }
    int indexlanguage = cursor.getColumnIndex("language");
    if(indexlanguage != -1 && !cursor.isNull(indexlanguage)) {
      model.language = cursor.getString(indexlanguage);
    } else {
      model.language = null;
    }
    int indexdbUpdateDate = cursor.getColumnIndex("dbUpdateDate");
    if(indexdbUpdateDate != -1 && !cursor.isNull(indexdbUpdateDate)) {
      model.dbUpdateDate = cursor.getString(indexdbUpdateDate);
    } else {
      model.dbUpdateDate = null;
    }
    int indeximageURL = cursor.getColumnIndex("imageURL");
    if(indeximageURL != -1 && !cursor.isNull(indeximageURL)) {
      model.imageURL = cursor.getString(indeximageURL);
    } else {
      model.imageURL = null;
    }
    int indexsubtitle = cursor.getColumnIndex("subtitle");
    if(indexsubtitle != -1 && !cursor.isNull(indexsubtitle)) {
      model.subtitle = cursor.getString(indexsubtitle);
    } else {
      model.subtitle = null;
    }
  }

  @Override
  public final boolean exists(MTA2Hotel model, DatabaseWrapper wrapper) {
    // Counts the rows that match this model's ID and language, and is true when at least one is
    // found.
    return SQLite.selectCountOf()
    .from(MTA2Hotel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(MTA2Hotel model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Both parts of the composite key are ANDed, matching the PRIMARY KEY in the creation query;
    // ID alone would match every language version of the hotel.
    clause.and(ID.eq(model.ID));
    clause.and(language.eq(model.language));
    return clause;
  }

  @Override
  public final MTA2Hotel newInstance() {
    return new MTA2Hotel();
  }
}
