// Stand-in for Minecraft's TextRenderer (class_327): a fixed-width font of 6 px a character.
package net.minecraft;

public class class_327 {
    public int method_1727(String text) {
        return text.length() * 6;
    }
}
