// Stand-in for Minecraft's MinecraftClient (class_310): the client singleton, with the host's part of a
// game loop (ticks, frames, joining and leaving a world, keys and clicks).
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.networking.v1.PacketSender;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_746 field_1724;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    public class_437 field_1755;
    private class_1041 window = new class_1041(427, 240);
    private class_634 networkHandler;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.init(this, window.method_4486(), window.method_4502());
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    /** The renderer is a stand-in that holds 60 frames a second. */
    public int method_47599() {
        return 60;
    }

    public class_1041 method_22683() {
        return window;
    }

    /** Runs the task on the client thread, at the start of the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Host: the scaled window size. */
    public void setWindow(int width, int height) {
        window = new class_1041(width, height);
    }

    /** Host: one client tick: queued tasks, the connection's pending work, then the end-tick event. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (networkHandler != null) networkHandler.method_48296().runPendingTasks();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Host: one frame: the HUD, then the open screen on top. Returns what was drawn. */
    public class_332 render() {
        class_332 ctx = new class_332();
        HudRenderCallback.EVENT.invoker().onHudRender(ctx, new class_9779());
        if (field_1755 != null) field_1755.method_25394(ctx, 0, 0, 0f);
        return ctx;
    }

    /** Host: the player joins a world through the handler. */
    public void join(class_634 handler, class_746 player) {
        networkHandler = handler;
        field_1724 = player;
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, new PacketSender() {}, this);
    }

    /** Host: the player leaves the world. */
    public void disconnect() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(networkHandler, this);
        networkHandler = null;
        field_1724 = null;
    }

    /** Host: a key press goes to the open screen, else to the key bindings. */
    public void pressKey(int code) {
        if (field_1755 != null) field_1755.method_25404(code, 0, 0);
        else class_304.onKeyPressed(code);
    }

    /** Host: a left click on the open screen. */
    public void click(double x, double y) {
        if (field_1755 != null) field_1755.method_25402(x, y, 0);
    }
}
