/*
 * Points the loader at a fresh temp directory and writes config files by hand to check how
 * ConfigManager.load handles broken and out-of-range content, and what it writes back.
 */
package dev.belnerel.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;

class ConfigManagerTest {

    @Test
    void aBrokenFileFallsBackToDefaultsAndOutOfRangeValuesAreClampedAndWrittenBack() throws Exception {
        Path dir = Files.createTempDirectory("belnerel");
        FabricLoader.getInstance().setGameDir(dir);
        Path file = dir.resolve("config/belnerel.json");
        Files.createDirectories(file.getParent());

        // The JSON is cut off after "anchor", so load falls back to the default scale of 100 and
        // writes the defaults to the file.
        Files.writeString(file, "{\"scale\": 150, \"anchor\": ");
        ConfigManager.load();
        assertEquals(100, ConfigManager.get().scale);
        assertTrue(Files.readString(file).contains("\"scale\": 100"), "defaults written back");

        // Scale 999 is clamped to 200 and width 10 to 60; the saved file also gets metric entries
        // such as fps that the input lacked.
        Files.writeString(file, "{\"scale\": 999, \"panelWidth\": 10, \"anchor\": \"BOTTOM_LEFT\"}");
        ConfigManager.load();
        assertEquals(200, ConfigManager.get().scale);
        assertEquals(Anchor.BOTTOM_LEFT, ConfigManager.get().anchor);
        String saved = Files.readString(file);
        assertTrue(saved.contains("\"scale\": 200") && saved.contains("\"panelWidth\": 60")
                && saved.contains("\"fps\""), saved);
    }
}
