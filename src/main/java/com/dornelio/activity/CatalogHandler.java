/*
 * The handler is bound to the main looper, so the message LoadTask sends from its worker thread is
 * handled on the UI thread; the message's content is never read.
 */
package com.dornelio.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/** On the UI thread, shows the offers that LoadTask has put into the catalogue's entries. */
public class CatalogHandler extends Handler {
    public AppCatalog catalog;

    public CatalogHandler(AppCatalog catalog) {
        super(Looper.getMainLooper());
        this.catalog = catalog;
    }

    @Override
    public void handleMessage(Message msg) {
        // Entries are pruned and spread over the four lists before the adapters are notified, so
        // the lists show the final split.
        catalog.removeHiddenEntries();
        catalog.distributeEntries();
        catalog.adapter1.notifyDataSetChanged();
        catalog.adapter2.notifyDataSetChanged();
        catalog.adapter3.notifyDataSetChanged();
        catalog.adapter4.notifyDataSetChanged();
        catalog.loadingDialog.setShowing(false);
        // With no entries left after pruning, the empty layout replaces the content.
        if (catalog.entries.isEmpty()) {
            catalog.noAdsLayout.setVisibility(View.VISIBLE);
            catalog.contentLayout.setVisibility(View.GONE);
        }
    }
}
