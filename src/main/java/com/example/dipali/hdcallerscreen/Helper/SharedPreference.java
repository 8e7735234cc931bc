/*
 * Static helpers read and write int and boolean settings in the private preferences file named by
 * PRE_NAME, under the KEY_ constants. Each call fetches that file from the given context and keeps
 * it in the static preferences field. getInstance lazily builds a single SharedPreference, whose
 * constructor stores nothing.
 */
package com.example.dipali.hdcallerscreen.Helper;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {
    public static SharedPreference instance = null;
    public static SharedPreferences preferences;
    public static String KEY_FIRST_TIME = "app_launched_first_time";

    public static String KEY_SELECTED_POSITION = "selected_position";

    public static String KEY_INCOMING_ENABLED = "incoming_enabled";

    public static String KEY_OUTGOING_ENABLED = "outgoing_enabled";

    public static String KEY_FLASH_ENABLED = "flash_enabled";

    public static String PRE_NAME = "Setting";

    public SharedPreference(Context applicationContext) {
    }

    public static void setValue(Context context, String key, int value) {
        preferences = context.getSharedPreferences(PRE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        // commit saves synchronously, blocking the calling thread until the file is written.
        editor.commit();
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        preferences = context.getSharedPreferences(PRE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * value is returned when the key has never been stored.
     */
    public static int getValue(Context context, String key, int value) {
        preferences = context.getSharedPreferences(PRE_NAME,
                Context.MODE_PRIVATE);
        return preferences.getInt(key, value);
    }

    public static Boolean getBooleanValue(Context context, String key, boolean value) {
        preferences = context.getSharedPreferences(PRE_NAME,
                Context.MODE_PRIVATE);
        return preferences.getBoolean(key, value);
    }

    public static boolean contains(Context context, String key) {
        preferences = context.getSharedPreferences(PRE_NAME,
                Context.MODE_PRIVATE);
        return preferences.contains(key);

    }

    /**
     * The context matters only on the first call; once instance exists, later calls return it even
     * with a null context.
     */
    public static SharedPreference getInstance(Context context) {
        if (instance == null) {
            if (context == null) {
                // Thrown only when the first call passes null.
                throw new IllegalStateException(
                        SharedPreference.class.getSimpleName()
                                + " is not initialized, call getInstance(Context) with a VALID Context first.");
            }
            instance = new SharedPreference(context.getApplicationContext());
        }
        return instance;
    }
}
