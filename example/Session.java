// Example: does the game's part with the stand-ins and plays one session with the mod, printing what each
// step shows. Run it with: mvn -q compile exec:exec
import com.terraformersmc.modmenu.api.ModMenuApi;

import io.netty.buffer.Unpooled;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import dev.belnerel.client.Metric;
import dev.belnerel.client.NetworkStats;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2535;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5321;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;

/**
 * Plays one session in a fixed order and prints what each step shows: config file, entrypoints,
 * server start, join, key presses, commands, settings screens, then disconnect. The helpers share
 * the static client, server, handler, entry, host and ticks, so play only works after main has set
 * handler, entry and host.
 */
public class Session {
    /**
     * Codes passed to client.pressKey; 78, 75 and 79 are the character codes of N, K and O.
     */
    static final int KEY_N = 78, KEY_K = 75, KEY_O = 79;

    static final class_310 client = class_310.method_1551();
    static final MinecraftServer server = new MinecraftServer();
    static class_634 handler;
    static class_640 entry;
    static class_3222 host;
    /**
     * Total ticks played across all play calls, so the tick work, ping and packet sizes keep
     * changing from one call to the next instead of starting over.
     */
    static int ticks;

    public static void main(String[] args) throws Exception {
        Path gameDir = Files.createDirectories(Path.of("target", "example-run"));
        // A player's config: bandwidth as graph and value, packet rates and the server's figures shown.
        Files.createDirectories(gameDir.resolve("config"));
        // The config is written before setGameDir and the entrypoints, so the file is already in
        // place when the mod starts.
        Files.writeString(gameDir.resolve("config/belnerel.json"), "{\"metrics\": {"
                + "\"rx\": {\"enabled\": true, \"mode\": \"BOTH\"}, \"tx\": {\"enabled\": true, \"mode\": \"BOTH\"},"
                + "\"rxPackets\": {\"enabled\": true, \"mode\": \"TEXT\"}, \"txPackets\": {\"enabled\": true, \"mode\": \"TEXT\"},"
                + "\"chunks\": {\"enabled\": true, \"mode\": \"TEXT\"}, \"entities\": {\"enabled\": true, \"mode\": \"TEXT\"},"
                + "\"players\": {\"enabled\": true, \"mode\": \"TEXT\"}, \"serverPing\": {\"enabled\": true, \"mode\": \"TEXT\"}}}");
        FabricLoader.getInstance().setGameDir(gameDir);
        // The window size is set before any frame is rendered, so every panel position printed
        // below is laid out against 960x680.
        client.setWindow(960, 680);

        step("Start: entrypoints from fabric.mod.json");
        // Main entrypoints run first, then client entrypoints, then server.start, the same order
        // TestGame.start uses.
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
                .forEach(ClientModInitializer::onInitializeClient);
        server.start();

        // The host's world has 441 loaded chunks and 120 entities, the figures SessionTest expects
        // in the chunk and entity metrics.
        class_3218 overworld = world("overworld", 441, 120);
        host = new class_3222(overworld, client);
        server.method_3760().method_14571().add(host);
        // The second player is built with a null client and a smaller nether world, so its figures
        // should not show up in the host's HUD.
        server.method_3760().method_14571().add(new class_3222(world("the_nether", 96, 30), null));
        System.out.println("integrated server with 2 players, one of them without the mod");

        step("Join a world");
        UUID uuid = UUID.randomUUID();
        handler = new class_634(class_2535.open());
        entry = handler.addPlayer(uuid);
        client.join(handler, new class_746(uuid));
        // Sixty ticks at 20 a second is about 3 s of play, enough for the per-second rates and
        // server reports to have samples before the first frame is printed.
        play(60);
        printFrame();

        step("Press N: HUD off");
        client.pressKey(KEY_N);
        play(1);
        printFrame();
        // A second N press brings the HUD back, so the next step has a panel to read.
        client.pressKey(KEY_N);
        play(1);

        step("Bind the cycle-anchor key to K and press it");
        // The corner of the first drawn element is printed as the panel position, before and after
        // the anchor key is pressed.
        class_332.Drawn panel = client.render().drawn.get(0);
        System.out.println("panel at x=" + panel.x1() + " y=" + panel.y1());
        class_304.byId("key.belnerel.cycle_anchor").bind(KEY_K);
        client.pressKey(KEY_K);
        play(1);
        panel = client.render().drawn.get(0);
        System.out.println("panel now at x=" + panel.x1() + " y=" + panel.y1());

        step("Server reports stop for 2 s");
        // The client ticks for 2 s with no server.tick, so no reports arrive and the server
        // metrics pass the 1.5 s timeout that SessionTest checks.
        for (int i = 0; i < 40; i++) {
            client.tick();
            Thread.sleep(50);
        }
        printFrame();

        // Ten ticks with the server running again, so fresh reports are in before the commands.
        play(10);

        step("Commands");
        // The sources have levels 4 and 0, so the output shows how the command answers each level.
        class_2168 op = new class_2168(4), guest = new class_2168(0);
        run(op, "belnerel status");
        // Turns the mspt field off; the frame printed after the 12 ticks below shows the result.
        run(op, "belnerel mspt false");
        run(op, "belnerel status");
        play(12);
        printFrame();
        run(op, "belnerel all true");
        run(guest, "belnerel status");
        // "maybe" is not a boolean, so this prints the command's reply to a bad argument.
        run(op, "belnerel tps maybe");

        step("Bind the config key to O and press it: settings screen");
        class_304.byId("key.belnerel.config").bind(KEY_O);
        client.pressKey(KEY_O);
        // The screen opens on the tick after the key press, and is then rendered into a fresh
        // class_332 so its texts can be printed.
        client.tick();
        class_332 screen = new class_332();
        client.field_1755.method_25394(screen, 0, 0, 0f);
        printFrame(screen);
        // clickButton also matches a label followed by ':', so "Position" finds "Position: Top
        // left".
        clickButton("Position");
        clickButton("Done");
        System.out.println("screen after Done: " + client.field_1755);
        System.out.println("config/belnerel.json:");
        // Only the first 16 lines of the saved file are printed.
        Files.readString(gameDir.resolve("config/belnerel.json")).lines().limit(16).forEach(System.out::println);
        System.out.println("    ...");

        step("Mod Menu: settings over a parent screen, then Cancel");
        class_437 parent = new class_437(class_2561.method_43470("Mods")) {};
        // The parent is opened first so the factory's screen has a screen to return to; after
        // Cancel, field_1755 should be the parent again.
        client.method_1507(parent);
        client.method_1507(FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0)
                .getModConfigScreenFactory().create(parent));
        System.out.println("open: " + client.field_1755.getClass().getSimpleName());
        clickButton("Cancel");
        System.out.println("back to the parent: " + (client.field_1755 == parent));

        step("Disconnect");
        client.disconnect();
        NetworkStats stats = NetworkStats.getInstance();
        // SessionTest expects 0 samples and serverFresh false after a disconnect.
        System.out.println("samples kept: " + stats.series(Metric.PING).size() + ", server data fresh: "
                + stats.serverFresh());
    }

    /**
     * Builds a world keyed minecraft:name with the given loaded-chunk count and that many
     * entities.
     */
    static class_3218 world(String name, int chunks, int entities) {
        class_3218 world = new class_3218(new class_5321<class_1937>(class_2960.method_60655("minecraft", name)));
        world.method_14178().loadedChunks = chunks;
        for (int i = 0; i < entities; i++) world.entities.add(new class_1297());
        return world;
    }

    /** Ticks server and client 20 times a second, with tick work, traffic and a world time packet a second. */
    static void play(int count) throws InterruptedException {
        // ticks advances with i, so every call carries on from the previous one.
        for (int i = 0; i < count; i++, ticks++) {
            long start = System.nanoTime();
            // Each server tick spins for 6 to 10 ms, cycling with ticks % 5, so MSPT changes over
            // time.
            server.tick(() -> busy(6 + ticks % 5));
            // Ping steps through 40, 48, 56 and 64 ms and changes every 5 ticks; at tick 12, 12/5
            // = 2, 2 % 4 = 2, so 40 + 16 = 56, and the entry gets 58.
            host.field_13987.latency = 40 + (ticks / 5 % 4) * 8;
            entry.latency = host.field_13987.latency + 2;
            // Received buffers range from 300 to 540 bytes (ticks % 7 times 40); 60 bytes are sent
            // each tick.
            handler.method_48296().receive(Unpooled.wrappedBuffer(new byte[300 + ticks % 7 * 40]));
            handler.method_48296().send(Unpooled.wrappedBuffer(new byte[60]));
            // One world time packet every 20 ticks, about once a second.
            if (ticks % 20 == 0) handler.method_48296().receiveWorldTime(ticks);
            client.tick();
            // Sleeps out the rest of a 50 ms slot so the loop runs about 20 ticks a second; when a
            // tick takes longer, max keeps the sleep at zero.
            Thread.sleep(Math.max(0, 50 - (System.nanoTime() - start) / 1_000_000));
        }
    }

    /**
     * Busy-waits instead of sleeping, so the time is spent inside the server tick.
     */
    static void busy(long ms) {
        long end = System.nanoTime() + ms * 1_000_000;
        while (System.nanoTime() < end) Thread.onSpinWait();
    }

    static void run(class_2168 source, String line) {
        // Only the replies added by this command are printed, starting from the count taken before
        // it ran.
        int before = source.messages.size();
        server.getCommandManager().execute(source, line);
        System.out.println("/" + line + " -> " + source.messages.subList(before, source.messages.size()));
    }

    static void clickButton(String message) {
        class_332 frame = client.render();
        for (class_332.Drawn d : frame.drawn) {
            // Matches either the exact text or the text followed by ':', and clicks 1 px inside
            // the element's top-left corner.
            if (message.equals(d.text()) || (d.text() != null && d.text().startsWith(message + ":"))) {
                client.click(d.x1() + 1, d.y1() + 1);
                System.out.println("clicked " + d.text());
                return;
            }
        }
        // A missing button throws, which stops the run.
        throw new IllegalStateException("No " + message + " on screen");
    }

    /** Prints the HUD's texts row by row. */
    static void printFrame() {
        printFrame(client.render());
    }

    static void printFrame(class_332 frame) {
        // Texts are grouped by their y coordinate in the order rows are first drawn; texts on the
        // same row are joined by spaces.
        Map<Integer, StringBuilder> rows = new LinkedHashMap<>();
        for (class_332.Drawn d : frame.drawn) {
            if (d.text() != null) rows.computeIfAbsent(d.y1(), y -> new StringBuilder()).append(' ').append(d.text());
        }
        if (rows.isEmpty()) System.out.println("  (nothing drawn)");
        rows.values().forEach(r -> System.out.println("  |" + r));
    }

    static void step(String title) {
        System.out.println("\n== " + title);
    }
}
