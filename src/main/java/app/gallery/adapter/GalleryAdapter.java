/*
 * Feeds the gallery strip from the activity's painting list, with one extra slot for the poster
 * when offsetEnabled. A view the Gallery passes back is reused, and each picture is loaded through
 * paintLoader on first need. items must be set before the strip asks for its count.
 */
package app.gallery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.daltalor.studio.gallery.KidooGalleryActivity;

import drawing.LabeledBitmap;

import java.util.ArrayList;

/**
 * The viewer's strip: the paintings at full size, with the promo poster at the activity's
 * posterIndex when offsetEnabled.
 */
public final class GalleryAdapter extends BaseAdapter {
	public final KidooGalleryActivity activity;
	public final Context context;
	// the activity's paints (LabeledBitmap), the same list
	public ArrayList items;

	public GalleryAdapter(KidooGalleryActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount() {
		// For example, 5 paintings and the poster give 6 slots.
		return items.size() + (activity.offsetEnabled ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		// Both the item and the id are the position; the painting itself is reached through
		// adjustPosition.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img = convertView == null ? new ImageView(context) : (ImageView) convertView;
		img.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		if (activity.offsetEnabled && position == activity.posterIndex) {
			img.setImageResource(KidooGalleryActivity.getPosterResId());
		} else {
			// The strip position is mapped through adjustPosition to an index of items.
			LabeledBitmap lb = (LabeledBitmap) items.get(activity.adjustPosition(position));
			// The activity recycles the pictures in onPause and leaves null, so a null one is read again.
			if (lb.bitmap == null) {
				// Stored back in the item, so later views reuse the same bitmap.
				lb.bitmap = activity.paintLoader.loadBitmap(lb.label);
			}
			img.setImageBitmap(lb.bitmap);
		}
		return img;
	}
}
