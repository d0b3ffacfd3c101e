package com.dornelio.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.dornelio.model.CatalogEntry;
import com.dornelio.report.ListingType;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the offer-wall SDK's helpers. There is no offer server here: the offers and the
 * excluded offer ids come from the file OFFERS_FILE in the app's files folder, of the form
 * {"offers": [{"id", "category", "title", "link", "icon" (optional, a picture file of the same
 * folder)}, ...], "excluded": [id, ...]}.
 */
public class CatalogUtils {
    public static final String OFFERS_FILE = "catalog_offers.json";

    /** the offers file's content; empty when there is none or it cannot be read */
    static JSONObject read(Context context) {
        File file = new File(context.getFilesDir(), OFFERS_FILE);
        if (!file.exists()) {
            return new JSONObject();
        }
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
            return new JSONObject(new String(data, "UTF-8"));
        } catch (Exception e) {
            Log.w("CatalogUtils", "cannot read " + file, e);
            return new JSONObject();
        }
    }

    /** the CatalogEntry list of the file's offers, in its order */
    public static List loadEntries(Context context) {
        List entries = new ArrayList();
        JSONArray offers = read(context).optJSONArray("offers");
        for (int i = 0; offers != null && i < offers.length(); i++) {
            JSONObject offer = offers.optJSONObject(i);
            CatalogEntry entry = new CatalogEntry();
            entry.id = offer.optString("id");
            entry.category = offer.optString("category");
            entry.title = offer.optString("title");
            entry.link = offer.optString("link");
            if (offer.has("icon")) {
                entry.icon = BitmapFactory.decodeFile(
                        new File(context.getFilesDir(), offer.optString("icon")).getPath());
            }
            entries.add(entry);
        }
        return entries;
    }

    /** the ids of the offers not to show */
    public static List getExcludedIds(Context context) {
        List ids = new ArrayList();
        JSONArray excluded = read(context).optJSONArray("excluded");
        for (int i = 0; excluded != null && i < excluded.length(); i++) {
            ids.add(excluded.optString(i));
        }
        return ids;
    }

    /** whether the system has a connected network */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Opens an offer's link. The two lists are the SDK's caches of clicked offers and the listing
     * type its click report; with no offer server, neither is used here.
     */
    public static void openEntry(Activity activity, String link, String id, List clickedItems,
            List clickedEntries, ListingType type) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            Log.w("CatalogUtils", "nothing opens " + link);
        }
    }
}
