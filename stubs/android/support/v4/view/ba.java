package android.support.v4.view;

/**
 * Stands in for the support library's page-change listener of ViewPager, under the short names
 * AppCatalog implements.
 */
public interface ba {
    /** a page became the current one */
    void a(int position);

    /** a page is being scrolled; the stand-in pager does not scroll, so it never calls this */
    void a(int position, float offset, int offsetPixels);

    /** the scroll state changed; never called by the stand-in pager */
    void b(int state);
}
