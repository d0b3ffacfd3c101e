/*
 * The constructor accepts six more arguments and drops them, so only id and the two mask resource
 * ids can be read back.
 */
package pattern;

/**
 * One star or bubble brush: its id and the raw resources of its brush and glow masks. The other
 * values describe sizes and scatter that no brush here reads.
 */
public final class StarStyle {
	public final int id;
	public final int brushMaskResId;
	public final int glowMaskResId;

	public StarStyle(int id, int brushMaskResId, int glowMaskResId, int maxSize, int minSize, float minDistanceRatio, float scatter, int rotation, int count) {
		this.id = id;
		this.brushMaskResId = brushMaskResId;
		this.glowMaskResId = glowMaskResId;
	}
}
