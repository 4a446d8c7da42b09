// Stand-in for Minecraft's Selectable (class_6379): an element that can be focused.
package net.minecraft;

public interface class_6379 {
}
