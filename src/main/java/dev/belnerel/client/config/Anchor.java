/*
 * Maps each of six preset anchors to the top-left pixel of a panel of a given size, and cycles
 * through the anchors in declaration order.
 */
package dev.belnerel.client.config;

/** Preset screen position for the HUD panel. */
public enum Anchor {
    TOP_LEFT, TOP_CENTER, TOP_RIGHT,
    BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT;

    public int originX(int screenW, int panelW, int marginX) {
        return switch (this) {
            case TOP_LEFT, BOTTOM_LEFT -> marginX;
            // Right edge minus margin: screenW 320, panelW 104, marginX 4 gives 212.
            case TOP_RIGHT, BOTTOM_RIGHT -> screenW - panelW - marginX;
            default -> (screenW - panelW) / 2;
        };
    }

    public int originY(int screenH, int panelH, int marginY) {
        return switch (this) {
            case TOP_LEFT, TOP_CENTER, TOP_RIGHT -> marginY;
            default -> screenH - panelH - marginY;
        };
    }

    public Anchor next() {
        Anchor[] v = values();
        // Wraps BOTTOM_RIGHT back to TOP_LEFT.
        return v[(ordinal() + 1) % v.length];
    }
}
