package dev.belnerel.net;

import net.minecraft.class_2540;

/**
 * Server-sampled stats sent down one payload. Wire layout, version byte first:
 *
 * <pre>
 *   byte   version = 2
 *   VarInt mask            // bitmask of F_* below (version 2 and later)
 *   float  tps
 *   float  msptAvg
 *   float  msptMax
 *   VarInt ping
 *   VarInt chunks
 *   VarInt entities
 *   VarInt players
 * </pre>
 *
 * Payloads of version 1 carry no mask; they are read as carrying all fields.
 */
public class ServerStatsData {

    /**
     * Each flag is a distinct bit so they combine with OR. F_ALL is 63.
     */
    public static final int F_TPS      = 1;
    public static final int F_MSPT     = 2;
    public static final int F_PING     = 4;
    public static final int F_CHUNKS   = 8;
    public static final int F_ENTITIES = 16;
    public static final int F_PLAYERS  = 32;
    public static final int F_ALL      = F_TPS | F_MSPT | F_PING | F_CHUNKS | F_ENTITIES | F_PLAYERS;

    /** Payload version written by {@link #write}. */
    public static final byte VERSION = 2;

    /** Which fields this payload carries (see F_* flags). */
    public int mask = F_ALL;
    public float tps;
    public float msptAvg;
    public float msptMax;
    public int ping;
    public int chunks;
    public int entities;
    public int players;

    public void write(class_2540 buf) {
        // Field order here must match read exactly. Changing one side alone shifts every later
        // field.
        buf.method_52997(VERSION);
        buf.method_10804(mask);

        buf.method_52941(tps);
        buf.method_52941(msptAvg);
        buf.method_52941(msptMax);
        buf.method_10804(ping);
        buf.method_10804(chunks);
        buf.method_10804(entities);
        buf.method_10804(players);
    }

    public static ServerStatsData read(class_2540 buf) {
        // Any version below 2, including negative bytes, is read as the old layout with no mask.
        byte version = buf.readByte();
        ServerStatsData d = new ServerStatsData();

        if (version >= 2) {
            // The mask only records which values are meaningful. Every field is still on the wire
            // and is still read.
            d.mask = buf.method_10816();
        } else {
            d.mask = F_ALL;
        }

        d.tps = buf.readFloat();
        d.msptAvg = buf.readFloat();
        d.msptMax = buf.readFloat();
        d.ping = buf.method_10816();
        d.chunks = buf.method_10816();
        d.entities = buf.method_10816();
        d.players = buf.method_10816();

        return d;
    }
}
