/*
 * Tests a whole session against the shared TestGame. Each test joins with ping 30, ticks the
 * client (and the server when asked), then reads either the newest sample of a metric from the
 * NetworkStats singleton or the HUD texts. Tests share that singleton, the config and the client,
 * so each one starts with a fresh join. The HUD test changes metrics in memory and reloads the
 * config from disk afterwards.
 */
package dev.belnerel;

import static dev.belnerel.TestGame.client;
import static dev.belnerel.TestGame.hud;
import static dev.belnerel.TestGame.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.belnerel.client.Metric;
import dev.belnerel.client.NetworkStats;
import dev.belnerel.client.config.Anchor;
import dev.belnerel.client.config.ConfigManager;

import io.netty.buffer.Unpooled;

import java.nio.file.Files;

import net.minecraft.class_2535;
import net.minecraft.class_304;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SessionTest {
    private static final NetworkStats stats = NetworkStats.getInstance();

    @BeforeAll
    static void start() throws Exception {
        TestGame.start();
    }

    /**
     * Newest sample of the metric's series; SeriesTest shows this is NaN for an empty series.
     */
    private static double last(Metric m) {
        return stats.series(m).last();
    }

    @Test
    void serverBroadcastReachesTheClientThroughTheCodec() throws Exception {
        TestGame.join(30);
        play(6, true);
        assertEquals(441, last(Metric.CHUNKS));
        assertEquals(120, last(Metric.ENTITIES));
        assertEquals(2, last(Metric.PLAYERS));
        // 35 is the latency TestGame gave the modded player; the other player's 900 ms must not
        // appear.
        assertEquals(35, last(Metric.SERVER_PING), "the player's own ping, not the one without the mod");
        assertEquals(20.0, last(Metric.TPS));
        assertTrue(last(Metric.MSPT) >= 0);
    }

    @Test
    void nettyCountersTurnBytesAndPacketsIntoRates() throws Exception {
        TestGame.join(30);
        class_2535 connection = TestGame.handler.method_48296();
        // Each tick of about 50 ms carries 1024 bytes in, 255 bytes out and one packet each way,
        // which gives about 20 KB/s, 5 KB/s and 20 packets a second; the wide bounds absorb timing
        // jitter.
        for (int i = 0; i < 12; i++) {
            connection.receive(Unpooled.wrappedBuffer(new byte[1024]));
            connection.send(Unpooled.wrappedBuffer(new byte[255]));
            play(1, false);
        }
        assertTrue(last(Metric.RX) > 8 && last(Metric.RX) < 30, "about 20 KB/s: " + last(Metric.RX));
        assertTrue(last(Metric.TX) > 2 && last(Metric.TX) < 8, "about 5 KB/s: " + last(Metric.TX));
        assertTrue(last(Metric.RX_PKT) > 8 && last(Metric.RX_PKT) < 30, "about 20/s: " + last(Metric.RX_PKT));
        assertTrue(last(Metric.TX_PKT) > 8 && last(Metric.TX_PKT) < 30, "about 20/s: " + last(Metric.TX_PKT));
        // PING is the 30 ms set at join.
        assertEquals(30, last(Metric.PING));
        assertEquals(60, last(Metric.FPS));
    }

    @Test
    void worldTimePacketsGiveClientTpsWhenNoServerReports() throws Exception {
        TestGame.join(30);
        // Two world time packets 1.25 s apart, with times 0 and 20: 20 ticks divided by 1.25 s
        // gives 16 TPS, within 0.6.
        TestGame.handler.method_48296().receiveWorldTime(0);
        Thread.sleep(1250);
        TestGame.handler.method_48296().receiveWorldTime(20);
        play(1, false);
        assertEquals(16.0, last(Metric.TPS), 0.6, "20 ticks in 1.25 s");
    }

    @Test
    void hudIsDrawnHiddenAndTimedOut() throws Exception {
        TestGame.join(30);
        play(6, true);
        assertTrue(hud().containsAll(java.util.List.of("Ping", "30 ms", "TPS", "20.0", "MSPT", "FPS", "60")), hud().toString());

        ConfigManager.get().backgroundOpacity = 50;
        // At opacity 50 the element drawn second must carry alpha 0x40 in its top byte.
        assertEquals(0x40, client.render().drawn.get(1).color() >>> 24, "the border keeps its alpha at 50% opacity");

        // Setting field_1842 must leave the HUD empty; it is cleared again for the steps below.
        client.field_1690.field_1842 = true;
        assertTrue(hud().isEmpty(), "F1 hides it");
        client.field_1690.field_1842 = false;

        // Every metric is disabled in memory only; ConfigManager.load then restores the file's
        // settings for the rest of the test.
        ConfigManager.get().metrics.values().forEach(s -> s.enabled = false);
        assertTrue(hud().isEmpty(), "no metric enabled");
        ConfigManager.load();

        // 32 client ticks are about 1.6 s with no server tick, past the 1.5 s timeout.
        play(32, false);
        assertTrue(hud().contains("timeout"), "MSPT times out 1.5 s after the last report: " + hud());
        assertTrue(hud().contains("Ping"), "client metrics never time out");

        client.disconnect();
        assertTrue(hud().isEmpty(), "no player");
    }

    @Test
    void keysToggleTheHudAndCycleTheAnchorAndSave() throws Exception {
        TestGame.join(30);
        Anchor before = ConfigManager.get().anchor;
        // The HUD state is written to the file right after the press.
        client.pressKey(78);
        play(1, false);
        assertTrue(hud().isEmpty(), "N hides the HUD");
        assertTrue(Files.readString(TestGame.gameDir.resolve("config/belnerel.json")).contains("\"hudEnabled\": false"));
        // Starting from hidden, three presses go shown, hidden, shown.
        client.pressKey(78);
        client.pressKey(78);
        client.pressKey(78);
        play(1, false);
        assertTrue(ConfigManager.get().hudEnabled, "three presses flip it three times");

        // 75 is bound to the cycle_anchor key before it is pressed.
        class_304.byId("key.belnerel.cycle_anchor").bind(75);
        client.pressKey(75);
        play(1, false);
        assertEquals(before.next(), ConfigManager.get().anchor);
        assertTrue(Files.readString(TestGame.gameDir.resolve("config/belnerel.json")).contains(before.next().name()));
    }

    @Test
    void disconnectClearsStatsAndServerData() throws Exception {
        TestGame.join(30);
        play(6, true);
        client.disconnect();
        // Checks after disconnect that client samples, server freshness and server metric
        // availability are all cleared.
        assertEquals(0, stats.series(Metric.PING).size());
        assertFalse(stats.serverFresh());
        assertFalse(stats.isAvailable(Metric.CHUNKS));
    }
}
