/*
 * compute writes the curve's samples into the shared static array and sets pointCount; only the
 * first pointCount entries are valid.
 */
package curve;

import android.graphics.PointF;

/**
 * Samples a quadratic Bezier curve. The samples are static and shared, so a caller reads them
 * right after compute and before anyone computes again.
 */
public final class BezierCurve {
	public static int pointCount;
	public static PointF[] curvePoints = new PointF[0];
	// distance between samples in pixels; 0 uses steps
	public int step;
	// number of samples when step is 0
	public int steps = 1;

	/** Fills curvePoints with samples after start up to and including end. */
	public void compute(PointF start, PointF control, PointF end) {
		// The length estimate is the mean of the chord and the control polygon. For start (0,0),
		// control (10,0) and end (20,0), it is (20 + 10 + 10) / 2 = 20. With step 5 that gives n =
		// 4 and samples at x = 5, 10, 15, 20.
		float length = (PointF.length(end.x - start.x, end.y - start.y)
				+ PointF.length(control.x - start.x, control.y - start.y)
				+ PointF.length(end.x - control.x, end.y - control.y)) / 2;
		int n = Math.max(1, step > 0 ? (int) Math.ceil(length / step) : steps);
		// The array only grows and reuses its PointF objects, so it may be longer than n.
		if (curvePoints == null || curvePoints.length < n) {
			PointF[] grown = new PointF[n];
			for (int i = 0; i < n; i++) {
				grown[i] = new PointF();
			}
			curvePoints = grown;
		}
		for (int i = 0; i < n; i++) {
			float t = (i + 1) / (float) n;
			float u = 1 - t;
			curvePoints[i].set(u * u * start.x + 2 * u * t * control.x + t * t * end.x,
					u * u * start.y + 2 * u * t * control.y + t * t * end.y);
		}
		pointCount = n;
	}
}
