/*
 * Maps MTA2Element objects to rows of the MTA2Element SQLite table and back for DBFlow. Writes go
 * through bindToInsertValues for ContentValues or bindToInsertStatement for prepared statements,
 * and both turn the enum type into text with DBMTA2ElementTypeConverter. Reads go through
 * loadFromCursor, which applies the converter in the other direction. One column order is shared
 * by ALL_COLUMN_PROPERTIES, the INSERT text, the bind positions and the CREATE statement, so any
 * column change must touch all of them. Row identity for exists comes from
 * getPrimaryConditionClause.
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

/**
 * DBFlow adapter for MTA2Element. It maps eight fields to TEXT columns with a primary key of (ID,
 * language); the other fields of the model are not stored.
 */
public final class MTA2Element_Table extends ModelAdapter<MTA2Element> {

    /**
     * Each Property names a column for DBFlow's query builder, as in MTA2Element_Table.ID.eq(x)
     * inside a where clause; the string is the bare column name.
     */
    public static final Property<String> ID = new Property<>(MTA2Element.class, "ID");

    /**
     * A TypeConvertedProperty because the model holds an MTA2ElementType while the column stores
     * text.
     */
    public static final TypeConvertedProperty<MTA2ElementType, String> type = new TypeConvertedProperty<>(MTA2Element.class, "type");

    public static final Property<String> search = new Property<>(MTA2Element.class, "search");

    public static final Property<String> display = new Property<>(MTA2Element.class, "display");

    public static final Property<String> language = new Property<>(MTA2Element.class, "language");

    public static final Property<String> dbUpdateDate = new Property<>(MTA2Element.class, "dbUpdateDate");

    public static final Property<String> imageURL = new Property<>(MTA2Element.class, "imageURL");

    public static final Property<String> subtitle = new Property<>(MTA2Element.class, "subtitle");

    /**
     * Ordered like the INSERT column list and the bind positions. getAllColumnProperties returns
     * this same array, so callers share one instance.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{ID, type, search, display, language, dbUpdateDate, imageURL, subtitle};

    /**
     * A single converter per adapter. It serves both the bind methods when writing type and
     * loadFromCursor when reading it.
     */
    private final DBMTA2ElementTypeConverter typeConverterDBMTA2ElementTypeConverter = new DBMTA2ElementTypeConverter();

    public MTA2Element_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<MTA2Element> getModelClass() {
        return MTA2Element.class;
    }

    @Override
    public final String getTableName() {
        // Returned with backticks so the name can be placed directly into SQL text.
        return "`MTA2Element`";
    }

    @Override
    public final BaseProperty getProperty(String columnName) {
        // A bare name such as "ID" is wrapped to "`ID`" before matching. A name from another
        // table, or a typo, throws IllegalArgumentException rather than returning null.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`ID`":
                return ID;
            case "`type`":
                return type;
            case "`search`":
                return search;
            case "`display`":
                return display;
            case "`language`":
                return language;
            case "`dbUpdateDate`":
                return dbUpdateDate;
            case "`imageURL`":
                return imageURL;
            case "`subtitle`":
                return subtitle;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues values, MTA2Element model) {
        // ContentValues keys are bare column names without backticks. A null field is stored as
        // SQL NULL.
        values.put("ID", (model.ID != null) ? model.ID : null);
        // The converter is called only for a non-null type, so a missing type becomes NULL without
        // null ever being passed to the converter.
        String refType = null;
        if (model.type != null) {
            refType = typeConverterDBMTA2ElementTypeConverter.getDBValue(model.type);
        }
        values.put("type", (refType != null) ? refType : null);
        values.put("search", (model.search != null) ? model.search : null);
        values.put("display", (model.display != null) ? model.display : null);
        values.put("language", (model.language != null) ? model.language : null);
        values.put("dbUpdateDate", (model.dbUpdateDate != null) ? model.dbUpdateDate : null);
        values.put("imageURL", (model.imageURL != null) ? model.imageURL : null);
        values.put("subtitle", (model.subtitle != null) ? model.subtitle : null);
    }

    @Override
    public final void bindToContentValues(ContentValues values, MTA2Element model) {
        // Updates write the same eight columns as inserts, including the key columns ID and
        // language.
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, MTA2Element model, int start) {
        // Positions are 1-based and offset by start, so these values can follow other parameters.
        // bindToStatement passes 0, which gives positions 1 to 8 in the column order of
        // getInsertStatementQuery.
        if (model.ID != null) {
            statement.bindString(start + 1, model.ID);
        } else {
            statement.bindNull(start + 1);
        }
        String refType = null;
        if (model.type != null) {
            refType = typeConverterDBMTA2ElementTypeConverter.getDBValue(model.type);
        }
        if (refType != null) {
            statement.bindString(start + 2, refType);
        } else {
            statement.bindNull(start + 2);
        }
        if (model.search != null) {
            statement.bindString(start + 3, model.search);
        } else {
            statement.bindNull(start + 3);
        }
        if (model.display != null) {
            statement.bindString(start + 4, model.display);
        } else {
            statement.bindNull(start + 4);
        }
        if (model.language != null) {
            statement.bindString(start + 5, model.language);
        } else {
            statement.bindNull(start + 5);
        }
        if (model.dbUpdateDate != null) {
            statement.bindString(start + 6, model.dbUpdateDate);
        } else {
            statement.bindNull(start + 6);
        }
        if (model.imageURL != null) {
            statement.bindString(start + 7, model.imageURL);
        } else {
            statement.bindNull(start + 7);
        }
        if (model.subtitle != null) {
            statement.bindString(start + 8, model.subtitle);
        } else {
            statement.bindNull(start + 8);
        }
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, MTA2Element model) {
        bindToInsertStatement(statement, model, 0);
    }

    @Override
    public final String getInsertStatementQuery() {
        // The column list must follow the bind order in bindToInsertStatement. Reordering one
        // without the other would put values in the wrong columns.
        return "INSERT INTO `MTA2Element`(`ID`,`type`,`search`,`display`,`language`,`dbUpdateDate`,`imageURL`,`subtitle`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Same text as getInsertStatementQuery, so the compiled statement takes the same bindings
        // as a plain insert.
        return "INSERT INTO `MTA2Element`(`ID`,`type`,`search`,`display`,`language`,`dbUpdateDate`,`imageURL`,`subtitle`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // Every column is TEXT, dbUpdateDate included. IF NOT EXISTS leaves a table that was
        // already created unchanged, so editing this text does not alter an existing database.
        return "CREATE TABLE IF NOT EXISTS `MTA2Element`(`ID` TEXT,`type` TEXT,`search` TEXT,`display` TEXT,`language` TEXT,`dbUpdateDate` TEXT,`imageURL` TEXT,`subtitle` TEXT, PRIMARY KEY(`ID`,`language`));";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, MTA2Element model) {
        // Columns are looked up by name, so a cursor with only some columns still works. A column
        // that is absent gives index -1 and, like a SQL NULL, sets the field to null.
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
            // For a missing or NULL type the converter is still called, with null, so model.type
            // gets whatever the converter returns for null rather than a plain null.
            model.type = typeConverterDBMTA2ElementTypeConverter.getModelValue(null);
        }
        int index_search = cursor.getColumnIndex("search");
        if (index_search != -1 && !cursor.isNull(index_search)) {
            model.search = cursor.getString(index_search);
        } else {
            model.search = null;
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

    @Override
    public final boolean exists(MTA2Element model, DatabaseWrapper wrapper) {
        // Reports whether a row with this model's ID and language is present, using a count query
        // built from the key clause.
        return SQLite.selectCountOf().from(MTA2Element.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(MTA2Element model) {
        ConditionGroup clause = ConditionGroup.clause();
        // Both key parts are joined with AND, so one ID stored in two languages counts as two
        // distinct rows.
        clause.and(ID.eq(model.ID));
        clause.and(language.eq(model.language));
        return clause;
    }

    @Override
    public final MTA2Element newInstance() {
        // Empty model that loadFromCursor then fills, so MTA2Element needs a no-argument
        // constructor.
        return new MTA2Element();
    }
}
