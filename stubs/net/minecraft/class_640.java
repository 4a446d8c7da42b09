// Stand-in for Minecraft's PlayerListEntry (class_640): a tab-list entry with the latency the server reports.
package net.minecraft;

public class class_640 {
    /** Host: set from the server's player list updates. */
    public int latency;

    public int method_2959() {
        return latency;
    }
}
