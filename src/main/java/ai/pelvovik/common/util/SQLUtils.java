/*
 * Converts between Android database types and plain Java values: single values go into
 * ContentValues through ValueWriter, cursor columns come out as boxed Java objects chosen by their
 * reported column type, and a Bundle is copied key by key into a new ContentValues.
 */
package ai.pelvovik.common.util;

import ai.pelvovik.sdk.code.ValueWriter;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.Keep;

@Keep
public class SQLUtils {

    public static void putObject(ContentValues contentValues, String key, Object value) {
        ValueWriter.put(contentValues, key, value);
    }

    /**
     * Pass the type that Cursor.getType reports for the same index; FIELD_TYPE_NULL and any
     * unknown type fall through to the string read.
     */
    public static Object getCursorValue(int type, Cursor cursor, int index) {
        switch (type) {
            case Cursor.FIELD_TYPE_INTEGER: {
                return cursor.getLong(index);
            }
            case Cursor.FIELD_TYPE_FLOAT: {
                return cursor.getFloat(index);
            }
            case Cursor.FIELD_TYPE_BLOB: {
                return cursor.getBlob(index);
            }
            case Cursor.FIELD_TYPE_STRING:
            default: {
                return cursor.getString(index);
            }
        }
    }

    /**
     * A null Bundle yields null rather than an empty ContentValues, so callers must check the
     * result.
     */
    public static ContentValues getContentValues(Bundle params) {
        ContentValues contentValues = null;
        if (params != null) {
            contentValues = new ContentValues(params.size());
            for (String key : params.keySet()) {
                putObject(contentValues, key, params.get(key));
            }
        }
        return contentValues;
    }

    private SQLUtils() {
    }
}
