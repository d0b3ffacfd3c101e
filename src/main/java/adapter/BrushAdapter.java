/*
 * Supplies the brush panel: a position maps both to a brush type code in styles and to the label
 * at the same index of the brush_names array, so the two must stay in the same order and the array
 * must hold at least as many entries.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltalor.studio.kidsdoojoy.R;
import com.daltalor.studio.prirafen.KidooPrirafen;

/** The brush panel: one labelled view per brush, its item the brush style code. */
public final class BrushAdapter {
	// a style of each brush class, then the eraser
	public final int[] styles = { 130, 129, 131, 55, 1105, 268, 288, 263, 2001, 0x70 };
	public final KidooPrirafen activity;

	public BrushAdapter(KidooPrirafen activity) {
		this.activity = activity;
	}

	public int getCount() {
		return styles.length;
	}

	public Object getItem(int position) {
		return styles[position];
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) activity.getLayoutInflater().inflate(R.layout.brush_icon, parent, false);
		view.setText(activity.getResources().getStringArray(R.array.brush_names)[position]);
		return view;
	}
}
