package remotelisteners;

import android.app.Activity;

import app.ads.AdManager;

import appcore.AppContainer;

import remoteconfig.RemoteConfigClient;
import remoteconfig.RemoteConfigProvider;

import tasks.OnSuccess;

/**
 * Stand-in for the start screen's listener on a successful remote-config fetch and activate: sets
 * the interstitial pacing again from the (possibly new) values, as the start screen does.
 */
public final class SuccessCallback implements OnSuccess {
    /** kind 5: the start screen's listener; activity: that screen. */
    public SuccessCallback(int kind, Activity activity) {
    }

    @Override
    public void onSuccess(Object activated) {
        RemoteConfigClient config = ((RemoteConfigProvider) AppContainer.getInstance().componentRuntime.get(RemoteConfigProvider.class)).getDefault();
        // Seconds to ms.
        AdManager.setIntervals(config.getLong("firebase_general_interstitial_ads_interval") * 1000L, 1000L * config.getLong("firebase_first_interstitial_ads_show_time"));
    }
}
