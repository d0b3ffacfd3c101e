/*
 * Drives the preface start screen. onCreate sets up the window, loads remote config defaults from
 * an XML resource, chains a remote fetch and activation whose success reaches the main thread,
 * wires the buttons, starts mobile ads initialization once per process and seeds ad and promo
 * timing. Clicks go to onClick. The back key shows either a plain quit dialog or a quit-or-rate
 * one, whose buttons DialogButtonListener maps back through the action codes and rateApp. The
 * rated flag, last ask time and click count live in this activity's preferences. The code casts
 * itself to KidooPreface, so it only runs as one.
 */
package app.dialog;

import app.ads.AdManager;

import adsettings.AdSettings;

import adsinit.AdsFlagRegistry;
import adsinit.AdsInitCallbackStub;
import adsinit.AdsInitManager;
import adsinit.AdsInitRunnable;

import adslistener.AdsInitListener;

import adthreads.AdExecutors;

import adunits.AdHandle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import app.lanvitec.AppIconAdapter;
import app.lanvitec.LanviTecUtil;
import app.lanvitec.PromoDialog;
import app.registry.ComponentFactory;

import appcore.AppContainer;

import com.daltalor.studio.gallery.KidooThumbnailActivity;
import com.daltalor.studio.kidsdoojoy.R;
import com.daltalor.studio.prirafen.KidooPrirafen;
import com.daltalor.studio.preface.KidooPreface;
import com.daltalor.studio.kidsdoojoy.AppSettings;
import com.google.android.gms.internal.ads.ho;
import com.daltalor.studio.kidsdoojoy.SharedValues;
import com.google.android.gms.internal.ads.rh;
import com.google.android.gms.internal.ads.ti;
import com.daltalor.studio.kidsdoojoy.AppUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import configfetch.ConfigSnapshot;
import configfetch.FetchContinuation;
import configfetch.FetchHandler;
import configfetch.FetchMetadata;

import executors.ImmediateExecutor;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import lifecycle.LifecycleFragmentImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import remoteconfig.ActivateContinuation;
import remoteconfig.RemoteConfigClient;
import remoteconfig.RemoteConfigProvider;
import remoteconfig.RemoteConfigTask;

import remotelisteners.SuccessCallback;

import tasks.SuccessListenerEntry;
import tasks.TaskBase;
import tasks.TaskExecutorHolder;
import tasks.TaskImpl;
import tasks.TaskOnStopCallback;

import taskutil.TaskUtil;

import threading.HandlerExecutor;

public abstract class PrefaceBaseActivity extends Activity implements View.OnClickListener {
    /**
     * Default of 3,600,000 ms (one hour). onCreate replaces it from AppSettings.askRateInterval.
     */
    public static long askRateInterval = 60 * 60 * 1000;
    /**
     * Preference key holding the wall-clock millis of the last quit-time rating prompt; onKeyDown
     * reads it to enforce askRateCooldown.
     */
    private static final String PREFERENCE_ASKRATE_TIME = "ask-rate-time";
    /**
     * Default of 1,200,000 ms (20 minutes). onCreate replaces it from AppSettings.askRateCooldown.
     */
    public static long askRateCooldown = 20 * 60 * 1000;

    /**
     * Reloaded from the israted preference in onResume and onKeyDown, and set by rateApp before it
     * is saved back; while true, neither the rate button nor the rating prompt appears.
     */
    public boolean rated = false;
    /**
     * Running total of more-games clicks. onResume reloads it from moregame_click_number, and
     * openMoreGames increments and saves it, so the count survives restarts.
     */
    public int moreGameClicks;
    /**
     * Cleared in onCreate and onDestroy; onClick checks it before showing an interstitial for the
     * blank canvas.
     */
    public AdHandle interstitial;

    public FirebaseAnalytics analytics;

    /**
     * Builds the event name from the label, so "blank" gives doodle_blank, and also passes the
     * label as the canvas parameter. analytics must already have been set by onCreate.
     */
    public final void logDoodleEvent(String backgroundLabel) {
        Bundle params = new Bundle();
        params.putString("canvas", backgroundLabel);
        analytics.logEvent(params, "doodle_".concat(backgroundLabel));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the Analytics instance
        analytics = FirebaseAnalytics.getInstance(this);
        // hide the title bar; go fullscreen unless AppUtils.isAmazonStore(this) is true
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (!AppUtils.isAmazonStore(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        String store = AppUtils.getStore(this);
        // compareTo returning 0 means an exact match, so LanviTecUtil is enabled only for the
        // GOOGLE_MARKET store string.
        LanviTecUtil.enabled = store.compareTo("GOOGLE_MARKET") == 0;

        // The cast throws ClassCastException unless the running activity is a KidooPreface; the
        // rest of onCreate writes that class's remoteConfig and appIconAdapter fields.
        KidooPreface preface = (KidooPreface) this;
        //Set the view to the new preface
        preface.setContentView(R.layout.new_preface);

        // Set up the ask_rate interval and cooldown time
        askRateInterval = AppSettings.askRateInterval;
        askRateCooldown = AppSettings.askRateCooldown;
        AppContainer instance = AppContainer.getInstance();
        instance.checkNotDeleted();
        // The remote config client comes from the container's component runtime and is kept on the
        // preface, where the settings, defaults, fetch and interval lookups below all read it.
        RemoteConfigProvider remoteConfigProvider = (RemoteConfigProvider) instance.componentRuntime.get(RemoteConfigProvider.class);
        preface.remoteConfig = remoteConfigProvider.getDefault();

        // Firebase Remote Config configuration
        com.google.android.gms.internal.ads.e_2 configSettings = new com.google.android.gms.internal.ads.e_2(1);
        configSettings.b = 60 * 60L;
        com.google.android.gms.internal.ads.e_2 configSettingsCopy = new com.google.android.gms.internal.ads.e_2(configSettings);

        RemoteConfigClient remoteConfig = preface.remoteConfig;
        // The settings task runs on the client's own executor and its returned task is discarded,
        // so the defaults and fetch below start without waiting for it.
        TaskUtil.call(new RemoteConfigTask(0, remoteConfig, configSettingsCopy), remoteConfig.executor);
        // Set the default values from the xml
        RemoteConfigClient defaultsRemote = preface.remoteConfig;
        ConfigSnapshot configDefaults = null;

        // Defaults are collected as strings from R.xml.remote_config_defaults; each entry element
        // needs both a key child and a value child.
        Map map = new HashMap();
        Context context = defaultsRemote.context;
        String key = null;
        String value = null;
        try {
            Resources resources = context.getResources();
            if (resources == null) {
                Log.e("FirebaseRemoteConfig", "Could not find the resources of the current context while trying to set defaults from an XML.");
            } else {
                XmlPullParser xmlPullParser = resources.getXml(R.xml.remote_config_defaults);
                int eventType = xmlPullParser.getEventType();
                String name = null;
                // Event types follow XmlPullParser: 1 ends the document, 2 is a start tag, 3 an
                // end tag and 4 text. A start tag records its name, text is filed under that name,
                // and an end tag clears it.
                while (eventType != 1) {
                    if (eventType == 2) {
                        name = xmlPullParser.getName();
                    } else if (eventType != 3) {
                        if (eventType == 4 && name != null) {
                            char tagIndex;
                            // Dispatch is on the tag name's hash and is then confirmed with
                            // equals. key maps to 0, value maps to 1, and anything else maps to
                            // 65535, which only logs a warning; that includes a different name
                            // with a matching hash.
                            switch (name.hashCode()) {
                                case 106079:
                                    if (name.equals("key")) {
                                        tagIndex = 0;
                                        break;
                                    }
                                    tagIndex = 65535;
                                    break;
                                case 111972721:
                                    if (name.equals("value")) {
                                        tagIndex = 1;
                                        break;
                                    }
                                    tagIndex = 65535;
                                    break;
                                default:
                                    tagIndex = 65535;
                                    break;
                            }
                            if (tagIndex == 0) {
                                key = xmlPullParser.getText();
                            } else if (tagIndex != 1) {
                                Log.w("FirebaseRemoteConfig", "Encountered an unexpected tag while parsing the defaults XML.");
                            } else value = xmlPullParser.getText();
                        }
                    } else {
                        // At the end of an entry, a complete pair goes into the map and an
                        // incomplete one is dropped with a warning. An entry with only a key, for
                        // example, adds nothing. key and value reset either way, so one entry's
                        // text never carries into the next.
                        if (xmlPullParser.getName().equals("entry")) {
                            if (key != null && value != null) {
                                map.put(key, value);
                            } else {
                                Log.w("FirebaseRemoteConfig", "An entry in the defaults XML has an invalid key and/or value tag.");
                            }
                            key = null;
                            value = null;
                        }
                        // Every end tag clears name, so whitespace text between elements fails the
                        // name check and is not taken as a key or value.
                        name = null;
                    }
                    eventType = xmlPullParser.next();
                }
            }
        } catch (XmlPullParserException e) {
            // A parse error stops reading but keeps the entries already in the map, and those
            // still go into the snapshot below.
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        } catch (IOException e) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        }

        try {
            // The defaults become a snapshot with an empty array, an empty object and a zero last
            // argument; a JSONException leaves configDefaults null.
            configDefaults = new ConfigSnapshot(new JSONObject(map), ConfigSnapshot.defaultFetchTime, new JSONArray(), new JSONObject(), 0L);
        } catch (JSONException e) {
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
        }

        // With no snapshot, a completed null-result task is made and dropped. Otherwise the
        // snapshot is stored through defaultsStore, followed on success by ComponentFactory(7) on
        // the immediate executor.
        if (configDefaults == null) {
            TaskUtil.forResult(null);
        } else defaultsRemote.defaultsStore.put(configDefaults).onSuccessTask(ImmediateExecutor.INSTANCE, new ComponentFactory(7));

        // Fetch the remote config and activate it
        RemoteConfigClient remote = preface.remoteConfig;
        FetchHandler fetchEndpointClient = remote.fetchHandler;
        FetchMetadata metadata = fetchEndpointClient.metadata;
        long defaultInterval = FetchHandler.defaultMinimumFetchInterval;
        // The stored minimum fetch interval is used, falling back to FetchHandler's default when
        // the preference is absent.
        long minimumFetchInterval = metadata.prefs.getLong("minimum_fetch_interval_in_seconds", defaultInterval);
        // The custom headers are copied into a new map before the fetch-type header is added, so
        // the handler's own map is left unchanged.
        HashMap headers = new HashMap(fetchEndpointClient.customHeaders);
        headers.put("X-Firebase-RC-Fetch-Type", "BASE/1");
        TaskBase idTask = fetchEndpointClient.installations.getId();
        FetchContinuation fetchContinuation = new FetchContinuation(fetchEndpointClient, minimumFetchInterval, headers);
        // The chain runs in this order: installation ID, then FetchContinuation on the handler's
        // executor, then ComponentFactory(8) inline, then ActivateContinuation on the client
        // executor.
        TaskImpl task = idTask.continueWithTask(fetchEndpointClient.executor, fetchContinuation).onSuccessTask(ImmediateExecutor.INSTANCE, new ComponentFactory(8));
        ActivateContinuation activate = new ActivateContinuation(remote);

        TaskImpl activateTask = task.onSuccessTask(remote.executor, activate);

        final SuccessCallback onSuccess = new SuccessCallback(5, this);

        // Deliver the success result on the task executor
        HandlerExecutor executor = TaskExecutorHolder.mainThread;
        // The success callback is queued straight on the activate task's listener queue with the
        // main-thread executor as its target.
        SuccessListenerEntry successTask = new SuccessListenerEntry(executor, onSuccess);
        activateTask.listenerQueue.add(successTask);

        // The lifecycle fragment is looked up first in the weak per-activity cache, then by tag in
        // the fragment manager, and it is created and added if absent or being removed. The cache
        // keys weakly and stores a WeakReference, so it keeps neither the activity nor the
        // fragment alive.
        WeakHashMap fragmentsByActivity = LifecycleFragmentImpl.fragmentsByActivity;

        Reference reference = (WeakReference) fragmentsByActivity.get(this);
        LifecycleFragmentImpl fragment = reference != null ? (LifecycleFragmentImpl) reference.get() : null;

        if (fragment == null) {
            try {
                fragment = (LifecycleFragmentImpl) getFragmentManager().findFragmentByTag("LifecycleFragmentImpl");
            } catch (ClassCastException e) {
                throw new IllegalStateException("Fragment with tag LifecycleFragmentImpl is not a LifecycleFragmentImpl", e);
            }
            if (fragment == null || fragment.isRemoving()) {
                fragment = new LifecycleFragmentImpl();
                // commitAllowingStateLoss lets the add go through even if the activity's state has
                // already been saved.
                getFragmentManager().beginTransaction().add(fragment, "LifecycleFragmentImpl").commitAllowingStateLoss();
            }

            // Remember the fragment for this activity
            fragmentsByActivity.put(this, new WeakReference(fragment));
        }

        // Get or create the stop callback registered on the fragment
        TaskOnStopCallback stopCallback;
        // The stop callback is looked up under the fragment's lock, and the success entry is then
        // added weakly to its listener list under that list's lock.
        synchronized (fragment) {
            stopCallback = (TaskOnStopCallback) fragment.callbacks.get("TaskOnStopCallback");
            if (stopCallback == null) {
                stopCallback = new TaskOnStopCallback(fragment);
            }
        }
        synchronized (stopCallback.listeners) {
            stopCallback.listeners.add(new WeakReference(successTask));
        }

        // Listeners are flushed only after both the queue entry and the stop registration are in
        // place.
        activateTask.notifyListeners();

        //Set onclick listeners of buttons
        Button chooseImageButton = (Button) findViewById(R.id.preface_button_doodle_on_canvas);
        chooseImageButton.setOnClickListener(this);

        Button takePhotoButton = (Button) findViewById(R.id.preface_button_doodle_on_photo);
        // The photo button may be absent from the layout, so it alone is null-checked before
        // wiring.
        if (takePhotoButton != null) takePhotoButton.setOnClickListener(this);

        Button buttonGallery = (Button) findViewById(R.id.preface_button_gallery);
        buttonGallery.setOnClickListener(this);

        Button moreGamesButton = (Button) findViewById(R.id.preface_button_more_games);
        moreGamesButton.setOnClickListener(this);

        ImageView rateButton = (ImageView) findViewById(R.id.preface_button_rate);
        rateButton.setOnClickListener(this);

        AdsInitListener listener = new AdsInitListener();
        AdsInitManager initManager = AdsInitManager.getInstance();

        // Start the Mobile Ads initialization
        boolean startInit = false;
        Object initLock = initManager.initLock;
        // Under initLock, only the first caller sets initializing and startInit. A caller arriving
        // during initialization just queues its listener, and one arriving after completion takes
        // the already-initialized path.
        synchronized (initLock) {
            if (initManager.initializing) {
                initManager.listeners.add(listener);
            } else if (initManager.initialized) {
                initManager.onAlreadyInitialized();
            } else {
                initManager.initializing = true;
                initManager.listeners.add(listener);
                startInit = true;
            }
        }
        if (startInit) {
            // Startup work runs outside initLock but under settingManagerLock. A RemoteException
            // from the setting manager is logged, and the thread choice below still runs.
            synchronized (initManager.settingManagerLock) {
                try {
                    initManager.loadSettingManager(this);
                    initManager.settingManager.y3(new AdsInitCallbackStub(initManager));
                    initManager.settingManager.H1(new ho());
                } catch (RemoteException e) {
                    AppUtils.logError("MobileAdsSettingManager initialization failed", e);
                }
                rh.a(this);
                // The background executor is tried first and the secondary one second, each
                // needing its own flag check plus the registry flag rh.ha. Failing both,
                // initialize runs synchronously on this thread.
                if (((Boolean) ti.a.l()).booleanValue() && ((Boolean) AdsFlagRegistry.instance.flags.get(rh.ha)).booleanValue()) {
                    AppUtils.logDebug("Initializing on bg thread");
                    AdExecutors.background.execute(new AdsInitRunnable(initManager, this, 0));
                } else if (((Boolean) ti.b.l()).booleanValue() && ((Boolean) AdsFlagRegistry.instance.flags.get(rh.ha)).booleanValue()) {
                    AdExecutors.secondary.execute(new AdsInitRunnable(initManager, this, 1));
                } else {
                    AppUtils.logDebug("Initializing on calling thread");
                    initManager.initialize(this);
                }
            }
        }

        ArrayList devices = new ArrayList();
        List<String> testdeviceId = Collections.singletonList("F0E75879B328C8B3E8F53968F2472B4C");
        devices.clear();
        if (testdeviceId != null) {
            devices.addAll(testdeviceId);
        }

        Object adSettingsLock = AdSettings.lock;

        // Record the start times if they are not set yet
        if (AdManager.startTime == 0) {
            AdManager.startTime = System.currentTimeMillis();
        }

        if (AdManager.lastShowTime == 0) {
            AdManager.lastShowTime = System.currentTimeMillis();
        }

        // The remote values are in seconds and are scaled to milliseconds, so 60 becomes 60,000.
        // The first argument is the general interval and the second the first-show time.
        AdManager.setIntervals(preface.remoteConfig.getLong("firebase_general_interstitial_ads_interval") * 1000L, 1000L * preface.remoteConfig.getLong("firebase_first_interstitial_ads_show_time"));
        interstitial = null;

        PromoDialog.appIds = KidooPreface.promoAppIds;
        Context appContext = preface.getApplicationContext();
        long currentTimeMillis = System.currentTimeMillis();
        // The first promo is held off until 1,200,000 ms (20 minutes) from now; a time that is
        // already set is left alone by later onCreate calls.
        if (PromoDialog.lastShownTime == 0) PromoDialog.lastShownTime = 1200000 + currentTimeMillis;

        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("ads_status", 0);
        // Restores the promo index saved by the last onDestroy, or -1 when none was saved.
        PromoDialog.lastShownId = prefs.getInt("current_app_index", -1);
        AppIconAdapter appIconAdapter = new AppIconAdapter(preface);
        preface.appIconAdapter = appIconAdapter;

        int[] attrsToResolve = {android.R.attr.numColumns, android.R.attr.padding};
        // numColumns falls back to 3 when the style lacks it; recycle must come after the read,
        // since it hands the TypedArray back.
        TypedArray typedArray = obtainStyledAttributes(R.style.PaintingThumbnailGallery, attrsToResolve);
        int numColumns = typedArray.getInt(0, 3);
        typedArray.recycle();
        SharedValues.galleryColumns = numColumns;

        // Set the Firebase Campaign and Source parameters
        LanviTecUtil.campaign = "house_ads";
        LanviTecUtil.source = "KidsDoodle";
    }

    @Override
    public final void onDestroy() {
        // Save the current app index
        SharedPreferences prefs;
        // Persists the promo index so the next onCreate resumes from it; commit writes
        // synchronously before the activity is torn down.
        prefs = getSharedPreferences("ads_status", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("current_app_index", PromoDialog.lastShownId);
        editor.commit();

        interstitial = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // For the canvas button, an interstitial is shown if one is held, doodle_blank is logged,
        // and then KidooPrirafen starts with the action string New Blank Canvas.
        if (v.getId() == R.id.preface_button_doodle_on_canvas) {
            KidooPreface preface = (KidooPreface) this;

            if (preface.interstitial != null) {
                AdManager.showInterstitial();
            }

            // Use Firebase Analytics to log click event
            preface.logDoodleEvent("blank");

            Intent intent = new Intent();
            intent.setAction("New Blank Canvas");
            intent.setClass(preface, KidooPrirafen.class);
            preface.startActivity(intent);
        } else if (v.getId() == R.id.preface_button_doodle_on_photo) {
            AdManager.doodleOnPhoto(this);

        } else if (v.getId() == R.id.preface_button_more_games) {
            openMoreGames();
        } else if (v.getId() == R.id.preface_button_gallery) {
            KidooPreface preface = (KidooPreface) this;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setClass(preface, KidooThumbnailActivity.class);
            // The thumbnail gallery is opened for a result under request code 2.
            preface.startActivityForResult(intent, 2);
        } else if (v.getId() == R.id.preface_button_rate) {

            //Display the rating dialog
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);

            // Only two buttons: cancel maps to ASK_RATE_BTN_CANCEL, which DialogButtonListener
            // ignores, and rate calls rateApp without finishing the activity.
            dialog.setTitle(R.string.preface_rate_title);
            dialog.setMessage(R.string.preface_rate_msg)
                    .setCancelable(true)
                    .setPositiveButton(R.string.preface_rate_cancel,
                            new DialogButtonListener(this, ASK_RATE_BTN_CANCEL))
                    .setNeutralButton(R.string.preface_rate,
                            new DialogButtonListener(this, ASK_RATE_BTN_RATE));

            AlertDialog alert = dialog.create();
            alert.show();
        }
    }

    public static void rateApp(PrefaceBaseActivity activity) {
        // rated is set before the store launch, so the flag is saved even when no app can open the
        // link and the exception is swallowed.
        activity.rated = true;
        Context context = activity.getApplicationContext();
        try {
            Intent intent = null;

            // When AppUtils.isAmazonStore is true, a web details page is opened by package name.
            // Otherwise a market details URI with LanviTecUtil's referrer parameters is used.
            if (AppUtils.isAmazonStore(context)) {
                Uri uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p="
                        + context.getPackageName());
                intent = new Intent(Intent.ACTION_VIEW, uri);
                // The launch goes through the application context, which is not an activity, so
                // FLAG_ACTIVITY_NEW_TASK is required.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {

                Uri uri = Uri.parse("market://details?id=" + context.getPackageName()
                        + LanviTecUtil.buildReferrerParams());
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // ignore when the store page cannot be opened
        }

        // Saved to this activity's own preferences, the same file onResume and onKeyDown read
        // israted from, so the rate button and the rating prompt stop appearing.
        SharedPreferences prefs = activity.getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("israted", activity.rated);
        editor.commit();
    }

    // Count the click and open the store page
    public final void openMoreGames() {
        moreGameClicks++;

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Saved on every click so the total persists; onResume reloads it.
        editor.putInt("moregame_click_number", moreGameClicks);
        editor.commit();

        String store = AppUtils.getStore(this);
        if (store.compareTo("GOOGLE_MARKET") == 0) {
            LanviTecUtil.openOwnStore(this);
        } else LanviTecUtil.openOwnStore(this);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Action codes for DialogButtonListener. Its switch handles 1, 2, 4 and 5; the cancel codes 0,
     * 3 and 6 fall to its default and only dismiss the dialog.
     */
    static final int QUIT_BTN_CANCEL = 0;
    static final int QUIT_BTN_QUIT = 1;
    static final int ASK_QUIT_BTN_CANCEL = 3;
    static final int ASK_QUIT_BTN_RATE = 2;
    static final int ASK_QUIT_BTN_QUIT = 4;
    static final int ASK_RATE_BTN_CANCEL = 6;
    static final int ASK_RATE_BTN_RATE = 5;

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only a back key press is consumed and returns true; every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            // check if app was rated before
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            rated = prefs.getBoolean("israted", false);

            //check if ask rate interval has elapsed
            boolean askRateIntervalElapsed = false;
            long now = System.currentTimeMillis();

            // Asking needs both conditions: sessionTime past askRateInterval, and the cooldown
            // passed since the last ask. A first ask reads 0, so now - 0 always exceeds the
            // cooldown.
            if (AdManager.sessionTime > askRateInterval) askRateIntervalElapsed = true;

            boolean askRate = false;

            //if not rated yet, was the last ask longer ago than the cooldown time?
            if (!rated && askRateIntervalElapsed) {
                long prevAskRateTime = prefs.getLong(PREFERENCE_ASKRATE_TIME, 0);
                long timeElapsedSinceLastAskRate = now - prevAskRateTime;

                // Example with the defaults: sessionTime 3,700,000 ms passes the one-hour
                // interval. A last ask 1,000,000 ms ago is under the 1,200,000 ms cooldown, so the
                // plain quit dialog shows; at 1,300,000 ms the rating dialog shows. now is saved
                // as soon as the prompt is chosen, before any button is pressed.
                if (timeElapsedSinceLastAskRate > askRateCooldown) {
                    askRate = true;
                    // update prev ask rate time
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong(PREFERENCE_ASKRATE_TIME, now);
                    editor.commit();
                } else askRate = false;
            }

            //ask the user to rate before quitting, otherwise just ask if he wants to quit

            if (!rated && askRate) {

                //Display the rating dialog
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);

                // Three buttons: quit finishes the activity, rate opens the store and then
                // finishes, and cancel only closes the dialog.
                dialog.setTitle(R.string.preface_quit_title);
                dialog.setMessage(R.string.preface_quit_rate_msg)
                        .setCancelable(true)
                        .setNeutralButton(R.string.preface_quit_yes,
                                new DialogButtonListener(this, ASK_QUIT_BTN_QUIT))
                        .setNegativeButton(R.string.preface_quit_cancel,
                                new DialogButtonListener(this, ASK_QUIT_BTN_CANCEL))
                        .setPositiveButton(R.string.preface_quit_rate,
                                new DialogButtonListener(this, ASK_QUIT_BTN_RATE));

                AlertDialog alert = dialog.create();
                alert.show();

            } else {
                //Display a quit dialog
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);

                // Plain quit dialog: quit finishes the activity, and cancel only closes the
                // dialog.
                dialog.setTitle(R.string.preface_quit_title);
                dialog.setMessage(R.string.preface_quit_msg)
                        .setCancelable(true)
                        .setPositiveButton(R.string.preface_quit_yes,
                                new DialogButtonListener(this, QUIT_BTN_QUIT))
                        .setNeutralButton(R.string.preface_quit_cancel,
                                new DialogButtonListener(this, QUIT_BTN_CANCEL));

                // Create the alert dialog
                AlertDialog alert = dialog.create();
                alert.show();
            }
        } else {
            // other keys go to the default handling
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 1, each permission is logged with its grant result; both arrays are
        // read at the same index.
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                Log.i("MainActivity",
                        "\u7533\u8bf7\u7684\u6743\u9650\u4e3a\uff1a" + permissions[i] + ",\u7533\u8bf7\u7ed3\u679c\uff1a"
                        + grantResults[i]);
            }
        }
    }

    //
    //   Activity Lifecycle
    //
    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // On every return the rated flag is refreshed from preferences. The rate button shows only
        // when the app is not rated and sessionTime exceeds askRateInterval, the same elapsed test
        // onKeyDown uses.
        ImageView rate = (ImageView) findViewById(R.id.preface_button_rate);
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        rated = prefs.getBoolean("israted", false);
        if (rated || AdManager.sessionTime <= askRateInterval) rate.setVisibility(View.GONE);
        else {
            rate.setVisibility(View.VISIBLE);
        }

        Button moreGames = (Button) findViewById(R.id.preface_button_more_games);
        // The more-games button is always hidden here. moreGameClicks is reloaded so openMoreGames
        // keeps counting from the saved total.
        moreGames.setVisibility(View.GONE);
        moreGameClicks = getPreferences(MODE_PRIVATE).getInt("moregame_click_number", 0);
    }

    @Override
    public final void onStop() {
        super.onStop();
    }
}
