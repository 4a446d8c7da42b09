// Stand-in for Minecraft's DrawContext (class_332): keeps every fill and text in screen coordinates,
// after the matrix stack, so the host can print a frame.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    /** Host: what was drawn, in order; text is null for a fill. */
    public final List<Drawn> drawn = new ArrayList<>();

    public record Drawn(String text, int x1, int y1, int x2, int y2, int color) {}

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        add(null, x1, y1, x2, y2, color);
    }

    public void method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        add(text, x, y, x + renderer.method_1727(text), y + 8, color);
    }

    public void method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        method_51433(renderer, text.getString(), x, y, color, shadow);
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        String s = text.getString();
        method_51433(renderer, s, centerX - renderer.method_1727(s) / 2, y, color, true);
    }

    /** Host: the texts drawn, in order. */
    public List<String> texts() {
        return drawn.stream().filter(d -> d.text() != null).map(Drawn::text).toList();
    }

    private void add(String text, int x1, int y1, int x2, int y2, int color) {
        Vector2f a = matrices.transformPosition(x1, y1, new Vector2f());
        Vector2f b = matrices.transformPosition(x2, y2, new Vector2f());
        drawn.add(new Drawn(text, Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y), color));
    }
}
