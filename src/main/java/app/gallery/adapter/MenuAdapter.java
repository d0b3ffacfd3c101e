/*
 * Lists the viewer's four action icons. A position picks an icon by array order: 0 edit, 1 replay,
 * 2 delete, 3 share.
 */
package app.gallery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daltalor.studio.gallery.KidooGalleryActivity;
import com.daltalor.studio.kidsdoojoy.R;

/** The viewer's actions, as the drawable ids of their icons. */
public final class MenuAdapter extends BaseAdapter {
	public final int[] iconIds = { R.drawable.gallery_edit, R.drawable.gallery_replay, R.drawable.gallery_delete,
			R.drawable.paint_icon_share };
	public final Context context;

	public MenuAdapter(KidooGalleryActivity activity, Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return iconIds.length;
	}

	@Override
	public Object getItem(int position) {
		return iconIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a passed view. Each row is 56 dp high, truncated to whole pixels: 112 at density
		// 2, 84 at 1.5.
		ImageView img = convertView == null ? new ImageView(context) : (ImageView) convertView;
		// 56dp high, the icon fitted in
		img.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (56 * context.getResources().getDisplayMetrics().density)));
		img.setImageResource(iconIds[position]);
		return img;
	}
}
