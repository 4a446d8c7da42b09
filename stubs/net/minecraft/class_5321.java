// Stand-in for Minecraft's RegistryKey (class_5321): a typed id, equal by its id.
package net.minecraft;

public record class_5321<T>(class_2960 id) {
}
