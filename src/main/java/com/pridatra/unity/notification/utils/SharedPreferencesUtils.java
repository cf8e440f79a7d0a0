/*
 * Wraps one private SharedPreferences file named after the package plus ".v2.playerprefs" in a
 * lazily created singleton. get picks the typed getter from the runtime type of the default value.
 * save picks the typed putter from the runtime type of the value and writes with apply.
 */
package com.pridatra.unity.notification.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils
{
    private static SharedPreferencesUtils sUtils = null;

    private SharedPreferences sharedPreferences;

    private SharedPreferencesUtils(Context context)
    {
        sharedPreferences = context.getSharedPreferences(String.format("%s.v2.playerprefs", context.getPackageName()), Context.MODE_PRIVATE);
    }

    /**
     * The first Context passed creates the instance; later calls return it and ignore their
     * argument.
     */
    public static SharedPreferencesUtils getInstance(Context context)
    {
        if (null == sUtils)
        {
            sUtils = new SharedPreferencesUtils(context);
        }

        return sUtils;
    }

    /**
     * Removes only the given key and leaves the rest of the file untouched.
     */
    public void clear(String key)
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if(null != editor){
            editor.remove(key);
            editor.apply();
        }
    }
    
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defValue)
    {
        Object obj = null;
        // The default's runtime type decides which getter runs; a null default, or one of a type
        // such as Double, matches no branch and returns null.
        if (defValue instanceof String)
        {
            obj = sharedPreferences.getString(key, (String) defValue);
        }
        else if (defValue instanceof Boolean)
        {
            obj = sharedPreferences.getBoolean(key, (Boolean) defValue);
        }
        else if (defValue instanceof Long)
        {
            obj = sharedPreferences.getLong(key, (Long) defValue);
        }
        else if (defValue instanceof Float)
        {
            obj = sharedPreferences.getFloat(key, (Float) defValue);
        }
        else if (defValue instanceof Integer)
        {
            // An Integer default is turned into a string and passed through Utils.String2Int
            // instead of being unboxed.
            obj = sharedPreferences.getInt(key, Utils.String2Int(defValue.toString()));
        }
        
        return obj != null ? (T) obj : null;
    }
    
    public synchronized void save(String key, Object value)
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // These are separate ifs, but only one can match because a value has a single runtime
        // type; an unsupported type changes nothing, yet apply is still called.
        if (value instanceof String)
        {
            editor.putString(key, value.toString());
        }
        if (value instanceof Boolean)
        {
            editor.putBoolean(key, (Boolean) value);
        }
        if (value instanceof Long)
        {
            editor.putLong(key, (Long) value);
        }
        if (value instanceof Float)
        {
            editor.putFloat(key, (Float) value);
        }
        if (value instanceof Integer)
        {
            editor.putInt(key, (Integer) value);
        }

        editor.apply();
    }
}
