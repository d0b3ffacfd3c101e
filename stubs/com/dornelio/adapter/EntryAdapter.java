package com.dornelio.adapter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornelio.activity.AppCatalog;
import com.dornelio.model.CatalogEntry;

import java.util.List;

/**
 * Stands in for the offer-wall SDK's offer list adapter: one row per offer (its icon and title).
 * A shown offer is an impression, kept in AppCatalog's pending items until the screen closes.
 */
public class EntryAdapter extends BaseAdapter {
    public Activity activity;
    /** the CatalogEntry list shown, read as it is at each refresh */
    public List entries;

    public EntryAdapter(Activity activity, List entries) {
        this.activity = activity;
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView != null ? (TextView) convertView : (TextView) activity
                .getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        CatalogEntry entry = (CatalogEntry) entries.get(position);
        row.setText(entry.title);
        row.setCompoundDrawablesWithIntrinsicBounds(entry.icon == null ? null
                : new BitmapDrawable(activity.getResources(), entry.icon), null, null, null);
        if (!AppCatalog.getPendingItems().contains(entry.id)) {
            AppCatalog.getPendingItems().add(entry.id);
        }
        return row;
    }
}
