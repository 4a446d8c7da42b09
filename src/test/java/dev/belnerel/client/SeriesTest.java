/*
 * Tests Series, a fixed-size window of samples, on small hand-worked windows.
 */
package dev.belnerel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SeriesTest {

    @Test
    void windowWrapsAroundAndKeepsTheNewestSamples() {
        Series s = new Series(3);
        // Five pushes into capacity 3 keep 3, 4, 5; windowValue(3, 0) is the oldest of the last
        // three, windowValue(2, 0) the oldest of the last two, and the average of 3, 4, 5 is 4.
        for (int v = 1; v <= 5; v++) s.push(v);
        assertEquals(3, s.size());
        assertEquals(5, s.last());
        assertEquals(3, s.windowValue(3, 0));
        assertEquals(4, s.windowValue(2, 0));
        assertEquals(5, s.windowValue(3, 99), "k is clamped to the window");
        assertEquals(5, s.recentMax(3));
        assertEquals(4, s.recentMin(2));
        assertEquals(4, s.recentAvg(3));
    }

    @Test
    void nanSamplesAreSkippedAndAnEmptyWindowIsNan() {
        Series s = new Series(4);
        assertTrue(Double.isNaN(s.last()));
        s.push(Double.NaN);
        assertTrue(Double.isNaN(s.recentAvg(4)));
        s.push(10);
        // NaN samples are skipped, so the window of 4 averages 10 and 20 to 15.
        s.push(Double.NaN);
        s.push(20);
        assertEquals(15, s.recentAvg(4));
        assertEquals(10, s.recentMin(4));
        assertEquals(20, s.recentMax(4));
    }
}
