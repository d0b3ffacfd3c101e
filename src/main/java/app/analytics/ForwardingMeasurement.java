/*
 * Adapts an AnalyticsInterface to MeasurementBase by passing each call and its arguments straight
 * to the delegate and returning its result. It adds no checks, threading or state, so thread
 * rules, timeouts and empty results all depend on the delegate.
 */
package app.analytics;

import android.os.Bundle;

import app.measurement.AnalyticsInterface;

import java.util.List;
import java.util.Map;

// wrapper.
public final class ForwardingMeasurement extends MeasurementBase {

    /**
     * The constructor does not check this for null; with a null delegate each method throws
     * NullPointerException when called.
     */
    public final AnalyticsInterface delegate;

    public ForwardingMeasurement(AnalyticsInterface delegate) {
        this.delegate = delegate;
    }

    /**
     * This method returns the delegate's map itself, with no copy made here.
     */
    @Override
    public final Map getUserProperties(String origin, String name, boolean includeInternal) {
        return delegate.getUserProperties(origin, name, includeInternal);
    }

    @Override
    public final void setConditionalUserProperty(Bundle bundle) {
        delegate.setConditionalUserProperty(bundle);
    }

    @Override
    public final void clearConditionalUserProperty(String origin, String name, Bundle bundle) {
        delegate.clearConditionalUserProperty(origin, name, bundle);
    }

    @Override
    public final void logEvent(String origin, String name, Bundle params) {
        delegate.logEvent(origin, name, params);
    }

    @Override
    public final List getConditionalUserProperties(String origin, String name) {
        return delegate.getConditionalUserProperties(origin, name);
    }

    @Override
    public final long generateId() {
        return delegate.generateId();
    }

    @Override
    public final String getAppId() {
        return delegate.getAppId();
    }

    @Override
    public final int getMaxUserProperties(String origin) {
        return delegate.getMaxUserProperties(origin);
    }

    @Override
    public final String getScreenClass() {
        return delegate.getScreenClass();
    }

    @Override
    public final String getInstanceId() {
        return delegate.getInstanceId();
    }

    @Override
    public final void beginExposure(String name) {
        delegate.beginExposure(name);
    }

    @Override
    public final void endExposure(String name) {
        delegate.endExposure(name);
    }

    @Override
    public final String getScreenName() {
        return delegate.getScreenName();
    }
}
