/*
 * The constructor stores its seven arguments unchanged and in order, so callers pass maxSize
 * before minSize.
 */
package pattern;

/**
 * One firework pattern: its id, raw resource, size range, the distance between stamps as a
 * fraction of the pattern width, the scatter as a fraction of it, and the rotation range in
 * degrees.
 */
public final class FireworkStyle {
	public final int id;
	public final int resId;
	public final int maxSize;
	public final int minSize;
	/**
	 * For example, 0.5 with a 40-pixel pattern means stamps at least 20 pixels apart.
	 */
	public final float minDistanceRatio;
	public final float scatter;
	public final int rotation;

	public FireworkStyle(int id, int resId, int maxSize, int minSize, float minDistanceRatio, float scatter, int rotation) {
		this.id = id;
		this.resId = resId;
		this.maxSize = maxSize;
		this.minSize = minSize;
		this.minDistanceRatio = minDistanceRatio;
		this.scatter = scatter;
		this.rotation = rotation;
	}
}
