/*
 * Keeps one PrefsUtils bound to an application context and reads and writes typed values in its
 * private preferences file. init, getInstance and with are the same call. Each compares the stored
 * context by identity and builds a new instance when it differs. Writes use apply, so they show in
 * reads at once and reach disk in the background.
 */
package com.dorlelor.utils.file;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value store on one SharedPreferences file of the application.
 */
public class PrefsUtils {

    private static final String PREFS_NAME = "sd_marimba_prefs";
    private static PrefsUtils instance;
    private final Context appContext;
    private final SharedPreferences prefs;

    private PrefsUtils(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The store of the context's application (a new application gets its own). */
    public static synchronized PrefsUtils init(Context context) {
        // The application context is kept instead of the caller's context, so the shared instance
        // does not hold an Activity. When there is no application context, the given context is
        // used.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Identity check: the same application object keeps the same instance.
        if (instance == null || instance.appContext != app) {
            instance = new PrefsUtils(app);
        }
        return instance;
    }

    public static PrefsUtils getInstance(Context context) {
        return init(context);
    }

    public static PrefsUtils with(Context context) {
        return init(context);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void put(String key, Object value) {
        // Boolean and Integer go to their typed writers, and anything else is stored as its string
        // form. A Long 5L becomes "5", so only getString finds it. A null value passes null to
        // putString, which removes the key.
        if (value instanceof Boolean) put(key, (boolean) value);
        else if (value instanceof Integer) put(key, (int) value);
        else put(key, value == null ? null : String.valueOf(value));
    }

    public String getString(String key, String defValue) {
        // The default comes back only when the key is absent; a key stored under another type
        // makes the getter throw ClassCastException.
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public String get(String key, String defValue) {
        return getString(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public int get(String key, int defValue) {
        return getInt(key, defValue);
    }
}
