package com.dornelio.model;

import android.graphics.Bitmap;

/** Stands in for the offer-wall SDK's offer: one offer of the offers file (see CatalogUtils). */
public class CatalogEntry {
    /** the offer's id, as the file's excluded ids name it */
    public String id;
    /** the category, shown as a tab's name */
    public String category;
    public String title;
    /** the link a tap opens */
    public String link;
    /** the offer's icon, or null when it has none */
    public Bitmap icon;

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getLink() {
        return link;
    }

    public Bitmap getIcon() {
        return icon;
    }
}
