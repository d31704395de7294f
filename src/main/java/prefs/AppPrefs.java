package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, kept in one SharedPreferences file; init must run before the first read or
 * write.
 */
public class AppPrefs {
    public static SharedPreferences preferences;

    public static void init(Context context) {
        // Named after the package: this is the file the tests write "status" into before a screen
        // opens.
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply writes to disk later, but reads see the new value at once.
        preferences.edit().putBoolean(key, value).apply();
    }
}
