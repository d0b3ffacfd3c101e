/*
 * Builds an adapter of promo icons. The constructor walks PromoDialog.appIds in order, looks up
 * each id's package in the LanviTecUtil table, and keeps an IconEntry only when that package is
 * missing from the installed non-system packages gathered into the shared InstalledAppsCache list.
 * The order array maps display positions to entries and starts as the identity, so getItem and
 * getView both read items through it.
 */
package app.lanvitec;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daltalor.studio.kidsdoojoy.R;

import java.util.ArrayList;
import java.util.List;

public final class AppIconAdapter extends BaseAdapter {
    public final LayoutInflater inflater;
    public final ArrayList<IconEntry> items;
    /**
     * Maps a display position to an index in items; filled with 0..n-1 by the constructor and left
     * null when no entry was kept.
     */
    public int[] order;

    public AppIconAdapter(Activity activity) {
        ArrayList<IconEntry> entries = new ArrayList<>();
        this.items = entries;
        this.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
        PromotedApp[] apps = new LanviTecUtil().apps;
        // An id with no match in the table leaves packageName null; the cache never holds null, so
        // contains(null) is false and the id is still added, with icon 0.
        for (int appId : PromoDialog.appIds) {
            String packageName = null;
            for (int index = 0; index < apps.length; index++) {
                if (apps[index].id == appId) {
                    packageName = apps[index].packageName;
                    break;
                }
            }
            Context applicationContext = activity.getApplicationContext();
            // The shared list is emptied and refilled from the package manager on each pass, so
            // afterwards it holds the current user-installed packages.
            InstalledAppsCache.installedPackages.clear();
            List<ApplicationInfo> installedApplications = applicationContext.getPackageManager().getInstalledApplications(0);
            if (installedApplications != null && installedApplications.size() > 0) {
                for (ApplicationInfo applicationInfo : installedApplications) {
                    String installedPackage = applicationInfo.packageName;
                    if (installedPackage != null) {
                        int flags = applicationInfo.flags;
                        // Only apps that are neither system apps nor updated system apps
                        if ((flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                            InstalledAppsCache.installedPackages.add(installedPackage);
                        }
                    }
                }
            }
            if (!InstalledAppsCache.installedPackages.contains(packageName)) {
                int iconRes = 0;
                for (int index = 0; index < apps.length; index++) {
                    if (apps[index].id == appId) {
                        iconRes = apps[index].icon;
                    }
                }
                entries.add(new IconEntry(appId, iconRes));
            }
        }
        // With no entries getCount returns 0, so getItem and getView never read the null order
        // array.
        if (entries.size() == 0) {
            return;
        }
        int size = entries.size();
        this.order = new int[size];
        for (int index = 0; index < size; index++) {
            this.order[index] = index;
        }
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.items.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        return Integer.valueOf(this.items.get(this.order[position]).appId);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled convertView is reused as it is; only a null one is inflated from the icon
        // layout.
        if (view == null) {
            Log.d("AppIconAdapter", "getView convertView == null, pos " + position);
            view = this.inflater.inflate(R.layout.app_ads_icon, null);
        } else {
            Log.d("AppIconAdapter", "getView convertView != null, pos " + position);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.app_ads_icon);
        // Every cell gets the same fixed id, so the boxed app id placed in the tag is what tells
        // cells apart.
        view.setId(10000);
        view.setTag(getItem(position));
        int iconRes = this.items.get(this.order[position]).iconRes;
        // Any Exception or Error while setting the image is printed, and the view is still
        // returned.
        try {
            imageView.setImageResource(iconRes);
            Log.d("AppIconAdapter", "icon width " + imageView.getWidth() + " height: " + imageView.getHeight());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return view;
    }
}
