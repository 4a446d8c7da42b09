/*
 * Tests the jitter and server-report handling of NetworkStats using only client ticks, so the only
 * server data is what a test pushes through updateServer.
 */
package dev.belnerel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.belnerel.TestGame;
import dev.belnerel.net.ServerStatsData;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NetworkStatsTest {
    private static final NetworkStats stats = NetworkStats.getInstance();

    @BeforeAll
    static void start() throws Exception {
        TestGame.start();
    }

    @Test
    void jitterIsTheMeanChangeBetweenSuccessivePings() throws Exception {
        TestGame.join(40);
        // The expected 7.5 is the mean of the steps 40 to 50 and 50 to 45, which are 10 and 5 ms.
        for (int ping : new int[] {40, 50, 45}) {
            TestGame.entry.latency = ping;
            // Waits for a new PING sample after each change, because a sample is not taken on
            // every tick.
            int samples = stats.series(Metric.PING).size();
            while (stats.series(Metric.PING).size() == samples) TestGame.play(1, false);
        }
        assertEquals(7.5, stats.series(Metric.JITTER).last());
    }

    @Test
    void serverMetricsAreAvailableByMaskAndTimeOutAfterTheirLastReport() throws Exception {
        TestGame.join(40);
        assertFalse(stats.isAvailable(Metric.MSPT), "nothing reported yet");
        assertTrue(stats.isAvailable(Metric.TPS), "TPS falls back to the client's estimate");
        ServerStatsData data = new ServerStatsData();
        // Only the MSPT bit is set, so CHUNKS stays unavailable.
        data.mask = ServerStatsData.F_MSPT;
        data.msptAvg = 12;
        stats.updateServer(data);
        assertTrue(stats.isAvailable(Metric.MSPT));
        assertFalse(stats.isAvailable(Metric.CHUNKS), "left out of the mask");
        assertFalse(stats.isTimedOut(Metric.MSPT));
        TestGame.play(6, false);
        assertEquals(12, stats.series(Metric.MSPT).last());

        // 1.3 s plus six ticks is about 1.6 s since the report: past the 1.5 s metric timeout but
        // within the 5 s freshness.
        Thread.sleep(1300);
        TestGame.play(6, false);
        assertTrue(stats.isTimedOut(Metric.MSPT));
        assertFalse(stats.isTimedOut(Metric.CHUNKS), "never reported");
        assertFalse(stats.isTimedOut(Metric.PING), "client metric");
        assertTrue(stats.isAvailable(Metric.MSPT), "still shown, as timed out");
        assertTrue(Double.isNaN(stats.series(Metric.MSPT).last()), "stale values are not sampled");
        assertTrue(stats.serverFresh(), "fresh for 5 s");
    }
}
