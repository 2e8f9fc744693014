package top.backing.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept in one preferences file; init() must run first (the Application does it).
 */
public class PreferenceUtil {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("backing", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public static void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
