/*
 * Times each server tick between the start and end tick events, folds it into a smoothed average
 * and a running maximum, and about every half second sends every player that NetCompat.canSend
 * accepts a ServerStatsData snapshot. register must be called once to hook the tick events and the
 * command tree. The enabled set is shared: the belnerel subcommands change it and broadcast reads
 * it to build the field mask and zero disabled values. msptMaxWindow resets after each send, and
 * entity counts are cached per dimension key for one second.
 */
package dev.belnerel.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import dev.belnerel.net.NetCompat;
import dev.belnerel.net.ServerStatsData;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/** Server-side TPS/MSPT/ping/chunk/entity/player stats pushed to clients. */
public class ServerStats {
    /**
     * All fields start enabled; only the belnerel commands change the set afterwards.
     */
    private final EnumSet<Field> enabled = EnumSet.allOf(Field.class);

    /**
     * Each field pairs its command word, used as a subcommand literal and in the status text, with
     * the bit it sets in the sent mask.
     */
    private enum Field {
        TPS("tps", ServerStatsData.F_TPS),
        MSPT("mspt", ServerStatsData.F_MSPT),
        PING("ping", ServerStatsData.F_PING),
        CHUNKS("chunks", ServerStatsData.F_CHUNKS),
        ENTITIES("entities", ServerStatsData.F_ENTITIES),
        PLAYERS("players", ServerStatsData.F_PLAYERS);

        final String id;
        final int bit;

        Field(String id, int bit) {
            this.id = id;
            this.bit = bit;
        }
    }

    /**
     * 500,000,000 ns is 0.5 s, so at 50 ms per tick a snapshot goes out about every tenth tick.
     */
    private static final long BROADCAST_INTERVAL_NS = 500_000_000L;
    private static final long ENTITY_CACHE_MS = 1000L;

    private long tickStartNanos;
    private float msptMaxWindow;
    /**
     * Zero means no sample yet, which onEndTick uses to seed the average.
     */
    private double emaMspt; // ms

    private long lastBroadcastNanos;

    // cache expensive per-dimension scans: dim -> [count, timeMs]
    private final Map<class_5321<class_1937>, long[]> entityCache = new HashMap<>();

    public void register() {
        ServerTickEvents.START_SERVER_TICK.register(server -> {
            // Recorded before the tick runs so onEndTick can measure its duration.
            tickStartNanos = System.nanoTime();
        });

        ServerTickEvents.END_SERVER_TICK.register(this::onEndTick);

        CommandRegistrationCallback.EVENT.register((dispatcher, access, env) -> registerCommand(dispatcher));
    }

    private void onEndTick(MinecraftServer server) {
        float ms = (System.nanoTime() - tickStartNanos) / 1_000_000f;
        if (ms > msptMaxWindow)
            msptMaxWindow = ms;
        // The first positive sample seeds the average; after that each tick weighs 10%, e.g. 50
        // then 40 ms gives 50*0.9+40*0.1 = 49.
        emaMspt = emaMspt <= 0 ? ms : emaMspt * 0.9 + ms * 0.1;

        long now = System.nanoTime();
        // Ticks inside the interval only update the average and the maximum.
        if (now - lastBroadcastNanos < BROADCAST_INTERVAL_NS) return;
        lastBroadcastNanos = now;

        broadcast(server);
        // Cleared after sending so msptMax covers only the ticks since the previous snapshot.
        msptMaxWindow = 0;
    }

    private void broadcast(MinecraftServer server) {
        float msptAvg = (float) emaMspt;
        // Derived from the average and capped at 20: 25 ms gives 40, sent as 20; 80 ms gives 12.5.
        // The floor on the divisor keeps a zero average from dividing by zero.
        float tps = Math.min(20f, 1000f / Math.max(msptAvg, 0.0001f));
        int players = server.method_3788();

        int mask = 0;
        // With every field disabled the mask is 0 and all values go out as zero.
        for (Field f : enabled) mask |= f.bit;

        for (class_3222 player : server.method_3760().method_14571()) {
            // Players that canSend rejects receive nothing this round.
            if (!NetCompat.canSend(player))
                continue;
            class_3218 world = player.method_51469();
            int rawPing = player.field_13987.method_52405();

            ServerStatsData data = new ServerStatsData();
            // mask tells which fields are enabled; values are zeroed when disabled
            data.mask = mask;
            data.tps = enabled.contains(Field.TPS) ? tps : 0f;
            data.msptAvg = enabled.contains(Field.MSPT) ? msptAvg : 0f;
            data.msptMax = enabled.contains(Field.MSPT) ? msptMaxWindow : 0f;
            // Negative ping readings are clamped to 0.
            data.ping = enabled.contains(Field.PING) ? Math.max(0, rawPing) : 0;
            data.chunks = enabled.contains(Field.CHUNKS) ? world.method_14178().method_14151() : 0;
            // Players in the same dimension share one cached count within a second.
            data.entities = enabled.contains(Field.ENTITIES) ? countEntities(world) : 0;
            data.players = enabled.contains(Field.PLAYERS) ? players : 0;
            NetCompat.send(player, data);
        }
    }

    private int countEntities(class_3218 world) {
        long now = System.currentTimeMillis();
        long[] cached = entityCache.get(world.method_27983());
        // A count younger than ENTITY_CACHE_MS is reused; otherwise every entity is iterated and
        // the entry is refreshed with the current time.
        if (cached != null && now - cached[1] < ENTITY_CACHE_MS)
            return (int) cached[0];
        int count = 0;
        for (class_1297 ignored : world.method_27909())
            count++;
        entityCache.put(world.method_27983(), new long[] { count, now });
        return count;
    }

    private void registerCommand(CommandDispatcher<class_2168> dispatcher) {
        LiteralArgumentBuilder<class_2168> root = class_2170.method_9247("belnerel")
                .requires(src -> src.method_9259(2));

        root.then(class_2170.method_9247("status").executes(ctx -> {
            StringBuilder sb = new StringBuilder("BelneRel fields:");
            for (Field field : Field.values()) {
                // Lists fields in enum order, e.g. "BelneRel fields: tps=on mspt=off ...".
                sb.append(' ').append(field.id).append('=').append(enabled.contains(field) ? "on" : "off");
            }
            ctx.getSource().method_9226(() -> class_2561.method_43470(sb.toString()), false);
            // Returning 1 reports one success to Brigadier.
            return 1;
        }));

        root.then(class_2170.method_9247("all")
                .then(class_2170.method_9244("enabled", BoolArgumentType.bool()).executes(ctx -> {
                    boolean on = BoolArgumentType.getBool(ctx, "enabled");
                    // true re-adds every field; false empties the set, so later broadcasts carry
                    // mask 0.
                    if (on)
                        enabled.addAll(EnumSet.allOf(Field.class));
                    else
                        enabled.clear();
                    ctx.getSource().method_9226(
                            () -> class_2561.method_43470("BelneRel: all fields " + (on ? "enabled" : "disabled")),
                            true);
                    return 1;
                })));

        // This adds one subcommand per field id, for example "belnerel tps false".
        for (Field f : Field.values()) {
            // Each lambda captures its own f, so the command toggles only that field; adding a
            // present field or removing an absent one changes nothing.
            root.then(class_2170.method_9247(f.id)
                    .then(class_2170.method_9244("enabled", BoolArgumentType.bool()).executes(ctx -> {
                        boolean on = BoolArgumentType.getBool(ctx, "enabled");
                        if (on)
                            enabled.add(f);
                        else
                            enabled.remove(f);
                        ctx.getSource().method_9226(() -> class_2561.method_43470(
                                "BelneRel: " + f.id + " " + (on ? "enabled" : "disabled")), true);
                        return 1;
                    })));
        }

        // Registered as one tree so all subcommands share the root literal and its requirement.
        dispatcher.register(root);
    }
}
