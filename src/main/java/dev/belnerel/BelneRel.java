/*
 * Runs once when the mod loads: registers the stats payload type, then creates and registers the
 * server-side stats reporter, and logs completion.
 */
package dev.belnerel;

import dev.belnerel.net.NetCompat;
import dev.belnerel.server.ServerStats;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main mod entrypoint. Registers the payload + server-side stats reporter.
 */
public class BelneRel implements ModInitializer {

    public static final String MOD_ID = "belnerel";
    /**
     * Shared logger; the client entrypoint also reports its warnings through it.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("BelneRel");

    @Override
    public void onInitialize() {
        NetCompat.registerPayloadType();
        new ServerStats().register();
        LOGGER.info("BelneRel initialized.");
    }
}
