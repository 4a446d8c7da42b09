// Stand-in for Minecraft's ServerPlayerEntity (class_3222): a player on the server, in a world.
package net.minecraft;

public class class_3222 {
    public final class_3244 field_13987 = new class_3244();
    /** Host: the world the player is in. */
    public class_3218 world;
    /**
     * Host: the client at the other end when it runs in this process, as with the integrated server; null
     * for a remote client, which registered no payload receivers here.
     */
    public final class_310 client;

    public class_3222(class_3218 world, class_310 client) {
        this.world = world;
        this.client = client;
    }

    public class_3218 method_51469() {
        return world;
    }
}
