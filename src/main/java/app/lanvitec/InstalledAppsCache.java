/*
 * One process-wide raw list of package names, filled by AppIconAdapter.
 */
package app.lanvitec;

import java.util.ArrayList;

public abstract class InstalledAppsCache {
    public static final ArrayList installedPackages = new ArrayList();
}
