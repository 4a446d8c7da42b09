/*
 * Checks the ServerStatsData wire form: a filled record written to a class_2540 buffer must read
 * back with its mask and values, and a hand-built payload led by 1 with no mask must read as
 * F_ALL.
 */
package dev.belnerel.net;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.netty.buffer.Unpooled;

import net.minecraft.class_2540;

import org.junit.jupiter.api.Test;

class ServerStatsDataTest {

    @Test
    void version2RoundTripsWithItsMask() {
        ServerStatsData d = new ServerStatsData();
        // Only two flags are set, yet every field, not just the masked ones, is expected back
        // after the read.
        d.mask = ServerStatsData.F_TPS | ServerStatsData.F_PLAYERS;
        d.tps = 19.5f;
        d.msptAvg = 12.25f;
        d.msptMax = 40f;
        d.ping = 300;
        d.chunks = 441;
        d.entities = 70000;
        d.players = 2;
        class_2540 buf = new class_2540(Unpooled.buffer());
        d.write(buf);
        ServerStatsData r = ServerStatsData.read(buf);
        assertEquals(d.mask, r.mask);
        assertEquals(19.5f, r.tps);
        assertEquals(12.25f, r.msptAvg);
        assertEquals(40f, r.msptMax);
        assertEquals(300, r.ping);
        assertEquals(441, r.chunks);
        assertEquals(70000, r.entities);
        assertEquals(2, r.players);
    }

    @Test
    void aVersion1PayloadHasNoMaskAndReadsAsAllFields() {
        class_2540 buf = new class_2540(Unpooled.buffer());
        buf.method_52997(1);
        buf.method_52941(20f).method_52941(5f).method_52941(9f);
        // Expected read order: 20 becomes tps, the third float 9 becomes msptMax, the first int 42
        // becomes ping and the fourth int 3 becomes players.
        buf.method_10804(42).method_10804(100).method_10804(7).method_10804(3);
        ServerStatsData r = ServerStatsData.read(buf);
        assertEquals(ServerStatsData.F_ALL, r.mask);
        assertEquals(20f, r.tps);
        assertEquals(9f, r.msptMax);
        assertEquals(42, r.ping);
        assertEquals(3, r.players);
    }
}
