/*
 * Mutable touch sample holding position, pressure and the brush state saved for it; equality
 * compares only x and y.
 */
package app.draw;

public final class TouchPoint {

    public float x;
    public float y;
    public float[] coords;
    // touch pressure, 1 when the device gives none
    public float pressure = 1.0f;

    public TouchPoint() {
    }

    public TouchPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public final boolean equals(Object other) {

        return ((TouchPoint) other).x == x && ((TouchPoint) other).y == y;

    }

}
