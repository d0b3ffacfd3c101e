/*
 * Caches one string stored in SharedPreferences under key. getValue loads it lazily the first
 * time, and setValue writes through to preferences and memory. The second constructor leaves the
 * fields this way, while the first stores a Context, an OpenCallback and a flag in the same
 * fields. Both methods cast owner to MeasurementPreferences.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import app.checks.Require;
import app.measurement.MeasurementPreferences;
import app.sqlite.OpenCallback;

public final class PrefStringCache {

    public Object value;

    public String key;

    public Object owner;

    public boolean loaded;

    public PrefStringCache(Context context, String key, OpenCallback owner, boolean needsMigration) {
        this.value = context;
        this.key = key;
        this.owner = owner;
        loaded = needsMigration;
    }

    public PrefStringCache(MeasurementPreferences prefs, String key) {
        this.owner = prefs;
        Require.notEmpty(key);
        this.key = key;
    }

    public final String getValue() {
        // loaded is set before the read, so an absent key caches null and is not read again.
        if (!loaded) {
            loaded = true;
            value = ((MeasurementPreferences) owner).getPreferences().getString(key, (String) null);
        }
        return (String) value;
    }

    public final void setValue(String value) {
        SharedPreferences.Editor edit = ((MeasurementPreferences) owner).getPreferences().edit();
        edit.putString(key, value);
        // apply writes to storage in the background, and the cached value is updated at once.
        edit.apply();
        this.value = value;
    }

}
