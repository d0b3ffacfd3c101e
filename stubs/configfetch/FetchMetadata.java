package configfetch;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for Firebase remote config's fetch settings store.
 */
public final class FetchMetadata {
    public final SharedPreferences prefs;

    public FetchMetadata(Context context) {
        prefs = context.getSharedPreferences("remote_config_fetch", 0);
    }
}
