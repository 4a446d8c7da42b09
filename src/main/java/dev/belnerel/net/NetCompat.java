package dev.belnerel.net;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

/** Wraps Fabric's networking calls for the stats payload. */
public final class NetCompat {

    private NetCompat() {}

    /** Registers the stats payload type on the server-to-client play registry. */
    public static void registerPayloadType() {
        // Call this before send is used, so the id has a codec.
        PayloadTypeRegistry.playS2C().register(StatsPayload.ID, StatsPayload.CODEC);
    }

    /**
     * Lets a caller skip players whose client has not declared the stats channel.
     */
    public static boolean canSend(class_3222 player) {
        return ServerPlayNetworking.canSend(player, StatsPayload.ID);
    }

    public static void send(class_3222 player, ServerStatsData data) {
        ServerPlayNetworking.send(player, new StatsPayload(data));
    }
}
