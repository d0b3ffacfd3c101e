/*
 * Empty abstract base through which analytics classes implement AnalyticsInterface.
 */
package app.analytics;

import app.measurement.AnalyticsInterface;

public abstract class MeasurementBase implements AnalyticsInterface {
}
