/*
 * Hooks the client's play network handler so that each handled world time packet also notifies the
 * shared NetworkStats instance.
 */
package dev.belnerel.mixin.client;

import dev.belnerel.client.NetworkStats;

import net.minecraft.class_2761;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Reports each server→client world time packet to the stats tracker. */
@Mixin(class_634.class)
public class ClientPlayNetworkHandlerMixin {

    /**
     * TAIL places the call before the handler's final return, so it runs only after the packet has
     * been processed; an early return inside the target method would skip it.
     */
    @Inject(method = "method_11079", at = @At("TAIL"))
    private void belnerel$onWorldTime(class_2761 packet, CallbackInfo ci) {
        // Only the arrival is reported; the packet's contents are not read here.
        NetworkStats.getInstance().onWorldTimePacket();
    }
}
