// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the client's side of a play connection,
// with its player list.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

public class class_634 {
    private final class_2535 connection;
    private final Map<UUID, class_640> playerList = new HashMap<>();

    public class_634(class_2535 connection) {
        this.connection = connection;
        connection.listener = this;
    }

    public class_2535 method_48296() {
        return connection;
    }

    public class_640 method_2871(UUID uuid) {
        return playerList.get(uuid);
    }

    /** Host: the server lists a player. */
    public class_640 addPlayer(UUID uuid) {
        return playerList.computeIfAbsent(uuid, u -> new class_640());
    }

    /** The world clock is not kept here; the mixins applied to this method still run. */
    public void method_11079(class_2761 packet) {
        FabricLoader.getInstance().invokeTail(this, "method_11079", packet);
    }
}
