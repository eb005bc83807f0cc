/*
 * Gson factory that handles only java.sql.Time, delegating to Gson's SQL time factory. Returning
 * null for every other type lets Gson move on to its next factory.
 */
package app.kiosk;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.sql.SqlTypesSupport;
import com.google.gson.reflect.TypeToken;

import java.sql.Time;

public final class SqlTimeTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        if (typeToken.getRawType() == Time.class) {
            return SqlTypesSupport.TIME_FACTORY.create(gson, typeToken);
        }
        return null;
    }
}
