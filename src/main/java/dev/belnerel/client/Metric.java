package dev.belnerel.client;

import dev.belnerel.client.config.DisplayMode;
import dev.belnerel.net.ServerStatsData;

/**
 * Every stat BelneRel can display. Each metric knows its display label, units,
 * the color used for its graph line / text, and how that color behaves when
 * "Color Coding" is enabled.
 * <p>
 * Color-coding maps the live value through a two-stage gradient
 * (green -> yellow -> red) using the per-metric {@link #good} and {@link #bad}
 * thresholds. For metrics where lower is better (ping, jitter, MSPT) low
 * values are good; for higher-is-better metrics (TPS, FPS) high values are
 * good. Counts / rates with no sensible "good" end are rendered with a neutral
 * color and never color-coded.
 */
public enum Metric {
    //           key            shortLabel longLabel            unit    base color   dec  neutral bigger  good   bad   fixedMax reqSrv defOn defMode
    PING        ("ping",        "Ping",    "Ping (latency)",   "ms",   0x4FC3F7,    0,   false,  false,  50.0,  250.0, 0,     false,  true,  DisplayMode.BOTH),
    JITTER      ("jitter",      "Jitter",  "Jitter",           "ms",   0x9575CD,    0,   false,  false,  3.0,   40.0,  0,     false,  true,  DisplayMode.TEXT),
    /**
     * TPS is the only metric with a nonzero fixedMax.
     */
    TPS         ("tps",         "TPS",     "Server TPS",       "",     0x81C784,    1,   false,  true,   20.0,  12.0,  20.0,  false,  true,  DisplayMode.BOTH),
    MSPT        ("mspt",        "MSPT",    "Tick time (MSPT)", "ms",   0xFFB74D,    1,   false,  false,  25.0,  50.0,  0,     true,   true,  DisplayMode.TEXT),
    RX          ("rx",          "DL",      "Download",         "KB/s", 0x64B5F6,    1,   true,   false,  0,     0,     0,     false,  true,  DisplayMode.GRAPH),
    TX          ("tx",          "UL",      "Upload",           "KB/s", 0xFFD54F,    1,   true,   false,  0,     0,     0,     false,  true,  DisplayMode.GRAPH),
    RX_PKT      ("rxPackets",   "In/s",    "Packets in",       "/s",   0x4DD0E1,    0,   true,   false,  0,     0,     0,     false,  false, DisplayMode.TEXT),
    TX_PKT      ("txPackets",   "Out/s",   "Packets out",      "/s",   0xF06292,    0,   true,   false,  0,     0,     0,     false,  false, DisplayMode.TEXT),
    FPS         ("fps",         "FPS",     "Client FPS",       "",     0xAED581,    0,   false,  true,   60.0,  20.0,  0,     false,  true,  DisplayMode.TEXT),
    CHUNKS      ("chunks",      "Chunks",  "Loaded chunks",    "",     0x90A4AE,    0,   true,   false,  0,     0,     0,     true,   false, DisplayMode.TEXT),
    ENTITIES    ("entities",    "Entities","Entities",         "",     0xBA68C8,    0,   true,   false,  0,     0,     0,     true,   false, DisplayMode.TEXT),
    PLAYERS     ("players",     "Players", "Players online",   "",     0x4DB6AC,    0,   true,   false,  0,     0,     0,     true,   false, DisplayMode.TEXT),
    SERVER_PING ("serverPing",  "S.Ping",  "Server-side ping", "ms",   0x80DEEA,    0,   false,  false,  50.0,  250.0, 0,     true,   false, DisplayMode.TEXT);

    public final String key;
    public final String shortLabel;
    public final String longLabel;
    public final String unit;
    public final int baseColor;
    public final int decimals;
    public final boolean neutral;       // never color-coded (counts, rates)
    public final boolean higherIsBetter;
    public final double good;           // value for the "good" (green) end
    public final double bad;            // value for the "bad" (red) end
    public final double fixedMax;
    public final boolean requiresServer;
    public final boolean defaultEnabled;
    public final DisplayMode defaultMode;

    Metric(String key, String shortLabel, String longLabel, String unit, int baseColor,
           int decimals, boolean neutral, boolean higherIsBetter,
           double good, double bad, double fixedMax,
           boolean requiresServer, boolean defaultEnabled, DisplayMode defaultMode) {
        this.key = key;
        this.shortLabel = shortLabel;
        this.longLabel = longLabel;
        this.unit = unit;
        this.baseColor = baseColor;
        this.decimals = decimals;
        this.neutral = neutral;
        this.higherIsBetter = higherIsBetter;
        this.good = good;
        this.bad = bad;
        this.fixedMax = fixedMax;
        this.requiresServer = requiresServer;
        this.defaultEnabled = defaultEnabled;
        this.defaultMode = defaultMode;
    }

    /** The {@link dev.belnerel.net.ServerStatsData} mask bit this metric depends on, or 0 if none. */
    public int serverBit() {
        // TPS has no bit here even though the server sends it under F_TPS. It falls back to
        // the client estimate, so it always counts as available. These values must match the mask
        // bits tested in NetworkStats.sample.
        switch (this) {
            case MSPT:   return ServerStatsData.F_MSPT;
            case CHUNKS: return ServerStatsData.F_CHUNKS;
            case ENTITIES: return ServerStatsData.F_ENTITIES;
            case PLAYERS: return ServerStatsData.F_PLAYERS;
            case SERVER_PING: return ServerStatsData.F_PING;
            default: return 0;
        }
    }

    /** Format a value for display with this metric's precision and unit. */
    public String format(double value) {
        // Missing data (NaN) is shown as an em dash rather than a number.
        if (Double.isNaN(value)) return "\u2014";
        String num;
        if (decimals <= 0) {
            // Whole-number metrics round half up, so 2.5 shows as "3".
            num = Long.toString(Math.round(value));
        } else {
            // String.format uses the default locale, so the decimal separator may be a comma.
            num = String.format("%." + decimals + "f", value);
        }
        return unit.isEmpty() ? num : num + " " + unit;
    }

    /**
     * Resolve the color for a value. When {@code colorCoded} is true and the
     * metric has meaningful good/bad thresholds, interpolate green -> yellow ->
     * red; otherwise return the metric's fixed base color.
     */
    public int colorFor(double value, boolean colorCoded) {
        // The good == bad check also keeps the formulas below from dividing by zero on rows whose
        // thresholds are both 0.
        if (neutral || !colorCoded || Double.isNaN(value) || good == bad) {
            return baseColor;
        }
        double t; // 0 = good, 1 = bad
        if (higherIsBetter) {
            // For TPS (good 20, bad 12), a value of 16 gives t = 4 / 8 = 0.5, which is pure
            // yellow.
            t = (good - value) / (good - bad);
        } else {
            // For ping (good 50, bad 250), a value of 150 gives t = 100 / 200 = 0.5, which is
            // yellow.
            t = (value - good) / (bad - good);
        }
        // Values past either threshold are clamped, so they stay solid green or solid red.
        t = Math.max(0.0, Math.min(1.0, t));
        int green = 0x55FF55;
        int yellow = 0xFFE14D;
        int red = 0xFF5555;
        // The two halves each span 0..1, so t = 0.25 lands halfway between green and yellow.
        if (t < 0.5) {
            return lerpColor(green, yellow, t * 2.0);
        }
        return lerpColor(yellow, red, (t - 0.5) * 2.0);
    }

    private static int lerpColor(int a, int b, double t) {
        // Only the RGB bytes are read; any alpha byte in the inputs is ignored.
        int ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        int r = (int) Math.round(ar + (br - ar) * t);
        int g = (int) Math.round(ag + (bg - ag) * t);
        int bl = (int) Math.round(ab + (bb - ab) * t);
        // The top byte of the result is always zero, so it carries no alpha.
        return (r << 16) | (g << 8) | bl;
    }
}
