package dev.belnerel.client;

import dev.belnerel.net.ServerStatsData;

import java.util.EnumMap;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_640;

/**
 * Central store of every metric BelneRel tracks, plus a tick-driven sampler
 * that folds raw counters (bytes, packets) and live game state into
 * {@link Series} ring buffers the HUD reads.
 * <p>
 * Values are pushed every {@link #SAMPLE_MS}.
 */
public class NetworkStats {

    /**
     * At 250 ms, this gives 4 samples per second.
     */
    public static final long SAMPLE_MS = 250;
    /** How long server data counts as fresh. */
    private static final long SERVER_STALE_MS = 5000;
    /**
     * How long the last server report is used before falling back to the
     * client-side values.
     */
    private static final long TIMEOUT_MS = 1500;
    private static final int CAPACITY = 512; // ~2 minutes at 250ms
    private static final int JITTER_WINDOW = 20; // samples averaged for jitter

    private static final NetworkStats INSTANCE = new NetworkStats();

    public static NetworkStats getInstance() {
        return INSTANCE;
    }

    // -------------------------------------------------------------------------
    // Raw counters fed from the Netty pipeline / packet handler (any thread).
    private final AtomicLong rxBytes = new AtomicLong();
    private final AtomicLong txBytes = new AtomicLong();
    private final AtomicLong rxPackets = new AtomicLong();
    private final AtomicLong txPackets = new AtomicLong();

    // Per-tick state.
    private long lastRxBytes, lastTxBytes, lastRxPackets, lastTxPackets;
    private long lastRateNanos = System.nanoTime();
    private long lastSampleNanos = System.nanoTime();

    private final EnumMap<Metric, Series> series = new EnumMap<>(Metric.class);

    // Server-authored snapshot (null until the server sends one) + client-side
    // TPS estimated from the spacing of world time packets.
    private volatile ServerStatsData serverData;
    private volatile long serverDataMillis;
    private long lastWorldTimeNanos;
    private double clientTps = Double.NaN;

    private NetworkStats() {
        for (Metric m : Metric.values()) {
            series.put(m, new Series(CAPACITY));
        }
    }

    // -------------------------------------------------------------------------
    // Producers
    public void addRx(long bytes) { rxBytes.addAndGet(bytes); }
    public void addTx(long bytes) { txBytes.addAndGet(bytes); }
    public void incRxPacket() { rxPackets.incrementAndGet(); }
    public void incTxPacket() { txPackets.incrementAndGet(); }

    /** Called from the play-channel receiver when the server pushes an update. */
    public void updateServer(ServerStatsData data) {
        this.serverData = data;
        this.serverDataMillis = System.currentTimeMillis();
    }

    public boolean serverFresh() {
        // This uses the 5 s staleness window. sample() stops using server values after only
        // TIMEOUT_MS (1.5 s).
        return serverData != null && System.currentTimeMillis() - serverDataMillis < SERVER_STALE_MS;
    }

    /**
     * Whether this metric is available — i.e. it is client-side (always known)
     * or the last server report included it.
     */
    public boolean isAvailable(Metric m) {
        int bit = m.serverBit();
        if (bit == 0) return true;
        ServerStatsData sd = serverData;
        // Age is not checked here, so a metric stays available until reset() clears serverData.
        return sd != null && (sd.mask & bit) != 0;
    }

    /**
     * True when the last server report included this metric but is older than
     * {@link #TIMEOUT_MS}. Client-side metrics never time out.
     */
    public boolean isTimedOut(Metric m) {
        int bit = m.serverBit();
        if (bit == 0) return false;
        ServerStatsData sd = serverData;
        if (sd == null || (sd.mask & bit) == 0) return false; // never reported
        // Uses a strict ">", matching the "<=" in sample(). An age of exactly 1500 ms is neither
        // timed out nor dropped.
        return System.currentTimeMillis() - serverDataMillis > TIMEOUT_MS;
    }

    /** Estimates client TPS from the spacing of world time packets. */
    public void onWorldTimePacket() {
        long now = System.nanoTime();
        // The first packet after a reset only records a baseline.
        if (lastWorldTimeNanos != 0) {
            double dtSec = (now - lastWorldTimeNanos) / 1_000_000_000.0;
            // Ignore gaps far outside the normal tick band.
            if (dtSec >= 0.05 && dtSec <= 5.0) {
                // The formula assumes one packet per 20 ticks. Gaps of 1.0 s give 20, 2.0 s give
                // 10, and 0.5 s gives 40, which is capped to 20.
                double tps = Math.min(20.0, 20.0 / dtSec);
                // Exponential smoothing with weight 0.4 on the new value. Going from 20 to a
                // reading of 10 gives 16.
                clientTps = Double.isNaN(clientTps) ? tps : clientTps * 0.6 + tps * 0.4;
            }
        }
        lastWorldTimeNanos = now;
    }

    public void reset() {
        long now = System.nanoTime();
        rxBytes.set(0); txBytes.set(0); rxPackets.set(0); txPackets.set(0);
        // Baselines are zeroed with the counters so the next rate is not negative.
        lastRxBytes = lastTxBytes = lastRxPackets = lastTxPackets = 0;
        lastRateNanos = now;
        lastSampleNanos = now;
        lastWorldTimeNanos = 0;
        clientTps = Double.NaN;
        serverData = null;
        serverDataMillis = 0;
        // This builds new Series objects. A reference taken from series() before the reset keeps
        // the old samples.
        for (Metric m : Metric.values()) series.put(m, new Series(CAPACITY));
    }

    // -------------------------------------------------------------------------
    // Accessors
    public Series series(Metric metric) {
        return series.get(metric);
    }

    // -------------------------------------------------------------------------
    // Sampling (called once per client tick)
    public void tick() {
        long now = System.nanoTime();
        // At 20 client ticks per second, this passes about every 5th tick.
        if (now - lastSampleNanos < SAMPLE_MS * 1_000_000L) return;
        lastSampleNanos = now;
        sample();
    }

    private void sample() {
        class_310 mc = class_310.method_1551();

        long now = System.nanoTime();
        // Rates divide by the real elapsed time, so a late sample is not inflated. For example,
        // 5120 bytes over 0.25 s is 20 KB/s.
        double dt = (now - lastRateNanos) / 1_000_000_000.0;
        // A zero or negative interval falls back to the nominal sample period.
        if (dt <= 0) dt = SAMPLE_MS / 1000.0;

        long rb = rxBytes.get(), tb = txBytes.get();
        long rp = rxPackets.get(), tp = txPackets.get();
        double rxKbs = (rb - lastRxBytes) / 1024.0 / dt;
        double txKbs = (tb - lastTxBytes) / 1024.0 / dt;
        double rxPps = (rp - lastRxPackets) / dt;
        double txPps = (tp - lastTxPackets) / dt;
        lastRxBytes = rb; lastTxBytes = tb;
        lastRxPackets = rp; lastTxPackets = tp;
        lastRateNanos = now;

        double ping = Double.NaN;
        class_634 connection = mc.method_1562();
        if (connection != null && mc.field_1724 != null) {
            class_640 entry = connection.method_2871(mc.field_1724.method_5667());
            if (entry != null) {
                ping = entry.method_2959();
            }
        }
        double fps = mc.method_47599();

        ServerStatsData sd = serverData;
        // With no report, the age is Long.MAX_VALUE, so the timeout check below fails.
        long serverAge = sd == null ? Long.MAX_VALUE : System.currentTimeMillis() - serverDataMillis;
        // Once the report is older than TIMEOUT_MS, the mask becomes 0. Every server metric then
        // pushes NaN, and TPS falls back to clientTps.
        int mask = (sd != null && serverAge <= TIMEOUT_MS) ? sd.mask : 0;

        double tps = (mask & ServerStatsData.F_TPS) != 0 ? sd.tps : clientTps;
        double mspt = (mask & ServerStatsData.F_MSPT) != 0 ? sd.msptAvg : Double.NaN;
        double chunks = (mask & ServerStatsData.F_CHUNKS) != 0 ? sd.chunks : Double.NaN;
        double entities = (mask & ServerStatsData.F_ENTITIES) != 0 ? sd.entities : Double.NaN;
        double players = (mask & ServerStatsData.F_PLAYERS) != 0 ? sd.players : Double.NaN;
        double serverPing = (mask & ServerStatsData.F_PING) != 0 ? sd.ping : Double.NaN;

        series.get(Metric.PING).push(ping);
        // Ping is pushed first, so this jitter includes the current ping.
        series.get(Metric.JITTER).push(computeJitter());
        series.get(Metric.TPS).push(tps);
        series.get(Metric.MSPT).push(mspt);
        series.get(Metric.RX).push(rxKbs);
        series.get(Metric.TX).push(txKbs);
        series.get(Metric.RX_PKT).push(rxPps);
        series.get(Metric.TX_PKT).push(txPps);
        series.get(Metric.FPS).push(fps);
        series.get(Metric.CHUNKS).push(chunks);
        series.get(Metric.ENTITIES).push(entities);
        series.get(Metric.PLAYERS).push(players);
        series.get(Metric.SERVER_PING).push(serverPing);
    }

    /** Mean absolute successive difference of recent ping — the usual jitter definition. */
    private double computeJitter() {
        Series ping = series.get(Metric.PING);
        int w = Math.min(JITTER_WINDOW, ping.size());
        if (w < 2) return Double.NaN;
        double sum = 0;
        int n = 0;
        // k = 0 is the oldest sample in the window. Pairs with a NaN are skipped, so pings 40, 50,
        // 45 give (10 + 5) / 2 = 7.5.
        double prev = ping.windowValue(JITTER_WINDOW, 0);
        for (int k = 1; k < w; k++) {
            double cur = ping.windowValue(JITTER_WINDOW, k);
            if (!Double.isNaN(prev) && !Double.isNaN(cur)) {
                sum += Math.abs(cur - prev);
                n++;
            }
            prev = cur;
        }
        return n == 0 ? Double.NaN : sum / n;
    }
}
