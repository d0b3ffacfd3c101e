package com.dornelio.report;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the offer-wall SDK's impression reporter. There is no offer server here: the
 * report (one record per offer id, with the package that showed it) goes to the log.
 */
public class Reporter {
    public static void report(List packageNames, List items, ListingType type)
            throws UnsupportedEncodingException, JSONException {
        JSONArray report = new JSONArray();
        for (int i = 0; i < items.size(); i++) {
            report.put(new JSONObject().put("package", packageNames.get(i))
                    .put("id", items.get(i)).put("listing", type.name()));
        }
        Log.i("Reporter", report.toString());
    }
}
