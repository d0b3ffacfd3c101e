/*
 * Lists the painter's ten tool icons; a position is an index into iconIds, so reordering the array
 * reorders the tools.
 */
package app.menu;

import com.daltalor.studio.kidsdoojoy.R;
import com.daltalor.studio.prirafen.KidooPrirafen;

/** The painter's tools, as the drawable ids of their icons. */
public final class MenuAdapter {
	/**
	 * Positions run from brush at 0 to movie at 9.
	 */
	public final int[] iconIds = { R.drawable.btn_brush, R.drawable.btn_color, R.drawable.btn_eraser,
			R.drawable.btn_undo, R.drawable.btn_redo, R.drawable.btn_eyedropper, R.drawable.btn_new,
			R.drawable.btn_save, R.drawable.btn_share, R.drawable.btn_movie };

	public MenuAdapter(KidooPrirafen activity) {
	}

	public int getCount() {
		return iconIds.length;
	}

	public Object getItem(int position) {
		return iconIds[position];
	}
}
