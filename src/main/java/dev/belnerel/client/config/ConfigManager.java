/*
 * Keeps a single lazily loaded config for the whole process, read from and written to
 * pretty-printed JSON in the Fabric config directory. get loads on first use, and load normalizes
 * whatever it read and then saves, so a missing or unreadable file is rewritten with defaults.
 * copyOf gives an independent instance by round-tripping through JSON.
 */
package dev.belnerel.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.belnerel.BelneRel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/** Loads/saves {@link BelneRelConfig} as JSON in the Fabric config directory. */
public final class ConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static BelneRelConfig instance;

    private ConfigManager() {}

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("belnerel.json");
    }

    public static BelneRelConfig get() {
        if (instance == null) load();
        return instance;
    }

    public static void load() {
        BelneRelConfig cfg = null;
        Path p = path();
        if (Files.exists(p)) {
            try {
                String json = Files.readString(p, StandardCharsets.UTF_8);
                // Empty content makes Gson return null, and any read or parse failure is logged;
                // both fall back to defaults below.
                cfg = GSON.fromJson(json, BelneRelConfig.class);
            } catch (Exception e) {
                BelneRel.LOGGER.warn("Failed to read BelneRel config, using defaults", e);
            }
        }
        if (cfg == null) cfg = new BelneRelConfig();
        cfg.normalize();
        instance = cfg;
        // Writing back puts clamped values and filled-in metric entries on disk.
        save();
    }

    /** Detached deep copy of a config (used as the settings screen's working copy). */
    public static BelneRelConfig copyOf(BelneRelConfig c) {
        // Serialising then parsing builds new objects, so edits to the copy do not reach c.
        BelneRelConfig copy = GSON.fromJson(GSON.toJson(c), BelneRelConfig.class);
        if (copy == null) copy = new BelneRelConfig();
        copy.normalize();
        return copy;
    }

    /** Writes the current config to disk; does nothing if none has been loaded yet. */
    public static void save() {
        if (instance == null) return;
        try {
            Path p = path();
            Files.createDirectories(p.getParent());
            Files.writeString(p, GSON.toJson(instance), StandardCharsets.UTF_8);
        } catch (IOException e) {
            BelneRel.LOGGER.warn("Failed to save BelneRel config", e);
        }
    }
}
