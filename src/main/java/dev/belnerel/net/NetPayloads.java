package dev.belnerel.net;

import net.minecraft.class_2960;

/** Wire constants for the BelneRel stats channel. */
public final class NetPayloads {

    /** Channel id of the stats payload. */
    public static final class_2960 STATS = class_2960.method_60655("belnerel", "stats");

    public static final byte VERSION = 1;

    /**
     * Holder for constants only; it is never instantiated.
     */
    private NetPayloads() {}
}
