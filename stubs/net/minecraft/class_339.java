// Stand-in for Minecraft's ClickableWidget (class_339): a box with a message that acts on a click inside it.
package net.minecraft;

public abstract class class_339 implements class_364, class_4068, class_6379 {
    private int x;
    private int y;
    protected int field_22758;
    private final int height;
    private class_2561 message;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.height = height;
        this.message = message;
    }

    public void method_46421(int x) {
        this.x = x;
    }

    public void method_46419(int y) {
        this.y = y;
    }

    public void method_25358(int width) {
        this.field_22758 = width;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    /** Host: the widget's position and height. */
    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25294(x, y, x + field_22758, y + height, 0xFF404040);
        ctx.method_27534(class_310.method_1551().field_1772, message, x + field_22758 / 2, y + (height - 8) / 2,
                0xFFFFFFFF);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The button argument is ignored here. Minecraft's widget also requires an active, visible
        // widget and the left button, and plays a click sound before acting.
        if (!isMouseOver(mouseX, mouseY)) return false;
        method_25348(mouseX, mouseY);
        return true;
    }

    protected boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + height;
    }

    /** What a click inside the widget does. */
    public void method_25348(double mouseX, double mouseY) {
    }
}
