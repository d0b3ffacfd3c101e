package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Stands in for the support library's ViewPager, under the short names AppCatalog calls: a frame
 * that shows one page of its adapter at a time (page i is the adapter's view i), without swiping
 * or animation.
 */
public class ViewPager extends FrameLayout {
    public Adapter adapter;
    /** told when the current page changes */
    public ba listener;
    /** the page shown */
    public int current;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        show(0);
    }

    public void setOnPageChangeListener(ba listener) {
        this.listener = listener;
    }

    /** setCurrentItem: shows page item; smooth would animate, and is not done here */
    public void a(int item, boolean smooth) {
        // Out-of-range items are ignored here, whereas the support library's ViewPager clamps them
        // to the first or last page and animates when smooth is true.
        if (item == current || item < 0 || item >= adapter.getCount()) {
            return;
        }
        show(item);
        if (listener != null) {
            listener.a(item);
        }
    }

    public int getCurrentItem() {
        return current;
    }

    private void show(int item) {
        current = item;
        removeAllViews();
        addView(adapter.getView(item, null, this));
    }
}
