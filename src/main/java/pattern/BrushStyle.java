/*
 * Immutable record of one brush choice: a style id, a raw resource id, a density and a scale, all
 * set once by the constructor.
 */
package pattern;

public final class BrushStyle {

    public final int id;
    public final int resId;
    public final int density;
    public final float scale;

    public BrushStyle(int styleId, int resId, int density, float scale) {
        this.id = styleId;
        this.resId = resId;
        this.density = density;
        this.scale = scale;
    }
}
