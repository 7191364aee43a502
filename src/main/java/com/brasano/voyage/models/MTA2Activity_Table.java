/*
 * DBFlow adapter that maps MTA2Activity's seven package-private fields to the MTA2Activity SQLite
 * table. It supplies the Property constants used to build queries, the CREATE and INSERT SQL,
 * binding of a model to ContentValues or a compiled statement, and loading of a model from a
 * Cursor. The enum type field goes through DBMTA2ElementTypeConverter in both directions. Rows are
 * identified by the composite key of ID and language, which is used both for the existence check
 * and for the update and delete conditions.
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

public final class MTA2Activity_Table extends ModelAdapter<MTA2Activity> {

  /**
   * Each constant names one column for query building. getProperty and ALL_COLUMN_PROPERTIES
   * return these same instances.
   */
  public static final Property<String> ID = new Property<String>(MTA2Activity.class, "ID");

  public static final TypeConvertedProperty<MTA2ElementType, String> type = new TypeConvertedProperty<MTA2ElementType, String>(MTA2Activity.class,
  "type");

  public static final Property<String> display = new Property<String>(MTA2Activity.class, "display");

  public static final Property<String> language = new Property<String>(MTA2Activity.class, "language");

  public static final Property<String> dbUpdateDate = new Property<String>(MTA2Activity.class, "dbUpdateDate");

  public static final Property<String> imageURL = new Property<String>(MTA2Activity.class, "imageURL");

  public static final Property<String> subtitle = new Property<String>(MTA2Activity.class, "subtitle");

  /**
   * Same column order as the INSERT statement and as the bind indices in bindToInsertStatement.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{ID,type,display,language,dbUpdateDate,imageURL,subtitle};

  /**
   * One converter instance per adapter is reused for writing (getDBValue) and for reading
   * (getModelValue).
   */
  private final DBMTA2ElementTypeConverter typeConverterDBMTA2ElementTypeConverter = new DBMTA2ElementTypeConverter();

  public MTA2Activity_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<MTA2Activity> getModelClass() {
    return MTA2Activity.class;
  }

  @Override
  public final String getTableName() {
    return "`MTA2Activity`";
  }

  @SuppressWarnings("unchecked")
  @Override
  public final BaseProperty getProperty(String name) {
    // Quoting the name first means both ID and `ID` match the backquoted case labels. Any other
    // name throws IllegalArgumentException.
    name = QueryBuilder.quoteIfNeeded(name);
    switch (name) {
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
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, MTA2Activity model) {

    // A null field is stored as a null ContentValues entry, which becomes SQL NULL.
    values.put("ID", model.ID != null ? model.ID : null);
    String refType =  model.type != null ? typeConverterDBMTA2ElementTypeConverter.getDBValue(model.type) : null;

    values.put("type", refType);
    values.put("display", model.display != null ? model.display : null);
    values.put("language", model.language != null ? model.language : null);
    values.put("dbUpdateDate", model.dbUpdateDate != null ? model.dbUpdateDate : null);
    values.put("imageURL", model.imageURL != null ? model.imageURL : null);
    values.put("subtitle", model.subtitle != null ? model.subtitle : null);
  }

  @Override
  public final void bindToContentValues(ContentValues values, MTA2Activity model) {
    // Update values are identical to insert values, including both key columns.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, MTA2Activity model, int start) {

    // Statement indices are 1-based and shifted by start. With start 0, ID binds at 1 and subtitle
    // at 7. The order must match the seven placeholders in getInsertStatementQuery.
    if (model.ID != null) {
      statement.bindString(start + 1, model.ID);
    } else {
      statement.bindNull(start + 1);
    }
    String refType = model.type != null ? typeConverterDBMTA2ElementTypeConverter.getDBValue(model.type) : null;

    if (refType != null){
      statement.bindString(start + 2, refType);
    } else{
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
  public final void bindToStatement(DatabaseStatement statement, MTA2Activity model) {
    // Binds from index 1, so the placeholders are filled in column order.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `MTA2Activity`(`ID`,`type`,`display`,`language`,`dbUpdateDate`,`imageURL`,`subtitle`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `MTA2Activity`(`ID`,`type`,`display`,`language`,`dbUpdateDate`,`imageURL`,`subtitle`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // The composite primary key allows one row per ID for each language, so the same activity can
    // be stored in several languages.
    return "CREATE TABLE IF NOT EXISTS `MTA2Activity`(`ID` TEXT,`type` TEXT,`display` TEXT,`language` TEXT,`dbUpdateDate` TEXT,`imageURL` TEXT,`subtitle` TEXT, PRIMARY KEY(`ID`,`language`));";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, MTA2Activity model) {

    // getColumnIndex returns -1 when the cursor's projection lacks the column. That field is then
    // set to null rather than causing a failure, so a partial SELECT clears the fields it did not
    // fetch.
    int index_ID = cursor.getColumnIndex("ID");
    if(index_ID != -1 && !cursor.isNull(index_ID)) {
      model.ID = cursor.getString(index_ID);
    } else {
      model.ID = null;
    }

    int index_type = cursor.getColumnIndex("type");
    if(index_type != -1 && !cursor.isNull(index_type)) {
      model.type = typeConverterDBMTA2ElementTypeConverter.getModelValue(cursor.getString(index_type));
    } else {
      // A NULL or missing type is still passed to the converter, which decides what a null
      // database value becomes.
      model.type = typeConverterDBMTA2ElementTypeConverter.getModelValue(null);
    }

    int index_display = cursor.getColumnIndex("display");
    if(index_display != -1 && !cursor.isNull(index_display)) {
      model.display = cursor.getString(index_display);
    } else {
      model.display = null;
    }

    int index_language = cursor.getColumnIndex("language");
    if(index_language != -1 && !cursor.isNull(index_language)) {
      model.language = cursor.getString(index_language);
    } else {
      model.language = null;
    }

    int index_dbUpdateDate = cursor.getColumnIndex("dbUpdateDate");
    if(index_dbUpdateDate != -1 && !cursor.isNull(index_dbUpdateDate)) {
      model.dbUpdateDate = cursor.getString(index_dbUpdateDate);
    } else {
      model.dbUpdateDate = null;
    }

    int index_imageURL = cursor.getColumnIndex("imageURL");
    if(index_imageURL != -1 && !cursor.isNull(index_imageURL)) {
      model.imageURL = cursor.getString(index_imageURL);
    } else {
      model.imageURL = null;
    }

    int index_subtitle = cursor.getColumnIndex("subtitle");
    if(index_subtitle != -1 && !cursor.isNull(index_subtitle)) {
      model.subtitle = cursor.getString(index_subtitle);
    } else {
      model.subtitle = null;
    }
  }

  @Override
  public final boolean exists(MTA2Activity model, DatabaseWrapper wrapper) {
    // Counts rows that match this model's ID-and-language clause, the same clause DBFlow uses to
    // target updates and deletes.
    return SQLite.selectCountOf()
    .from(MTA2Activity.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(MTA2Activity model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(ID.eq(model.ID));
    clause.and(language.eq(model.language));
    return clause;
  }

  @Override
  public final MTA2Activity newInstance() {
    // Empty object for loadFromCursor to fill.
    return new MTA2Activity();
  }
}
