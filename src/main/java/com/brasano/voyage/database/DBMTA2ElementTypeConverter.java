/*
 * Lets DBFlow store MTA2ElementType columns as text: the enum's toString goes in, and reading
 * parses the text back with Gson.
 */
package com.brasano.voyage.database;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.brasano.voyage.models.MTA2ElementType;
import com.raizlabs.android.dbflow.converter.TypeConverter;

@com.raizlabs.android.dbflow.annotation.TypeConverter
public class DBMTA2ElementTypeConverter extends TypeConverter<String, MTA2ElementType> {
    @Override
    public String getDBValue(MTA2ElementType model) {
        return model == null ? null : model.toString();
    }

    @Override
    public MTA2ElementType getModelValue(String data) {

        MTA2ElementType elementType = null;
        Gson gson = new GsonBuilder().create();

        // Any parse failure or other error is swallowed and yields null, as does null input.
        try {
            elementType = gson.fromJson(data, MTA2ElementType.class);
        }
        catch (JsonSyntaxException e) {
        } catch (Throwable e) {
        }
        return elementType;
    }
}
