/*
 * Checks that TestGame.start brings up both sides: the stats payload codec is registered, the
 * belnerel command answers, the config file is written and the three key bindings exist. After a
 * join and six server ticks, the HUD shows the MSPT server metric.
 */
package dev.belnerel;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.belnerel.net.StatsPayload;

import java.nio.file.Files;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2168;
import net.minecraft.class_304;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void bothSidesStartFromTheirEntrypoints() throws Exception {
        // start returns early if another test class has already run it, so these checks hold in
        // any test order.
        TestGame.start();
        assertDoesNotThrow(() -> PayloadTypeRegistry.playS2C().codec(StatsPayload.ID.id()));
        class_2168 op = new class_2168(4);
        TestGame.server.getCommandManager().execute(op, "belnerel status");
        assertTrue(op.messages.get(0).startsWith("BelneRel fields:"), op.messages.toString());

        assertTrue(Files.exists(TestGame.gameDir.resolve("config/belnerel.json")), "config written");
        for (String key : new String[] {"toggle", "config", "cycle_anchor"}) {
            assertDoesNotThrow(() -> class_304.byId("key.belnerel." + key));
        }
        TestGame.join(30);
        TestGame.play(6, true);
        assertTrue(TestGame.hud().contains("MSPT"), "HUD drawn with a server metric: " + TestGame.hud());
    }
}
