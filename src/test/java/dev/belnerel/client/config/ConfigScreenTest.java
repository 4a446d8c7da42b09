/*
 * Drives the settings screen through clicks and keys. Screens are rendered into a fresh class_332
 * to find widgets by their text, and clicks land at computed points on them. Edits go to a working
 * copy that Done saves; Cancel, Escape and Reset leave the saved file as it was. Each test starts
 * with no screen open and a fresh join with ping 30.
 */
package dev.belnerel.client.config;

import static dev.belnerel.TestGame.client;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.belnerel.TestGame;
import dev.belnerel.client.Metric;

import java.nio.file.Files;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigScreenTest {
    /**
     * 79 opens the screen once bound; 256 is sent as Escape.
     */
    private static final int KEY_O = 79, KEY_ESCAPE = 256;

    @BeforeAll
    static void start() throws Exception {
        TestGame.start();
        // A fixed window size keeps the layout, and so the click points, the same in every test.
        client.setWindow(960, 680);
        class_304.byId("key.belnerel.config").bind(KEY_O);
    }

    @BeforeEach
    void join() {
        // Closes any screen a previous test left open.
        client.method_1507(null);
        TestGame.join(30);
    }

    private static List<String> screenTexts() {
        class_332 ctx = new class_332();
        client.field_1755.method_25394(ctx, 0, 0, 0f);
        return ctx.texts();
    }

    private static void openByKey() {
        client.pressKey(KEY_O);
        client.tick();
        // The screen opens on the tick after the key press; the assert fails at once if it did
        // not.
        assertTrue(client.field_1755 instanceof BelneRelConfigScreen);
    }

    /** Clicks the widget whose message starts with the text, at a fraction of its width. */
    private static void click(String text, double at) {
        class_332 ctx = new class_332();
        client.field_1755.method_25394(ctx, 0, 0, 0f);
        // Starts at 1 because the element drawn just before a text is taken as its widget box; x
        // is x1 + 4 + at * (width - 8), so a box from 100 to 300 with at 0.5 is clicked at 200.
        for (int i = 1; i < ctx.drawn.size(); i++) {
            String s = ctx.drawn.get(i).text();
            if (s != null && s.startsWith(text)) {
                class_332.Drawn box = ctx.drawn.get(i - 1);
                client.click(box.x1() + 4 + at * (box.x2() - box.x1() - 8), box.y1() + 1);
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + screenTexts());
    }

    @Test
    void clicksEditTheWorkingCopyAndDoneSavesIt() throws Exception {
        openByKey();
        // A click at 0.5 cycles a button; at 0 on the scale slider it sets the minimum, 50%.
        click("Position: Top left", 0.5);
        click("Scale: 100%", 0);
        click("FPS: On", 0.5);
        assertTrue(screenTexts().containsAll(List.of("Position: Top center", "Scale: 50%", "FPS: Off")));
        // The live config keeps TOP_LEFT until Done is clicked.
        assertEquals(Anchor.TOP_LEFT, ConfigManager.get().anchor, "the live config waits for Done");
        click("Done", 0.5);
        assertEquals(null, client.field_1755);
        BelneRelConfig cfg = ConfigManager.get();
        assertEquals(Anchor.TOP_CENTER, cfg.anchor);
        assertEquals(50, cfg.scale);
        assertFalse(cfg.get(Metric.FPS).enabled);
        String file = Files.readString(TestGame.gameDir.resolve("config/belnerel.json"));
        assertTrue(file.contains("\"anchor\": \"TOP_CENTER\"") && file.contains("\"scale\": 50"), file);
    }

    @Test
    void cancelEscAndResetLeaveTheConfigAsItWas() throws Exception {
        String saved = Files.readString(TestGame.gameDir.resolve("config/belnerel.json"));
        openByKey();
        // Moves the width slider to its right end before Cancel, then again before Escape; both
        // must discard the change.
        click("Width:", 1);
        click("Cancel", 0.5);
        assertEquals(null, client.field_1755);
        openByKey();
        click("Width:", 1);
        client.pressKey(KEY_ESCAPE);
        assertEquals(null, client.field_1755);
        assertEquals(saved, Files.readString(TestGame.gameDir.resolve("config/belnerel.json")));

        openByKey();
        click("Width:", 1);
        click("Show labels: On", 0.5);
        // Reset puts defaults only in the preview (width 104, labels on, top left); Cancel
        // afterwards must leave the file unchanged.
        click("Reset", 0.5);
        assertTrue(screenTexts().containsAll(List.of("Width: 104 px", "Show labels: On", "Position: Top left")),
                "defaults in the preview");
        click("Cancel", 0.5);
        assertEquals(saved, Files.readString(TestGame.gameDir.resolve("config/belnerel.json")));
    }

    @Test
    void serverOnlyRowsShowOnlyWithAFreshServerReport() throws Exception {
        openByKey();
        // With no server report since the join, server-only rows are hidden and the notice is
        // shown instead.
        assertFalse(screenTexts().contains("Chunks: Off"));
        assertTrue(screenTexts().contains("Server companion: not found \u2014 server metrics hidden"));
        // The screen is closed before the server ticks and then reopened, so its rows are built
        // again with the fresh report.
        client.field_1755.method_25419();
        TestGame.play(2, true);
        openByKey();
        assertTrue(screenTexts().containsAll(List.of("Chunks: Off", "Server companion: detected")));
    }

    @Test
    void modMenuOpensTheScreenOverItsParentAndClosesBackToIt() {
        class_437 parent = new class_437(class_2561.method_43470("Mods")) {};
        client.method_1507(parent);
        ModMenuApi api = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        client.method_1507(api.getModConfigScreenFactory().create(parent));
        assertTrue(client.field_1755 instanceof BelneRelConfigScreen);
        // Cancel must return to the parent, not to no screen.
        click("Cancel", 0.5);
        assertSame(parent, client.field_1755);
    }
}
