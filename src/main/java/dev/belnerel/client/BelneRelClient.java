/*
 * Wires up the client side: loads the config, registers three keybindings, renders the HUD and
 * runs a per-tick loop that handles key presses and then drives NetworkStats sampling. Stats
 * payloads from the server are handed to NetworkStats on the client thread. Each join resets the
 * stats and splices byte and packet counters into the connection's Netty pipeline, and each
 * disconnect resets the stats again.
 */
package dev.belnerel.client;

import dev.belnerel.BelneRel;
import dev.belnerel.client.config.ConfigManager;
import dev.belnerel.client.config.BelneRelConfig;
import dev.belnerel.client.config.BelneRelConfigScreen;
import dev.belnerel.client.hud.BelneRelHud;
import dev.belnerel.client.netty.ByteCounterHandler;
import dev.belnerel.client.netty.PacketCounterHandler;
import dev.belnerel.net.ServerStatsData;
import dev.belnerel.net.StatsPayload;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;

import java.lang.reflect.Field;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2535;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import net.minecraft.class_634;

/**
 * Client entrypoint: config, keybinds, HUD rendering, pipeline hooks, the
 * server plugin-channel receiver, and the per-tick sampler.
 */
public class BelneRelClient implements ClientModInitializer {

    private static final String CATEGORY = "category.belnerel";

    private class_304 toggleKey;
    private class_304 configKey;
    private class_304 cycleKey;

    private final BelneRelHud hud = new BelneRelHud();

    @Override
    public void onInitializeClient() {
        // Loaded before any handler is registered, so the tick loop's ConfigManager.get() reads
        // loaded values.
        ConfigManager.load();

        // 78 = N; -1 = unbound
        toggleKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.belnerel.toggle", class_3675.class_307.field_1668, 78, CATEGORY));
        configKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.belnerel.config", class_3675.class_307.field_1668, -1, CATEGORY));
        cycleKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.belnerel.cycle_anchor", class_3675.class_307.field_1668, -1, CATEGORY));

        // The tick counter is ignored and 0f is always passed as the second argument.
        HudRenderCallback.EVENT.register((ctx, tickCounter) -> hud.render(ctx, 0f));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            BelneRelConfig cfg = ConfigManager.get();
            // Each true from method_1436 flips hudEnabled once and saves the config immediately,
            // so two presses in one tick cancel out.
            while (toggleKey.method_1436()) {
                cfg.hudEnabled = !cfg.hudEnabled;
                ConfigManager.save();
            }
            while (cycleKey.method_1436()) {
                // Every step to the next anchor is persisted at once.
                cfg.anchor = cfg.anchor.next();
                ConfigManager.save();
            }
            while (configKey.method_1436()) {
                // A failure while building or opening the screen is only logged, so it cannot
                // escape the tick handler.
                try {
                    client.method_1507(BelneRelConfigScreen.create(client.field_1755));
                } catch (Throwable t) {
                    BelneRel.LOGGER.warn("Failed to open BelneRel config screen", t);
                }
            }
            // Runs after key handling on every tick, but NetworkStats.tick only samples once 250
            // ms have passed, which is roughly every fifth tick at 20 ticks per second.
            NetworkStats.getInstance().tick();
        });

        // Server -> client stats payload.
        ClientPlayNetworking.registerGlobalReceiver(StatsPayload.ID, (payload, context) -> {
            // The receiver may run off the client thread, so the data is captured here and applied
            // later through execute.
            ServerStatsData data = payload.data();
            // Apply the update on the client thread.
            context.client().execute(() -> NetworkStats.getInstance().updateServer(data));
        });

        ClientPlayConnectionEvents.JOIN.register((handler, sender, mc) -> {
            // Clears the counters, series and old server snapshot so values from a previous
            // connection don't carry over into this one.
            NetworkStats.getInstance().reset();
            attachCounters(handler);
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, mc) ->
                NetworkStats.getInstance().reset());

        BelneRel.LOGGER.info("BelneRel client ready.");
    }

    /**
     * Locate the Netty {@link Channel} inside the connection via reflection
     * and splice in byte/packet counters. The pipeline changes run on the
     * channel's event loop.
     */
    private static void attachCounters(class_634 handler) {
        try {
            class_2535 conn = handler.method_48296();
            Channel channel = findChannel(conn);
            if (channel == null) {
                BelneRel.LOGGER.warn("BelneRel: could not locate Netty channel; bandwidth/packet graphs disabled.");
                return;
            }
            // Pipeline edits are queued onto the channel's own event loop rather than made from
            // the joining thread.
            channel.eventLoop().execute(() -> {
                try {
                    ChannelPipeline pipe = channel.pipeline();
                    // The name checks make attaching idempotent, so a repeat join on the same
                    // channel adds no duplicate handlers.
                    if (pipe.get("belnerel_bytes") == null) {
                        // At the head, the byte counter sits nearest the socket: it sees inbound
                        // data before every other handler and outbound data after them.
                        pipe.addFirst("belnerel_bytes", new ByteCounterHandler());
                    }
                    // Place the packet counter directly before the connection's own
                    // handler so it sees decoded packets.
                    if (pipe.get("belnerel_packets") == null) {
                        ChannelHandlerContext connCtx = pipe.context(conn);
                        // If the connection isn't a handler in this pipeline, only the packet
                        // counter is skipped; the byte counter stays.
                        if (connCtx != null) {
                            pipe.addBefore(connCtx.name(), "belnerel_packets", new PacketCounterHandler());
                        }
                    }
                } catch (Throwable t) {
                    BelneRel.LOGGER.warn("BelneRel: failed to attach pipeline counters", t);
                }
            });
        } catch (Throwable t) {
            // Catches failures from method_48296, findChannel or queuing the task; the pipeline is
            // then left unchanged.
            BelneRel.LOGGER.warn("BelneRel: failed to access connection channel", t);
        }
    }

    private static Channel findChannel(class_2535 conn) {
        // Walks from the runtime class up through its superclasses, returning the first non-null
        // Channel-typed field found, in getDeclaredFields order.
        for (Class<?> c = conn.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Channel.class.isAssignableFrom(f.getType())) continue;
                try {
                    f.setAccessible(true);
                    Object v = f.get(conn);
                    // A null value or an access failure just moves the search on to the next
                    // field.
                    if (v instanceof Channel ch) return ch;
                } catch (Throwable ignored) {
                }
            }
        }
        // Reached when no field holds a Channel; the caller then logs a warning and attaches no
        // counters.
        return null;
    }
}
