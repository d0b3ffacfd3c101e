/*
 * run appends to catalog.entries on whatever thread runs it, then sends message 0 to
 * catalog.handler. That handler must exist before run starts.
 */
package com.dornelio.activity;

import com.dornelio.util.CatalogUtils;

/** Loads the offers off the UI thread into the catalogue's entries, then tells its handler. */
public class LoadTask implements Runnable {
    public AppCatalog catalog;

    public LoadTask(AppCatalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public void run() {
        catalog.entries.addAll(CatalogUtils.loadEntries(catalog));
        catalog.handler.sendEmptyMessage(0);
    }
}
