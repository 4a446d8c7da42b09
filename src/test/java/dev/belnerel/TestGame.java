/*
 * Shared harness for the tests. start runs once per JVM and sets up the entrypoints, the server
 * and two players; join opens a fresh connection and player entry; play ticks at 20 a second. The
 * fields are public statics that tests read directly, so join and play only work after start.
 */
package dev.belnerel;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2535;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;

/** The game's part for tests: both sides started from fabric.mod.json, an integrated server with two players. */
public final class TestGame {
    public static final class_310 client = class_310.method_1551();
    public static final MinecraftServer server = new MinecraftServer();
    /**
     * Stays null until start runs and so also marks whether the game has started.
     */
    public static Path gameDir;
    public static class_3222 player;
    public static class_634 handler;
    public static class_640 entry;

    private TestGame() {}

    /** Once per JVM, as the game starts: main entrypoints, client entrypoints, then the server. */
    public static void start() throws IOException {
        // Later calls return at once, so every test class shares one started game and one set of
        // players.
        if (gameDir != null) return;
        gameDir = Files.createTempDirectory("belnerel");
        FabricLoader.getInstance().setGameDir(gameDir);
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
                .forEach(ClientModInitializer::onInitializeClient);
        server.start();
        player = new class_3222(world("overworld", 441, 120), client);
        // The modded player has 35 ms, the value SessionTest expects as the server ping.
        player.field_13987.latency = 35;
        // A player with a null client, 900 ms ping and a 9-chunk, 3-entity world, so any leak of
        // its figures into the HUD shows clearly.
        class_3222 withoutMod = new class_3222(world("the_nether", 9, 3), null);
        withoutMod.field_13987.latency = 900;
        server.method_3760().method_14571().addAll(List.of(player, withoutMod));
    }

    public static class_3218 world(String name, int chunks, int entities) {
        class_3218 world = new class_3218(new class_5321<class_1937>(class_2960.method_60655("minecraft", name)));
        world.method_14178().loadedChunks = chunks;
        for (int i = 0; i < entities; i++) world.entities.add(new class_1297());
        return world;
    }

    /** Joins a world through a fresh connection; its counters are spliced in at the next client tick. */
    public static void join(int ping) {
        UUID uuid = UUID.randomUUID();
        handler = new class_634(class_2535.open());
        entry = handler.addPlayer(uuid);
        // The entry's latency is what the client reads as its own ping.
        entry.latency = ping;
        client.join(handler, new class_746(uuid));
        // The immediate tick means traffic sent by the caller right after join is counted.
        client.tick();
    }

    /** Ticks the server (when asked) and the client, 20 times a second. */
    public static void play(int ticks, boolean serverToo) throws InterruptedException {
        for (int i = 0; i < ticks; i++) {
            // The server tick is given no work, so its tick time stays short.
            if (serverToo) server.tick(() -> {});
            client.tick();
            // The sleep is a fixed 50 ms, whatever the tick took.
            Thread.sleep(50);
        }
    }

    /**
     * Texts of a freshly rendered frame, in drawing order.
     */
    public static List<String> hud() {
        return client.render().texts();
    }
}
