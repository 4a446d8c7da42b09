/*
 * Checks that the entity count sent in broadcasts is cached per dimension. An entity added to the
 * overworld is not seen at first, another dimension reports its own count, and the overworld count
 * is taken again later.
 */
package dev.belnerel.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.belnerel.TestGame;
import dev.belnerel.client.Metric;
import dev.belnerel.client.NetworkStats;

import net.minecraft.class_1297;
import net.minecraft.class_3218;

import org.junit.jupiter.api.Test;

class ServerStatsTest {

    private static double entitiesAfterBroadcast() throws Exception {
        Thread.sleep(220);
        TestGame.server.tick(() -> {});
        TestGame.play(6, false);
        return NetworkStats.getInstance().series(Metric.ENTITIES).last();
    }

    @Test
    void entityCountsAreCachedForOneSecondPerDimension() throws Exception {
        TestGame.start();
        TestGame.join(30);
        class_3218 overworld = TestGame.player.world;
        assertEquals(120, entitiesAfterBroadcast());
        overworld.entities.add(new class_1297());
        assertEquals(120, entitiesAfterBroadcast(), "cached within a second");

        // Worked case: the overworld gives 120, still 120 after one more entity, 7 in this world,
        // then 121.
        TestGame.player.world = TestGame.world("the_end", 4, 7);
        assertEquals(7, entitiesAfterBroadcast(), "another dimension has its own count");
        TestGame.player.world = overworld;
        assertEquals(121, entitiesAfterBroadcast(), "counted again once the cache is a second old");
    }
}
