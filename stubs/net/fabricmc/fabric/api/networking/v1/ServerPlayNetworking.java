// Stand-in for Fabric API's ServerPlayNetworking: sends play payloads to a player's client.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    /** True when the player's client registered a receiver for the payload. */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> id) {
        return player.client != null && ClientPlayNetworking.receiver(id.id()) != null;
    }

    /**
     * Encodes the payload with its registered codec, decodes it again and hands the result to the
     * client's receiver, as the integrated server does. A client without that receiver drops it.
     */
    @SuppressWarnings("unchecked")
    public static void send(class_3222 player, class_8710 payload) {
        var id = payload.method_56479().id();
        var codec = (class_9139<class_9129, class_8710>) PayloadTypeRegistry.playS2C().codec(id);
        class_9129 buf = new class_9129(Unpooled.buffer());
        codec.encode(buf, payload);
        class_8710 received = codec.decode(buf);
        if (canSend(player, payload.method_56479())) {
            ClientPlayNetworking.<class_8710>receiver(id).receive(received, () -> player.client);
        }
    }
}
