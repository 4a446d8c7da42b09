package dev.belnerel.client.config;

import dev.belnerel.client.Metric;
import dev.belnerel.client.NetworkStats;
import dev.belnerel.client.hud.BelneRelHud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_357;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_4265;
import net.minecraft.class_437;
import net.minecraft.class_5676;
import net.minecraft.class_6379;

import org.jetbrains.annotations.Nullable;

/**
 * Mod-Menu settings screen.
 *
 * Edits a detached working copy of the config ({@code working}) and the panel previews
 * <b>live as you change values</b>. Layout changes also briefly outline where the
 * panel will sit on screen. Nothing touches the real config (and therefore the
 * live HUD) until <b>Done</b>, which commits the working copy and persists it.
 * <b>Cancel</b> and <b>Esc</b> discard it.
 */
public class BelneRelConfigScreen extends class_437 {
    private static final int FRAME_MS = 3000;     // how long the position outline stays visible
    private static final int LIST_TOP = 38;
    private static final int ACCENT = 0x4FC3F7;  // RGB of the position outline

    private final class_437 parent;
    private final BelneRelConfig live;       // canonical config — only committed on Done
    private final BelneRelConfig working;    // detached working copy
    private final BelneRelHud hud = new BelneRelHud();
    private final boolean serverPresent;
    private OptionsList list;
    private final List<class_339> footerButtons = new ArrayList<>();
    /**
     * At MIN_VALUE, now minus this overflows to a negative number. drawFrame treats that as not
     * started, so no outline shows until the first layout change.
     */
    private long frameChangeMs = Long.MIN_VALUE;

    private BelneRelConfigScreen(class_437 parent) {
        super(class_2561.method_43470("BelneRel"));
        this.parent = parent;
        this.live = ConfigManager.get();
        this.working = ConfigManager.copyOf(live);
        // Read once, so the set of metric rows stays fixed while the screen is open. The status
        // line re-checks every frame and can disagree with it.
        this.serverPresent = NetworkStats.getInstance().serverFresh();
    }

    public static class_437 create(class_437 parent) {
        return new BelneRelConfigScreen(parent);
    }

    @Override
    protected void method_25426() {
        final int listBottom = this.field_22790 - 32;
        // HUD-options column on the left half (never behind the preview).
        final int listWidth = this.field_22789 / 2;
        // The height argument is unused by OptionsList; its height comes from listBottom -
        // LIST_TOP.
        list = new OptionsList(this.field_22787, listWidth, this.field_22790, LIST_TOP, listBottom, 22);
        buildRows();
        this.method_25429(list);

        int by = this.field_22790 - 26;
        footerButtons.clear();
        footerButtons.add(this.method_37063(class_4185.method_46430(class_2561.method_43470("Done"), b -> {
            // save() writes ConfigManager's instance, which live refers to, so the commit must
            // happen before it.
            live.copyFrom(working);  // commit the edited values to the canonical config
            ConfigManager.save();
            this.method_25419();
        }).method_46434(8, by, 72, 20).method_46431()));
        footerButtons.add(this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"),
                b -> this.method_25419()).method_46434(84, by, 72, 20).method_46431()));
        footerButtons.add(this.method_37063(class_4185.method_46430(class_2561.method_43470("Reset"), b -> {
            BelneRelConfig defaults = new BelneRelConfig();
            // Normalised so the defaults carry an entry for every metric.
            defaults.normalize();
            working.copyFrom(defaults);  // reset the preview, not (yet) the saved config
            markFrame();
            // Rebuilding is required, not cosmetic. copyFrom replaced working.metrics with new
            // objects, and the old rows' lambdas still write to the discarded MetricSettings.
            this.method_41843();
        }).method_46434(160, by, 72, 20).method_46431()));
    }

    private void buildRows() {
        list.add(row(boolCycler("HUD enabled", working.hudEnabled, v -> working.hudEnabled = v)));
        list.add(row(class_5676.<Anchor>method_32606(a -> class_2561.method_43470(pretty(a)))
                .method_32624(Anchor.values())
                .method_32619(working.anchor)
                .method_32617(0, 0, 100, 18, class_2561.method_43470("Position"),
                        (b, v) -> {
                            working.anchor = v;
                            markFrame();
                        })));
        list.add(row(frameSlider("Margin X", "px", 0, 200, working.marginX, v -> working.marginX = v)));
        list.add(row(frameSlider("Margin Y", "px", 0, 200, working.marginY, v -> working.marginY = v)));
        list.add(row(frameSlider("Width", "px", 60, 240, working.panelWidth, v -> working.panelWidth = v)));
        list.add(row(frameSlider("Scale", "%", 50, 200, working.scale, v -> working.scale = v)));
        list.add(row(frameSlider("Graph height", "px", 12, 60, working.graphHeight, v -> working.graphHeight = v)));
        list.add(row(slider("Background opacity", "%", 0, 100, working.backgroundOpacity, v -> working.backgroundOpacity = v)));
        list.add(row(boolCycler("Show background", working.showBackground, v -> working.showBackground = v)));
        list.add(row(boolCycler("Show labels", working.showTitles, v -> working.showTitles = v)));
        list.add(row(boolCycler("Colour coding", working.colorCoded, v -> working.colorCoded = v)));
        list.add(row(slider("History", "s", 5, 120, working.historySeconds, v -> working.historySeconds = v)));

        list.add(new OptionsList.TextRow(class_2561.method_43470("Metrics")));
        for (Metric m : Metric.values()) {
            // Hidden rows keep their settings in working, and those settings are still
            // committed on Done.
            if (m.requiresServer && !serverPresent) continue;
            MetricSettings ms = working.get(m);
            class_339 enabled = class_5676.<Boolean>method_32606(v -> class_2561.method_43470(v ? "On" : "Off"))
                    .method_32624(true, false).method_32619(ms.enabled)
                    .method_32617(0, 0, 100, 18, class_2561.method_43470(m.shortLabel), (b, v) -> ms.enabled = v);
            class_339 mode = class_5676.<DisplayMode>method_32606(d -> class_2561.method_43470(pretty(d)))
                    .method_32624(DisplayMode.values()).method_32619(ms.mode)
                    .method_32617(0, 0, 100, 18, class_2561.method_43470("Mode"), (b, v) -> ms.mode = v);
            list.add(new OptionsList.WidgetRow(new ArrayList<>(List.of(enabled, mode)), true));
        }
    }

    /** Restarts the on-screen position outline. */
    private void markFrame() {
        frameChangeMs = System.currentTimeMillis();
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        list.method_25394(ctx, mouseX, mouseY, delta);
        ctx.method_51433(this.field_22793, "BelneRel settings", 8, 12, 0xFFFFFFFF, true);
        boolean fresh = NetworkStats.getInstance().serverFresh();
        String status = fresh
                ? "Server companion: detected"
                : "Server companion: not found \u2014 server metrics hidden";
        ctx.method_51433(this.field_22793, status, 8, 24, fresh ? 0xFF77DD77 : 0xFFFFB74D, true);
        // Live preview, then the position outline, then the footer buttons on top.
        this.drawGhost(ctx, delta);
        this.drawFrame(ctx);
        for (class_339 button : footerButtons) {
            button.method_25394(ctx, mouseX, mouseY, delta);
        }
    }

    /**
     * Centres the live preview in the blank right region, re-measured each frame
     * from the working copy so position and size changes show instantly.
     */
    private void drawGhost(class_332 ctx, float delta) {
        // Uses the same measurement as the real HUD, scaled up with ceil. A width of 104 at 125%
        // scale gives 130.
        int[] size = hud.measurePanel(working, hud.visibleMetrics(working));
        double s = working.scale / 100.0;
        int sw = (int) Math.ceil(size[0] * s);
        int sh = (int) Math.ceil(size[1] * s);

        int regionLeft = this.field_22789 / 2 + 12;
        int regionRight = this.field_22789 - 12;
        int cx = (regionLeft + regionRight) / 2;
        int cy = (LIST_TOP + (this.field_22790 - 32)) / 2;
        int ox = cx - sw / 2;
        // Clamped so a tall preview never overlaps the heading drawn at y = 36.
        int oy = Math.max(50, cy - sh / 2); // leave room for the "Preview" heading

        ctx.method_27534(this.field_22793, class_2561.method_43470("Preview"), cx, 36, 0xFFAAAAAA);
        hud.renderGhost(ctx, delta, working, ox, oy);
    }

    /**
     * For a few seconds after a layout change, outlines where the panel will sit
     * on the real screen, blinking and fading out near the end.
     */
    private void drawFrame(class_332 ctx) {
        long el = System.currentTimeMillis() - frameChangeMs;
        if (el < 0L || el >= FRAME_MS) return;

        int[] size = hud.measurePanel(working, hud.visibleMetrics(working));
        double s = working.scale / 100.0;
        int sw = (int) Math.ceil(size[0] * s);
        int sh = (int) Math.ceil(size[1] * s);
        // Positioned against the full screen with the anchor's own origin rules, not inside the
        // preview region.
        int ox = working.anchor.originX(this.field_22789, sw, working.marginX);
        int oy = working.anchor.originY(this.field_22790, sh, working.marginY);

        // Alpha swings between 0.1 and 1.0 of 210, with a period of about 565 ms (2π × 90). Over
        // the last 500 ms it fades linearly; at el = 2750 the factor is 0.5.
        double blink = 0.55 + 0.45 * Math.sin(el / 90.0);
        double fade = el > FRAME_MS - 500 ? (FRAME_MS - el) / 500.0 : 1.0;
        int a = clampByte((int) Math.round(210.0 * blink * fade));
        // Shift binds tighter than OR, so alpha lands in the top byte. The fill uses a fifth of
        // the outline's alpha, at most 42.
        int line = a << 24 | ACCENT;
        int fill = a / 5 << 24 | ACCENT;
        ctx.method_25294(ox, oy, ox + sw, oy + sh, fill);
        ctx.method_25294(ox, oy, ox + sw, oy + 1, line);
        ctx.method_25294(ox, oy + sh - 1, ox + sw, oy + sh, line);
        ctx.method_25294(ox, oy, ox + 1, oy + sh, line);
        ctx.method_25294(ox + sw - 1, oy, ox + sw, oy + sh, line);

        String label = "x" + working.marginX + " y" + working.marginY + "  " + sw + "\u00d7" + sh;
        // When oy is below 11, the label moves just inside the top edge so it stays on screen.
        int ly = oy - 10 < 1 ? oy + 2 : oy - 10; // below the top edge if there is no room above
        // The label alpha never drops below 150, so the text stays readable while the outline
        // fades.
        ctx.method_51433(this.field_22793, label, ox + 2, ly, clampByte(Math.max(150, a)) << 24 | 0xFFFFFF, true);
    }

    private static int clampByte(int v) {
        return Math.max(0, Math.min(255, v));
    }

    @Override
    public void method_25419() {
        // Cancel/Esc: discard the working copy — `live` was never modified.
        this.field_22787.method_1507(parent);
    }

    /** A list row holding a single widget. */
    private static OptionsList.WidgetRow row(class_339 w) {
        return new OptionsList.WidgetRow(new ArrayList<>(List.of(w)), false);
    }

    private static class_339 boolCycler(String label, boolean initial, Consumer<Boolean> setter) {
        return class_5676.<Boolean>method_32606(v -> class_2561.method_43470(v ? "On" : "Off"))
                .method_32624(true, false)
                .method_32619(initial)
                .method_32617(0, 0, 100, 18, class_2561.method_43470(label), (b, v) -> setter.accept(v));
    }

    /** A slider for a layout value; changes also show the on-screen position outline. */
    private class_339 frameSlider(String label, String unit, int min, int max, int value, IntConsumer setter) {
        return new IntSlider(label, unit, min, max, value, v -> {
            setter.accept(v);
            markFrame();
        });
    }

    /** A full-row integer slider bound to an int setter. */
    private static class_339 slider(String label, String unit, int min, int max, int value, IntConsumer setter) {
        return new IntSlider(label, unit, min, max, value, setter);
    }

    /**
     * TOP_LEFT becomes "Top left". Enum names are never empty, so charAt(0) is safe.
     */
    private static String pretty(Enum<?> e) {
        String s = e.name().toLowerCase(Locale.ROOT).replace('_', ' ');
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** Slider widget that edits and reports an integer range. */
    private static final class IntSlider extends class_357 {
        private final String label;
        private final String unit;
        private final int min;
        private final int max;
        private final IntConsumer onChange;

        /**
         * Requires min < max. Otherwise the start fraction divides by zero and becomes NaN or
         * infinite.
         */
        IntSlider(String label, String unit, int min, int max, int value, IntConsumer onChange) {
            super(0, 0, 100, 18, class_2561.method_43473(),
                    (double) (value - min) / (max - min));
            this.label = label;
            this.unit = unit;
            this.min = min;
            this.max = max;
            this.onChange = onChange;
            // super received empty text, so the label is set here once the fields exist.
            this.method_25346();
        }

        private int current() {
            // Maps the fraction back to the nearest integer. Scale 50–200 at a fraction of 0.5
            // gives 125.
            return min + (int) Math.round(this.field_22753 * (max - min));
        }

        @Override
        protected void method_25346() {
            // "%" attaches directly, other units follow a space, and an empty unit adds nothing.
            // Examples: "Scale: 125%" and "Margin X: 4 px".
            this.method_25355(class_2561.method_43470(label + ": " + current() + (unit.isEmpty() ? "" : unit.equals("%") ? "%" : " " + unit)));
        }

        @Override
        protected void method_25344() {
            onChange.accept(current());
        }
    }

    /** Scrollable list of option rows. */
    public static class OptionsList extends class_4265<OptionsList.Entry> {

        public OptionsList(class_310 client, int width, int height, int top, int bottom, int itemHeight) {
            super(client, width, bottom - top, top, itemHeight);
        }

        public void add(Entry entry) {
            this.method_25321(entry);
        }

        @Override
        public int method_25322() {
            // Rows are 20px narrower than the list, and the scrollbar sits 8px from its right
            // edge.
            return this.field_22758 - 20;
        }

        @Override
        public int method_25342() {
            return 8;
        }

        @Override
        protected int method_65507() {
            return this.field_22758 - 8;
        }

        @Nullable
        @Override
        public class_364 method_25399() {
            return super.method_25336();
        }

        /** Abstract row; concrete subclasses render a label or one/two widgets. */
        public static abstract class Entry extends class_4265.class_4266<Entry> {
        }

        /** Section heading. */
        public static class TextRow extends Entry {
            private final class_2561 text;

            public TextRow(class_2561 text) {
                this.text = text;
            }

            @Override
            public List<? extends class_364> method_25396() {
                return Collections.emptyList();
            }

            @Override
            public List<? extends class_6379> method_37025() {
                return Collections.emptyList();
            }

            @Override
            public void method_25343(class_332 ctx, int index, int y, int x, int entryWidth, int entryHeight,
                               int mouseX, int mouseY, boolean hovered, float delta) {
                class_310 mc = class_310.method_1551();
                // The 9 is the text height used to centre the heading vertically. The empty lists
                // above keep headings out of focus and narration.
                ctx.method_51439(mc.field_1772, text, x, y + (entryHeight - 9) / 2, 0xFFFFFFFF, true);
            }
        }

        /**
         * One or two widgets on a single row. A pair is split into two columns that
         * occupy the full row width (the second column starts just after the first);
         * a single widget spans the whole row.
         */
        public static class WidgetRow extends Entry {
            private final List<class_339> widgets;
            private final boolean pair;

            public WidgetRow(List<class_339> widgets, boolean pair) {
                this.widgets = widgets;
                this.pair = pair;
            }

            @Override
            public List<? extends class_364> method_25396() {
                return widgets;
            }

            @Override
            public List<? extends class_6379> method_37025() {
                return widgets;
            }

            @Override
            public void method_25343(class_332 ctx, int index, int y, int x, int entryWidth, int entryHeight,
                               int mouseX, int mouseY, boolean hovered, float delta) {
                // This centres the 18px widgets. With the screen's 22px rows that leaves a 2px
                // offset.
                int wy = y + (entryHeight - 18) / 2;
                // A row flagged as a pair but holding fewer than two widgets falls back to the
                // single-widget layout.
                if (pair && widgets.size() >= 2) {
                    // Metrics rows pair an Enabled toggle with a Mode cycler. Give
                    // the labelled Enabled button more room (~60%) than the small
                    // Mode cycler, and derive the column split from entryWidth so
                    // the pair reaches the full row width.
                    class_339 a = widgets.get(0);
                    class_339 b = widgets.get(1);
                    // With entryWidth 200, a is 118 wide, b starts at x + 122 and is 78 wide,
                    // filling all 200.
                    int aw = (int) (entryWidth * 0.6) - 2;
                    // Widgets are repositioned every frame, so clicks hit wherever the last frame
                    // placed them.
                    a.method_46421(x);
                    a.method_46419(wy);
                    a.method_25358(aw);
                    a.method_25394(ctx, mouseX, mouseY, delta);
                    int bx = x + aw + 4;
                    b.method_46421(bx);
                    b.method_46419(wy);
                    b.method_25358(entryWidth - aw - 4);
                    b.method_25394(ctx, mouseX, mouseY, delta);
                } else {
                    class_339 w = widgets.get(0);
                    w.method_46421(x);
                    w.method_46419(wy);
                    w.method_25358(entryWidth);
                    w.method_25394(ctx, mouseX, mouseY, delta);
                }
            }
        }
    }
}
