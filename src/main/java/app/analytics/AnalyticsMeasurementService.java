/*
 * Implements the analytics interface by routing each call to the API of a MeasurementService.
 * Writes go straight to the API. Events and conditional properties are stamped with wall-clock
 * time, while exposures use elapsed realtime. Reads of user properties run on the service's worker
 * thread through a blocking call capped at 5000 ms. These reads are refused with a logged warning
 * and an empty result when called from the worker or main thread. Screen queries read the current
 * screen of the owner's screen tracker. The constructor requires an initialized API, and most
 * methods reach shared state through the API's owner, cast to MeasurementService.
 */
package app.analytics;

import android.os.Bundle;
import android.os.SystemClock;

import androidx.fragment.app.h_2;
import androidx.fragment.app.i_2;

import app.checks.Require;
import app.collection.CompactMap;
import app.component.ComponentBase;
import app.measurement.ExposureTracker;
import app.measurement.MeasurementApi;
import app.measurement.MeasurementLog;
import app.measurement.MeasurementService;
import app.measurement.MeasurementUtils;
import app.measurement.ScreenInfo;
import app.measurement.ScreenTracker;
import app.measurement.UserProperty;
import app.measurement.WorkerScheduler;
import app.threads.ThreadCheck;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public final class AnalyticsMeasurementService extends MeasurementBase {

    /**
     * The API taken from service at construction; most methods go through it and its owner, which
     * is always cast to MeasurementService.
     */
    public final MeasurementApi delegate;
    public final MeasurementService service;

    public AnalyticsMeasurementService(MeasurementService service) {
        Require.notNull(service);
        this.service = service;
        MeasurementApi api = service.api;
        // Fails unless the API is initialized, so delegate is never stored before it is ready.
        MeasurementService.requireInitialized(api);
        this.delegate = api;
    }

    /**
     * Returns the fetched non-null values keyed by property name; each refused or timed-out call
     * returns the immutable Collections.emptyMap() instead of throwing.
     */
    @Override
    public final Map getUserProperties(String origin, String name, boolean includeInternal) {
        MeasurementApi api = this.delegate;
        MeasurementService owner = (MeasurementService) api.owner;
        WorkerScheduler worker = owner.worker;
        MeasurementService.requireReady(worker);
        boolean onWorker = worker.isOnWorkerThread();
        MeasurementLog log = owner.log;
        String message;
        // Calls from the worker thread or the main thread are refused with a warning; only other
        // threads reach the blocking fetch.
        if (onWorker) {
            MeasurementService.requireReady(log);
            message = "Cannot get user properties from analytics worker thread";
            log.warning.log(message);
        } else if (!ThreadCheck.isMainThread()) {
            AtomicReference reference = new AtomicReference();
            WorkerScheduler scheduler = owner.worker;
            MeasurementService.requireReady(scheduler);
            // Blocks for up to 5000 ms while the task, built from the API, the reference and the
            // arguments, runs on the worker and stores its list in reference.
            scheduler.runAndWait(reference, 5000L, "get user properties", new h_2(api, reference, origin, name, includeInternal));
            List properties = (List) reference.get();
            // A null reference after runAndWait is handled as a timeout, as the warning below
            // states.
            if (properties != null) {
                CompactMap result = new CompactMap(properties.size());
                for (UserProperty property : (List<UserProperty>) properties) {
                    Object value = property.getValue();
                    // Properties with null values are dropped, so a list of 3 with one unset value
                    // gives a map of 2 entries.
                    if (value != null) {
                        result.put(property.name, value);
                    }
                }
                return result;
            }
            MeasurementService.requireReady(log);
            Boolean includeInternalFlag = includeInternal;
            log.warning.logValue(includeInternalFlag, "Timed out waiting for handle get user properties, includeInternal");
        } else {
            MeasurementService.requireReady(log);
            message = "Cannot get user properties from main thread";
            log.warning.log(message);
        }
        return Collections.emptyMap();
    }

    /**
     * Stamps the property with System.currentTimeMillis; the getClass call throws only if the
     * owner's clock is null.
     */
    @Override
    public final void setConditionalUserProperty(Bundle bundle) {
        MeasurementApi api = this.delegate;
        ((MeasurementService) api.owner).clock.getClass();
        api.setConditionalUserProperty(bundle, System.currentTimeMillis());
    }

    @Override
    public final void clearConditionalUserProperty(String origin, String name, Bundle bundle) {
        // Reads service.api again rather than delegate and checks initialization again before
        // clearing.
        MeasurementApi api = this.service.api;
        MeasurementService.requireInitialized(api);
        api.clearConditionalUserProperty(origin, name, bundle);
    }

    /**
     * Logs the event stamped with the current wall-clock time; the two true flags are passed
     * unchanged to the API.
     */
    @Override
    public final void logEvent(String origin, String name, Bundle params) {
        MeasurementApi api = this.delegate;
        ((MeasurementService) api.owner).clock.getClass();
        api.logEvent(origin, name, params, true, true, System.currentTimeMillis());
    }

    /**
     * Uses the same thread rules and 5000 ms wait as getUserProperties, but a refusal returns a
     * new mutable empty list, and a result is converted through MeasurementUtils.toArrayList.
     */
    @Override
    public final List getConditionalUserProperties(String origin, String name) {
        MeasurementApi api = this.delegate;
        MeasurementService owner = (MeasurementService) api.owner;
        WorkerScheduler worker = owner.worker;
        MeasurementService.requireReady(worker);
        if (worker.isOnWorkerThread()) {
            MeasurementLog log = owner.log;
            MeasurementService.requireReady(log);
            log.warning.log("Cannot get conditional user properties from analytics worker thread");
            return new ArrayList(0);
        } else if (ThreadCheck.isMainThread()) {
            MeasurementLog log = owner.log;
            MeasurementService.requireReady(log);
            log.warning.log("Cannot get conditional user properties from main thread");
            return new ArrayList(0);
        } else {
            AtomicReference reference = new AtomicReference();
            WorkerScheduler scheduler = owner.worker;
            MeasurementService.requireReady(scheduler);
            scheduler.runAndWait(reference, 5000L, "get conditional user properties", new i_2(api, reference, origin, name));
            List properties = (List) reference.get();
            if (properties == null) {
                MeasurementLog log = owner.log;
                MeasurementService.requireReady(log);
                log.warning.logValue((Object) null, "Timed out waiting for get conditional user properties");
                return new ArrayList();
            } else {
                return MeasurementUtils.toArrayList(properties);
            }
        }
    }

    /**
     * Id generation is left to the service's utils, which must be present.
     */
    @Override
    public final long generateId() {
        MeasurementUtils utils = this.service.utils;
        MeasurementService.requirePresent(utils);
        return utils.nextId();
    }

    @Override
    public final String getAppId() {
        return this.delegate.getId();
    }

    /**
     * Checks that origin is non-empty, then returns the fixed limit 25 for any origin.
     */
    @Override
    public final int getMaxUserProperties(String origin) {
        ComponentBase component = this.delegate;
        component.getClass();
        Require.notEmpty(origin);
        ((MeasurementService) component.owner).getClass();
        return 25;
    }

    @Override
    public final String getScreenClass() {
        // Null when the tracker has no current screen.
        ScreenTracker tracker = ((MeasurementService) this.delegate.owner).screenTracker;
        MeasurementService.requireInitialized(tracker);
        ScreenInfo screen = tracker.currentScreen;
        return screen != null ? screen.className : null;
    }

    /**
     * Gives the same delegate id as getAppId.
     */
    @Override
    public final String getInstanceId() {
        return this.delegate.getId();
    }

    /**
     * SystemClock.elapsedRealtime counts from boot, so exposure times do not shift when the wall
     * clock is changed.
     */
    @Override
    public final void beginExposure(String name) {
        MeasurementService host = this.service;
        ExposureTracker tracker = host.getExposureTracker();
        host.clock.getClass();
        tracker.begin(name, SystemClock.elapsedRealtime());
    }

    @Override
    public final void endExposure(String name) {
        MeasurementService host = this.service;
        ExposureTracker tracker = host.getExposureTracker();
        host.clock.getClass();
        tracker.end(name, SystemClock.elapsedRealtime());
    }

    @Override
    public final String getScreenName() {
        ScreenTracker tracker = ((MeasurementService) this.delegate.owner).screenTracker;
        MeasurementService.requireInitialized(tracker);
        ScreenInfo screen = tracker.currentScreen;
        return screen != null ? screen.name : null;
    }
}
