/*
 * One metric's on/off flag and display mode; defaultFor seeds both from the metric's own defaults.
 */
package dev.belnerel.client.config;

import dev.belnerel.client.Metric;

/** Per-metric display toggle. */
public class MetricSettings {
    public boolean enabled;
    public DisplayMode mode = DisplayMode.BOTH;

    /**
     * Gson can build instances through this constructor; mode then stays BOTH unless the JSON sets
     * it.
     */
    public MetricSettings() {}

    public MetricSettings(boolean enabled, DisplayMode mode) {
        this.enabled = enabled;
        this.mode = mode;
    }

    public static MetricSettings defaultFor(Metric m) {
        return new MetricSettings(m.defaultEnabled, m.defaultMode);
    }
}
