package com.dornelio.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

/** Stands in for the offer-wall SDK's pager adapter: four pages, each a list of one category. */
public class CatalogPagerAdapter extends BaseAdapter {
    public ListView[] lists = new ListView[4];

    public CatalogPagerAdapter(Activity activity) {
        for (int i = 0; i < lists.length; i++) {
            lists[i] = new ListView(activity);
        }
    }

    public ListView getListView1() {
        return lists[0];
    }

    public ListView getListView2() {
        return lists[1];
    }

    public ListView getListView3() {
        return lists[2];
    }

    public ListView getListView4() {
        return lists[3];
    }

    @Override
    public int getCount() {
        return lists.length;
    }

    @Override
    public Object getItem(int position) {
        return lists[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return lists[position];
    }
}
