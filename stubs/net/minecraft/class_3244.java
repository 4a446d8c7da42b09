// Stand-in for Minecraft's ServerPlayNetworkHandler (class_3244): the latency that keep-alives measure.
package net.minecraft;

public class class_3244 {
    /** Host: the latest keep-alive round trip, in ms. */
    public int latency;

    public int method_52405() {
        return latency;
    }
}
