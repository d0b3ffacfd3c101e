package configfetch;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Firebase remote config's config container: a set of values by key.
 */
public final class ConfigSnapshot {
    /** Fetch time of defaults, which were never fetched. */
    public static final Date defaultFetchTime = new Date(0L);
    /** Values by key. */
    public final JSONObject configs;

    /** Keeps a copy of configs; the other parts are of fetched configs and unused here. */
    public ConfigSnapshot(JSONObject configs, Date fetchTime, JSONArray experiments, JSONObject personalization, long templateVersion) throws JSONException {
        this.configs = new JSONObject(configs.toString());
    }
}
