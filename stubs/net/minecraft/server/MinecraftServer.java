// Stand-in for Minecraft's MinecraftServer: its players, its command manager and its tick loop.
package net.minecraft.server;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2170;
import net.minecraft.class_3324;

public class MinecraftServer {
    private final class_3324 playerManager = new class_3324();
    private class_2170 commandManager;

    public int method_3788() {
        return playerManager.method_14571().size();
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    /** Host: starting the server builds its command manager. */
    public void start() {
        commandManager = new class_2170(class_2170.class_5364.INTEGRATED);
    }

    /** Host: one tick: start tick, the tick's work, end tick. */
    public void tick(Runnable work) {
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        work.run();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Host: the command manager built at start. */
    public class_2170 getCommandManager() {
        return commandManager;
    }
}
