/*
 * Wraps ServerStatsData as a custom payload whose codec hands encoding to the data's write method
 * and decoding to its static read, while ID ties the record to the stats channel identifier.
 */
package dev.belnerel.net;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record StatsPayload(ServerStatsData data) implements class_8710 {

    public static final class_8710.class_9154<StatsPayload> ID = new class_8710.class_9154<>(NetPayloads.STATS);

    /**
     * Both lambdas rely on read consuming fields in exactly the order write emits them.
     */
    public static final class_9139<class_9129, StatsPayload> CODEC = class_9139.method_56438(
            (value, buf) -> value.data().write(buf),
            buf -> new StatsPayload(ServerStatsData.read(buf)));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
