/*
 * Tests BelneRelConfig's normalize and copyFrom on configs built in memory, with no file involved.
 */
package dev.belnerel.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.belnerel.client.Metric;

import org.junit.jupiter.api.Test;

class BelneRelConfigTest {

    @Test
    void normalizeClampsAndFillsMissingEntries() {
        BelneRelConfig c = new BelneRelConfig();
        // normalize runs twice: first on a null map, null anchor and out-of-range numbers, then
        // again after a filled entry's mode is nulled, to show that gets repaired too.
        c.metrics = null;
        c.anchor = null;
        c.panelWidth = 999;
        c.scale = 10;
        c.marginX = -5;
        c.backgroundOpacity = 101;
        c.historySeconds = 1;
        c.graphHeight = 80;
        c.normalize();
        c.metrics.get("ping").mode = null;
        c.normalize();
        // Expected clamps: width 999 to 240, scale 10 to 50, marginX -5 to 0, opacity 101 to 100,
        // history 1 to 5, graph height 80 to 60; a filled chunks entry starts disabled.
        assertEquals(Metric.values().length, c.metrics.size());
        assertEquals(DisplayMode.BOTH, c.get(Metric.PING).mode);
        assertFalse(c.get(Metric.CHUNKS).enabled);
        assertEquals(Anchor.TOP_LEFT, c.anchor);
        assertEquals(240, c.panelWidth);
        assertEquals(50, c.scale);
        assertEquals(0, c.marginX);
        assertEquals(100, c.backgroundOpacity);
        assertEquals(5, c.historySeconds);
        assertEquals(60, c.graphHeight);
    }

    @Test
    void copyFromCopiesEveryValueAndStaysIndependentOfTheSource() {
        BelneRelConfig src = new BelneRelConfig();
        src.anchor = Anchor.BOTTOM_RIGHT;
        src.scale = 150;
        src.showTitles = false;
        src.get(Metric.FPS).enabled = false;
        BelneRelConfig copy = new BelneRelConfig();
        copy.copyFrom(src);
        assertEquals(Anchor.BOTTOM_RIGHT, copy.anchor);
        assertEquals(150, copy.scale);
        assertFalse(copy.showTitles);
        assertFalse(copy.get(Metric.FPS).enabled);
        assertEquals(Metric.values().length, copy.metrics.size(), "missing entries are filled");
        // Changing the copy's FPS entry must leave the source's unchanged, so the two do not share
        // entries.
        copy.get(Metric.FPS).enabled = true;
        assertFalse(src.get(Metric.FPS).enabled);
        assertTrue(copy.get(Metric.PING).enabled);
    }
}
