/*
 * Feeds the thumbnail grid: the saved paintings come first, followed by five cross-promotion
 * tiles. Painting cells load their bitmap by label through the activity's paintLoader. Promo cells
 * show the icon of the featured app whose id is at that tile's index in
 * KidooThumbnailActivity.FEATURED_IDS.
 */
package app.gallery.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daltalor.studio.gallery.KidooThumbnailActivity;
import com.daltalor.studio.kidsdoojoy.R;
import app.lanvitec.PromotedApp;

import drawing.LabeledBitmap;

import java.util.ArrayList;

import app.lanvitec.LanviTecUtil;

public final class ThumbnailAdapter extends BaseAdapter {
    public final KidooThumbnailActivity activity;
    public final Context context;
    /**
     * paintings is set from outside, and getCount and getView read it, so it must be assigned
     * before the grid binds.
     */
    public ArrayList paintings;

    public ThumbnailAdapter(KidooThumbnailActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Five cross-promotion tiles follow the paintings.
        return this.paintings.size() + 5;
    }

    @Override
    public Object getItem(int position) {
        // Promo tiles have no backing item, so getItem returns null for them.
        if (position < this.paintings.size()) {
            return this.paintings.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView img;
        KidooThumbnailActivity thumbnailActivity = this.activity;
        thumbnailActivity.getClass();
        if (convertView == null) {
            img = new ImageView(this.context);
        } else {
            img = (ImageView) convertView;
            // A recycled view is cleared first, so it never shows the previous cell's image when
            // the new load yields nothing.
            img.setImageBitmap(null);
        }
        // Each cell is columnWidth wide and itemWidth high, both taken from the activity.
        img.setLayoutParams(new AbsListView.LayoutParams(thumbnailActivity.columnWidth, thumbnailActivity.itemWidth));
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setPadding(4, 4, 4, 4);
        try {
            if (position < this.paintings.size()) {
                // The bitmap is loaded on every bind; this adapter keeps no cache.
                Bitmap bmp = thumbnailActivity.paintLoader.loadBitmap(((LabeledBitmap) this.paintings.get(position)).label);
                if (bmp != null) {
                    img.setImageBitmap(bmp);
                }
            } else {
                // With 6 paintings, position 8 gives promoIndex 2.
                int promoIndex = position - this.paintings.size();
                PromotedApp[] promotedApps = new PromotedApp[]{new PromotedApp(100, "kids_doodle", "com.example.studio.kidsdoojoy", R.drawable.app_kidsdoodle, 0), new PromotedApp(101, "paint_joy", "com.example.studio.doodleworld", R.drawable.app_paint_joy, 0), new PromotedApp(103, "kaleido_lite", "com.example.studio.kaleidomagic", R.drawable.app_kaleido, R.drawable.kaleidomagic_poster), new PromotedApp(106, "coloring_princess", "com.example.colorbook.princess", R.drawable.app_coloring_princess, 0), new PromotedApp(114, "coloring_zoo", "com.example.colorbook.zoo", R.drawable.app_zoo, 0), new PromotedApp(123, "coloring_pets", "com.example.colorbook.pets", R.drawable.app_coloring_pets, 0), new PromotedApp(109, "coloring_1", "com.example.colorbook.s1", R.drawable.app_cobo3, 0), new PromotedApp(111, "kaleidoo", "com.example.studio.kaleidoo", R.drawable.app_kaleidoo, R.drawable.kaleidoo_native_poster), new PromotedApp(118, "coloring_xmas", "com.example.colorbook.xmas2", R.drawable.app_xmas_doodle, 0)};
                PromotedApp[] listedApps = new PromotedApp[0];
                if (LanviTecUtil.enabled) {
                    listedApps = promotedApps;
                }
                // iconRes stays 0 when cross-promotion is off or no listed id matches, and
                // setImageResource(0) then leaves the tile without an icon.
                int iconRes = 0;
                int featuredId = KidooThumbnailActivity.FEATURED_IDS[promoIndex];
                // The loop has no break, so if an id appeared twice the last match would win.
                for (int i = 0; i < listedApps.length; i++) {
                    if (listedApps[i].id == featuredId) {
                        iconRes = listedApps[i].icon;
                    }
                }
                img.setImageResource(iconRes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return img;
    }
}
