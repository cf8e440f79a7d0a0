/*
 * Turns an untyped value into the matching typed ContentValues put, so callers can fill a row from
 * generic values. Null becomes putNull, and any type not listed falls back to its toString text.
 */
package ai.pelvovik.sdk.code;

import android.content.ContentValues;

import androidx.annotation.Keep;

/**
 * Writes a value into ContentValues with the put that matches its runtime type.
 */
@Keep
public class ValueWriter {

    /**
     * Types ContentValues has no put for are written as their string form.
     */
    public static void put(ContentValues contentValues, String key, Object value) {
        // Null is checked first because instanceof is false for null, and the fallback would then
        // throw a NullPointerException on toString.
        if (value == null) {
            contentValues.putNull(key);
        } else if (value instanceof String) {
            contentValues.put(key, (String) value);
        } else if (value instanceof Byte) {
            contentValues.put(key, (Byte) value);
        } else if (value instanceof Short) {
            contentValues.put(key, (Short) value);
        } else if (value instanceof Integer) {
            contentValues.put(key, (Integer) value);
        } else if (value instanceof Long) {
            contentValues.put(key, (Long) value);
        } else if (value instanceof Float) {
            contentValues.put(key, (Float) value);
        } else if (value instanceof Double) {
            contentValues.put(key, (Double) value);
        } else if (value instanceof Boolean) {
            contentValues.put(key, (Boolean) value);
        } else if (value instanceof byte[]) {
            contentValues.put(key, (byte[]) value);
        } else {
            // For example, a Character 'x' is stored as the text "x", so the column reads back as
            // a string, not as its original type.
            contentValues.put(key, value.toString());
        }
    }

    private ValueWriter() {
    }
}
