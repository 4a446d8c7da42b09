package dev.belnerel.client.config;

import dev.belnerel.client.Metric;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plain JSON-serialisable settings model. Values are edited by the in-game
 * {@link BelneRelConfigScreen} and persisted as JSON.
 */
public class BelneRelConfig {
    // Master and layout
    public boolean hudEnabled = true;
    public Anchor anchor = Anchor.TOP_LEFT;
    public int marginX = 4;
    public int marginY = 4;
    public int panelWidth = 104;
    public int scale = 100;            // %
    public int backgroundOpacity = 65; // %
    public boolean showBackground = true;
    public boolean showTitles = true;
    public boolean colorCoded = true;
    public int historySeconds = 30;
    public int graphHeight = 26;

    /** Keyed by {@link dev.belnerel.client.Metric#key}. */
    public Map<String, MetricSettings> metrics = new LinkedHashMap<>();

    /**
     * A lookup never returns null. A missing entry is created from the metric's defaults and
     * inserted, so this mutates the map. Insertion order is also the JSON order.
     */
    public MetricSettings get(Metric metric) {
        MetricSettings s = metrics.get(metric.key);
        if (s == null) {
            s = MetricSettings.defaultFor(metric);
            metrics.put(metric.key, s);
        }
        return s;
    }

    /** Fill missing entries and clamp values into sane ranges after loading from disk. */
    public void normalize() {
        if (metrics == null) metrics = new LinkedHashMap<>();
        for (Metric m : Metric.values()) {
            MetricSettings s = get(m);
            if (s.mode == null) s.mode = m.defaultMode;
        }
        if (anchor == null) anchor = Anchor.TOP_LEFT;
        marginX = clamp(marginX, 0, 1000);
        marginY = clamp(marginY, 0, 1000);
        panelWidth = clamp(panelWidth, 60, 240);
        scale = clamp(scale, 50, 200);
        backgroundOpacity = clamp(backgroundOpacity, 0, 100);
        historySeconds = clamp(historySeconds, 5, 120);
        graphHeight = clamp(graphHeight, 12, 60);
    }

    /** Overwrite this config in place from another (used to commit or reset the editor's working copy). */
    public void copyFrom(BelneRelConfig o) {
        hudEnabled = o.hudEnabled;
        anchor = o.anchor;
        marginX = o.marginX;
        marginY = o.marginY;
        panelWidth = o.panelWidth;
        scale = o.scale;
        backgroundOpacity = o.backgroundOpacity;
        showBackground = o.showBackground;
        showTitles = o.showTitles;
        colorCoded = o.colorCoded;
        historySeconds = o.historySeconds;
        graphHeight = o.graphHeight;
        this.metrics = new LinkedHashMap<>();
        for (Map.Entry<String, MetricSettings> e : o.metrics.entrySet()) {
            this.metrics.put(e.getKey(),
                    new MetricSettings(e.getValue().enabled, e.getValue().mode));
        }
        normalize();
    }

    /**
     * Assumes lo <= hi. Example: clamp(300, 60, 240) = 240.
     */
    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }
}
