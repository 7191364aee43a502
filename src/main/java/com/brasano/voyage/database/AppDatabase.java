/*
 * Declares the DBFlow database and offers static asynchronous queries over stored search elements
 * and favorites; each hands its rows to the given callback, ordered newest first by dbUpdateDate.
 */
package com.brasano.voyage.database;

import com.brasano.voyage.models.MTA2Element;
import com.brasano.voyage.models.MTA2ElementType;
import com.brasano.voyage.models.MTA2Element_Table;
import com.brasano.voyage.models.MTA2Favorite;
import com.brasano.voyage.models.MTA2Favorite_Table;
import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

/**
 * DBFlow uses this version to decide when the stored schema must be migrated.
 */
@Database(name = AppDatabase.NAME, version = AppDatabase.VERSION)
public class AppDatabase {

    public static final String NAME = "VoyageDB";

    public static final int VERSION = 1;


    public static void fetchAsyncSearchHistory(QueryTransaction.QueryResultListCallback<MTA2Element> listCallback) {

        // Only rows of the five types that SearchItemViewHolder.onClick can open are returned;
        // false in orderBy means descending.
        SQLite.select()
                .from(MTA2Element.class)
                .where(MTA2Element_Table.type.in(MTA2ElementType.Admin, MTA2ElementType.City, MTA2ElementType.Country, MTA2ElementType.Path, MTA2ElementType.Poi))
                .orderBy(MTA2Element_Table.dbUpdateDate, false)
                .async().queryListResultCallback(listCallback)
                .execute();
    }


    public static void fetchAsyncAllFavoritesGroupByCity(QueryTransaction.QueryResultListCallback<MTA2Favorite> listCallback) {
        // Grouping by city yields one favorite row per city, the basis for a per-city list.
        SQLite.select().distinct()
                .from(MTA2Favorite.class)
                .orderBy(MTA2Favorite_Table.dbUpdateDate, false)
                .groupBy(MTA2Favorite_Table.city)
                .async().queryListResultCallback(listCallback)
                .execute();
    }

    public static void fetchAsyncFavoritesFromCity(QueryTransaction.QueryResultListCallback<MTA2Favorite> listCallback, String city, String reflexId) {

        // Both city and reflexId must match, so favorites of one city are kept apart per reflexId.
        SQLite.select().distinct()
                .from(MTA2Favorite.class)
                .where(MTA2Favorite_Table.city.eq(city))
                .and(MTA2Favorite_Table.reflexId.eq(reflexId))
                .orderBy(MTA2Favorite_Table.dbUpdateDate, false)
                .async().queryListResultCallback(listCallback)
                .execute();
    }

    public static void findLastFavForCity(QueryTransaction.QueryResultListCallback<MTA2Favorite> listCallback, String city, String reflexId) {

        // Same filter as fetchAsyncFavoritesFromCity, but limit 1 leaves only the most recently
        // updated favorite; the callback gets an empty list when none match.
        SQLite.select().distinct()
                .from(MTA2Favorite.class)
                .where(MTA2Favorite_Table.city.eq(city))
                .and(MTA2Favorite_Table.reflexId.eq(reflexId))
                .orderBy(MTA2Favorite_Table.dbUpdateDate, false)
                .limit(1)
                .async().queryListResultCallback(listCallback)
                .execute();
    }

    public static void findFavWithId(QueryTransaction.QueryResultListCallback<MTA2Favorite> listCallback, String id, String reflexId){

        // Lookup by ID within one reflexId; the callback list holds at most one row.
        SQLite.select()
                .from(MTA2Favorite.class)
                .where(MTA2Favorite_Table.ID.eq(id))
                .and(MTA2Favorite_Table.reflexId.eq(reflexId))
                .limit(1)
                .async().queryListResultCallback(listCallback)
                .execute();
    }
}
