/*
 * Checks Metric's number formatting and colour grading on fixed values.
 */
package dev.belnerel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class MetricTest {
    private static final int GREEN = 0x55FF55, YELLOW = 0xFFE14D, RED = 0xFF5555;

    @Test
    void formatRoundsToTheMetricsPrecisionAndShowsMissingDataAsADash() {
        // Locale.ROOT makes the decimal separator a point whatever the machine's locale.
        Locale.setDefault(Locale.ROOT);
        // 2.5 rounds up to 3 and 1.25 to 1.3 at each metric's precision; TPS 19.46 becomes 19.5.
        assertEquals("3 ms", Metric.PING.format(2.5));
        assertEquals("19.5", Metric.TPS.format(19.46));
        assertEquals("1.3 KB/s", Metric.RX.format(1.25));
        assertEquals("\u2014", Metric.MSPT.format(Double.NaN));
    }

    @Test
    void lowerIsBetterGoesGreenYellowRedAndClamps() {
        assertEquals(GREEN, Metric.PING.colorFor(10, true));
        assertEquals(YELLOW, Metric.PING.colorFor(150, true));
        assertEquals(RED, Metric.PING.colorFor(900, true));
        // Each channel is the midpoint: (0x55+0xFF)/2 = 0xAA, (0xFF+0xE1)/2 = 0xF0, (0x55+0x4D)/2
        // = 0x51.
        assertEquals(0xAAF051, Metric.PING.colorFor(100, true), "halfway between green and yellow");
    }

    @Test
    void higherIsBetterRunsTheOtherWay() {
        assertEquals(GREEN, Metric.TPS.colorFor(20, true));
        assertEquals(YELLOW, Metric.TPS.colorFor(16, true));
        assertEquals(RED, Metric.TPS.colorFor(3, true));
    }

    @Test
    void neutralUncodedOrMissingValuesKeepTheBaseColour() {
        // RX gets no grading, and a false flag or NaN value also falls back to baseColor.
        assertEquals(Metric.RX.baseColor, Metric.RX.colorFor(1e9, true));
        assertEquals(Metric.PING.baseColor, Metric.PING.colorFor(900, false));
        assertEquals(Metric.FPS.baseColor, Metric.FPS.colorFor(Double.NaN, true));
    }
}
