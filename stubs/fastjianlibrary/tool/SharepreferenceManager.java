package fastjianlibrary.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for fastjianlibrary's SharepreferenceManager (a utility library no registry serves):
 * strings kept in the app's SharedPreferences.
 */
public class SharepreferenceManager {
    private final SharedPreferences preferences;

    private SharepreferenceManager(Context context) {
        preferences = context.getSharedPreferences("fastjian", Context.MODE_PRIVATE);
    }

    public static SharepreferenceManager getIntance(Context context) {
        return new SharepreferenceManager(context);
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
