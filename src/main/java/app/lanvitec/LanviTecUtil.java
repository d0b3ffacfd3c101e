/*
 * Holds the table of promoted apps and opens store pages for them. Each instance takes the fixed
 * nine-entry table only while the static enabled flag is true; otherwise apps is empty and every
 * lookup finds nothing. getAppName and openAppStore scan apps linearly by id, and openAppStore
 * then builds either an Amazon store link or a market link that carries referrer parameters built
 * from the static campaign and source fields.
 */
package app.lanvitec;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.daltalor.studio.kidsdoojoy.R;
import com.daltalor.studio.kidsdoojoy.AppUtils;

public final class LanviTecUtil {
    /**
     * campaign and source are static, so changing them alters the referrer strings that any
     * instance builds afterwards.
     */
    public static String campaign = "house_ads";
    /**
     * Read only in the constructor; instances made before a change keep the table they already
     * have.
     */
    public static boolean enabled = true;
    public static String source = "preface";
    public final PromotedApp[] apps;

    public LanviTecUtil() {
        // Ids are neither sequential nor sorted, so lookups scan for a matching id instead of
        // indexing into the array.
        PromotedApp[] promotedApps = {new PromotedApp(100, "kids_doodle", "com.example.apps.kidspainter", R.drawable.app_kidsdoodle, 0), new PromotedApp(101, "paint_joy", "com.example.apps.paintworld", R.drawable.app_paint_joy, 0), new PromotedApp(103, "kaleido_lite", "com.example.apps.kaleidomagic", R.drawable.app_kaleido, R.drawable.kaleidomagic_poster), new PromotedApp(106, "coloring_princess", "com.example.colorbook.princess", R.drawable.app_coloring_princess, 0), new PromotedApp(114, "coloring_zoo", "com.example.colorbook.zoo", R.drawable.app_zoo, 0), new PromotedApp(123, "coloring_pets", "com.example.colorbook.pets", R.drawable.app_coloring_pets, 0), new PromotedApp(109, "coloring_1", "com.example.colorbook.s1", R.drawable.app_cobo3, 0), new PromotedApp(111, "kaleidoo", "com.example.apps.kaleidoo", R.drawable.app_kaleidoo, R.drawable.kaleidoo_native_poster), new PromotedApp(118, "coloring_xmas", "com.example.colorbook.xmas2", R.drawable.app_xmas_doodle, 0)};
        PromotedApp[] apps = new PromotedApp[0];
        if (enabled) {
            apps = promotedApps;
        }
        this.apps = apps;
    }

    /**
     * The result is already percent-encoded because it is appended to a market URI as the referrer
     * query value; with the defaults it is
     * &referrer=utm_source%3Dpreface%26utm_medium%3Dposter%26utm_term%3Dcross%26utm_content%3Ddjs%26utm_campaign%3Dhouse_ads.
     */
    public static String buildReferrerParams() {
        String campaignParam = "%26utm_campaign%3D".concat(campaign);
        return "&referrer=" + "utm_source%3D".concat(source)
                + "%26utm_medium%3Dposter%26utm_term%3Dcross%26utm_content%3Ddjs" + campaignParam;
    }

    public static final void openOwnStore(Context context) {
        Intent intent;
        if (AppUtils.isAmazonStore(context)) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.example.apps.kidspainter&showAll=1"));
        } else {
            intent = new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:Example Publisher"));
            // A context other than an Activity needs this flag to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Returns the name of the first entry with this id, or null when none matches, which includes
     * every id when enabled was false.
     */
    public final String getAppName(int appId) {
        int index = 0;
        while (true) {
            PromotedApp[] entries = this.apps;
            if (index >= entries.length) {
                return null;
            }
            if (entries[index].id == appId) {
                return entries[index].name;
            }
            index++;
        }
    }

    /**
     * Returns without doing anything for an unknown id. Any exception from starting the activity,
     * for example when no installed app handles the URI, is printed and swallowed.
     */
    public final void openAppStore(Context context, int appId) {
        try {
            int index = 0;
            String packageName;
            while (true) {
                PromotedApp[] entries = this.apps;
                if (index >= entries.length) {
                    packageName = null;
                    break;
                }
                if (entries[index].id == appId) {
                    packageName = entries[index].packageName;
                    break;
                }
                index++;
            }
            if (packageName == null) {
                return;
            }
            // Links to the Amazon store when AppUtils.isAmazonStore says so, otherwise to Google Play with referrer data
            Intent intent;
            if (AppUtils.isAmazonStore(context)) {
                intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=".concat(packageName)));
            } else {
                intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName + buildReferrerParams()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
