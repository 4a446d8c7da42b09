// Stand-in for Minecraft's WorldTimeUpdateS2CPacket (class_2761): the world time the server sends each second.
package net.minecraft;

public record class_2761(long time) {
}
