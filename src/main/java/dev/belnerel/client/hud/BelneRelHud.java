package dev.belnerel.client.hud;

import dev.belnerel.client.Metric;
import dev.belnerel.client.NetworkStats;
import dev.belnerel.client.Series;
import dev.belnerel.client.config.ConfigManager;
import dev.belnerel.client.config.DisplayMode;
import dev.belnerel.client.config.BelneRelConfig;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Draws the stats panel either in-game at the configured anchor, or as a settings preview at an
 * origin the caller supplies.
 */
public class BelneRelHud {

    private static final int PAD = 4, ROW_GAP = 3, TITLE_H = 10, TEXT_H = 10;

    private static final int COLOR_LABEL       = 0xFFC8C8C8;
    private static final int COLOR_GRAPH_BG    = 0x30000000;
    private static final int COLOR_TIMEOUT     = 0xFFFF5555;   // red text
    private static final int RGB_TIMEOUT       = 0x00FF5555;
    private static final int COLOR_TIMEOUT_OVERLAY = 0x33FF5555; // faint red wash

    private final class_310 mc = class_310.method_1551();
    /**
     * Eased vertical scale for each unbounded metric, kept across frames. Fixed-range metrics
     * never get an entry.
     */
    private final EnumMap<Metric, Double> displayMax = new EnumMap<>(Metric.class);

    // ---- gameplay HUD ----

    public void render(class_332 ctx, float tickDelta) {
        var cfg = ConfigManager.get();
        if (!cfg.hudEnabled || mc.field_1724 == null) return;
        if (mc.field_1690.field_1842) return;

        var visible = visibleMetrics(cfg);
        if (visible.isEmpty()) return;

        int[] size = measurePanel(cfg, visible);
        double scale = cfg.scale / 100.0;
        int screenW = mc.method_22683().method_4486();
        int screenH = mc.method_22683().method_4502();
        // Rounded up so the anchor reserves at least the drawn size. For example, 125 px at 75%
        // gives 94.
        int scaledW = (int) Math.ceil(size[0] * scale);
        int scaledH = (int) Math.ceil(size[1] * scale);
        int ox = cfg.anchor.originX(screenW, scaledW, cfg.marginX);
        int oy = cfg.anchor.originY(screenH, scaledH, cfg.marginY);

        // drawAt measures the panel again itself. These numbers only place the origin.
        drawAt(ctx, tickDelta, cfg, visible, ox, oy, false);
    }

    // ---- preview used by the settings screen ----

    public void renderGhost(class_332 ctx, float tickDelta, BelneRelConfig cfg,
                            int originX, int originY) {
        var visible = visibleMetrics(cfg);
        // Unlike render, the preview still draws when no metrics are visible, showing a
        // placeholder line.
        drawAt(ctx, tickDelta, cfg, visible, originX, originY, true);
    }

    // ---- shared rendering ----

    public List<Metric> visibleMetrics(BelneRelConfig cfg) {
        NetworkStats stats = NetworkStats.getInstance();
        List<Metric> visible = new ArrayList<>();
        for (Metric m : Metric.values()) {
            if (cfg.get(m).enabled && stats.isAvailable(m)) visible.add(m);
        }
        return visible;
    }

    /** Logical panel width/height in unscaled HUD pixels. */
    public int[] measurePanel(BelneRelConfig cfg, List<Metric> visible) {
        // For example, two TEXT rows give 4 + 10 + 3 + 10 + 4 = 31. An empty list gives 18 for the
        // placeholder.
        int panelH = PAD;
        if (visible.isEmpty()) panelH += TEXT_H;   // "No metrics" line
        for (int i = 0; i < visible.size(); i++) {
            panelH += rowHeight(cfg.get(visible.get(i)).mode, cfg);
            // Gaps go only between rows, not after the last one.
            if (i < visible.size() - 1) panelH += ROW_GAP;
        }
        panelH += PAD;
        return new int[]{cfg.panelWidth, panelH};
    }

    private void drawAt(class_332 ctx, float tickDelta, BelneRelConfig cfg,
                        List<Metric> visible, int originX, int originY, boolean preview) {
        if (visible.isEmpty() && !preview) return;

        NetworkStats stats = NetworkStats.getInstance();
        // History holds one sample per 250 ms; convert the configured seconds to a sample count.
        int windowSamples = Math.max(2, (int) (cfg.historySeconds * 1000L / NetworkStats.SAMPLE_MS));
        // PAD is left on both sides, so a panelWidth of 120 leaves 112.
        int contentW = cfg.panelWidth - PAD * 2;

        int[] size = measurePanel(cfg, visible);
        int panelW = size[0], panelH = size[1];
        double scale = cfg.scale / 100.0;

        // Everything below is in panel-local, unscaled coordinates. Every path after this push
        // reaches the pop at the end, so early returns must stay above it.
        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(originX, originY);
        ctx.method_51448().scale((float) scale, (float) scale);

        // Faint panel backdrop — always drawn while previewing.
        if (cfg.showBackground || preview) {
            // When previewing with the background off, opacity falls back to 25%, which is alpha
            // 63. 100% gives 255.
            int pct = cfg.showBackground ? cfg.backgroundOpacity : 25;
            int alpha = (pct * 255 / 100);
            // alpha << 24 with zero RGB gives a black wash at that opacity.
            ctx.method_25294(0, 0, panelW, panelH, alpha << 24);
            int border = (Math.min(0x40, alpha + 30) << 24) | 0xFFFFFF;
            ctx.method_25294(0, 0, panelW, 1, border);
            ctx.method_25294(0, panelH - 1, panelW, panelH, border);
        }

        if (visible.isEmpty()) {
            ctx.method_51433(mc.field_1772, "No metrics enabled", PAD, PAD + 1, 0xFFFF7777, true);
        } else {
            // Each row advances y by its height plus ROW_GAP, matching measurePanel. The trailing
            // gap after the last row is never used.
            int y = PAD;
            for (int i = 0; i < visible.size(); i++) {
                Metric m = visible.get(i);
                DisplayMode mode = cfg.get(m).mode;
                y = drawMetric(ctx, cfg, stats, m, mode, PAD, y, contentW, windowSamples);
                y += ROW_GAP;
            }
        }

        // Preview border so the anchor is obvious.
        if (preview) {
            int accent = 0x804FC3F7;
            ctx.method_25294(0, 0, panelW, 1, accent);
            ctx.method_25294(0, panelH - 1, panelW, panelH, accent);
            ctx.method_25294(0, 0, 1, panelH, accent);
            ctx.method_25294(panelW - 1, 0, panelW, panelH, accent);
        }

        ctx.method_51448().popMatrix();
    }

    /**
     * This must agree with the height drawMetric advances, or the measured panel and the drawn
     * rows drift apart.
     */
    private int rowHeight(DisplayMode mode, BelneRelConfig cfg) {
        if (mode == DisplayMode.TEXT) return TITLE_H;
        return TITLE_H + cfg.graphHeight;
    }

    /** Draws one metric row and returns the next y. */
    private int drawMetric(class_332 ctx, BelneRelConfig cfg, NetworkStats stats, Metric m,
                           DisplayMode mode, int x, int y, int w, int window) {
        Series series = stats.series(m);
        double latest = series.last();
        boolean timedOut = stats.isTimedOut(m);

        // A timeout overrides both colour and text, whatever the latest value is.
        int rgb = timedOut ? RGB_TIMEOUT : m.colorFor(latest, cfg.colorCoded);
        // The OR makes the alpha byte fully opaque, whatever rgb holds there.
        int valueColor = 0xFF000000 | rgb;
        int labelColor = timedOut ? COLOR_TIMEOUT : COLOR_LABEL;
        String valueText = timedOut ? "timeout" : m.format(latest);

        if (mode == DisplayMode.TEXT) {
            if (cfg.showTitles) ctx.method_51433(mc.field_1772, m.shortLabel, x, y + 1, labelColor, true);
            int vw = mc.field_1772.method_1727(valueText);
            // Right-aligned, so the value ends at the content's right edge.
            ctx.method_51433(mc.field_1772, valueText, x + w - vw, y + 1, valueColor, true);
            return y + TITLE_H;
        }

        // GRAPH and BOTH both draw the title row; BOTH also shows the live number.
        if (cfg.showTitles) ctx.method_51433(mc.field_1772, m.shortLabel, x, y, labelColor, true);
        if (mode == DisplayMode.BOTH) {
            int vw = mc.field_1772.method_1727(valueText);
            ctx.method_51433(mc.field_1772, valueText, x + w - vw, y, valueColor, true);
        }

        int gy = y + TITLE_H;
        int gh = cfg.graphHeight;
        ctx.method_25294(x, gy, x + w, gy + gh, COLOR_GRAPH_BG);
        drawSparkline(ctx, series, window, x, gy, w, gh, rgb, m);
        if (timedOut) {
            ctx.method_25294(x, gy, x + w, gy + gh, COLOR_TIMEOUT_OVERLAY);
            String t = "TIMEOUT";
            int tw = mc.field_1772.method_1727(t);
            // Centred assuming 8 px tall text. A 30 px graph puts it 11 px down.
            ctx.method_51433(mc.field_1772, t, x + (w - tw) / 2, gy + (gh - 8) / 2, COLOR_TIMEOUT, true);
        }
        return gy + gh;
    }

    /**
     * Strip-chart rendering: each pixel column is one horizontal slice of the window, filled from
     * the baseline up to the column's peak value, with a more opaque top edge so a sample reads as
     * a clean step rather than a floating ribbon.
     */
    private void drawSparkline(class_332 ctx, Series series, int window,
                               int x, int y, int w, int h, int rgb, Metric m) {
        // With fewer stored samples than the window, only the existing samples are plotted. The
        // early return also keeps w out of the division below.
        int wcount = Math.min(window, series.size());
        if (wcount <= 0 || w <= 0) return;

        double vmax = resolveScale(series, window, m);

        int fillCol = 0x66000000 | rgb;   // slice body — translucent fill
        int lineCol = 0xCC000000 | rgb;   // slice top edge — more opaque line
        int baseY = y + h;                // graph bottom is where a zero value sits

        // For example, 40 samples over 100 px is 0.4 per column, so each sample spans two or three
        // columns. 200 samples gives 2 per column.
        double samplesPerPx = wcount / (double) w;
        int prevTopY = Integer.MIN_VALUE;

        for (int px = 0; px < w; px++) {
            // Use the column's peak sample, not an average, so short spikes stay visible.
            int k0 = (int) Math.floor(px * samplesPerPx);
            int k1 = (int) Math.floor((px + 1) * samplesPerPx);
            // A column covering less than one sample still reads one, so no column is left empty.
            if (k1 <= k0) k1 = k0 + 1;
            if (k1 > wcount) k1 = wcount;
            // Keeps the last column from reading past wcount - 1.
            if (k0 >= wcount) k0 = wcount - 1;

            double peak = Double.NaN;
            for (int k = k0; k < k1; k++) {
                double v = series.windowValue(window, k);
                if (!Double.isNaN(v) && (Double.isNaN(peak) || v > peak)) peak = v;
            }
            if (Double.isNaN(peak)) {          // no sample in this column
                // Reset so the next column's edge is not joined across the gap.
                prevTopY = Integer.MIN_VALUE;
                continue;
            }
            if (peak < 0) peak = 0;

            // vmax is at least 1e-6, so this never divides by zero. For example, peak 50 with vmax
            // 100 and h 30 puts the top 15 px above the baseline.
            double frac = peak / vmax;
            if (frac > 1.0) frac = 1.0;
            int valY = (int) Math.round(baseY - frac * h);  // top of the filled slice
            if (valY < y) valY = y;
            else if (valY > baseY) valY = baseY;

            // Slice body: from the value's top edge down to the baseline.
            ctx.method_25294(x + px, valY, x + px + 1, baseY, fillCol);

            // top edge of the slice — spans to the neighbour column so a level change
            // shows as a clean vertical step rather than two free-floating horizontal bars
            int top = valY, bot = valY + 1;
            if (prevTopY != Integer.MIN_VALUE) {
                top = Math.min(valY, prevTopY);
                bot = Math.max(valY, prevTopY) + 1;
            }
            if (top < y) top = y;
            if (bot > baseY) bot = baseY;
            // A zero value sits on baseY, where the clamp above leaves no height. This keeps a 1
            // px line.
            if (bot <= top) bot = top + 1;
            ctx.method_25294(x + px, top, x + px + 1, bot, lineCol);
            prevTopY = valY;
        }
    }

    /**
     * Fixed metrics scale against their known range. Unbounded ones scale against the recent local
     * max with +15% headroom, eased toward the target by a few percent per frame so the scale
     * glides instead of snapping — peaks ride up toward the top rather than clipping, and recovery
     * is smooth.
     */
    private double resolveScale(Series series, int window, Metric m) {
        double target;
        if (m.fixedMax > 0) {
            target = m.fixedMax;
        } else {
            double recentMax = series.recentMax(window);
            // With no data yet the target is 0, which the floor below lifts to 1e-6.
            target = Double.isNaN(recentMax) ? 0 : recentMax * 1.15;
        }
        // The floor keeps drawSparkline's division finite.
        if (target < 1e-6) target = 1e-6;
        if (m.fixedMax > 0) return target;   // fixed range needs no easing

        Double cur = displayMax.get(m);
        double disp;
        if (cur == null || target >= cur) {
            disp = target;                          // clip-free: jump up instantly on new peaks
        } else {
            // This closes 3% of the gap per frame, so the fall depends on frame rate. With cur 100
            // and target 40, the next frame shows 98.2.
            disp = cur + (target - cur) * 0.03;     // ease down over tens of frames
        }
        displayMax.put(m, disp);
        return disp;
    }
}
