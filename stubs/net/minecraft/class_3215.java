// Stand-in for Minecraft's ServerChunkManager (class_3215): how many chunks are loaded.
package net.minecraft;

public class class_3215 {
    /** Host: set as chunks load and unload. */
    public int loadedChunks;

    public int method_14151() {
        return loadedChunks;
    }
}
