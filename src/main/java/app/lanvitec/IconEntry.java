/*
 * Immutable pair of a promoted app id and its icon resource.
 */
package app.lanvitec;

public final class IconEntry {
    public final int appId;
    public final int iconRes;

    public IconEntry(int appId, int iconRes) {
        this.appId = appId;
        this.iconRes = iconRes;
    }
}
