// Stand-in for Minecraft's RenderTickCounter (class_9779): handed to HUD callbacks; nothing is read from it.
package net.minecraft;

public class class_9779 {
}
