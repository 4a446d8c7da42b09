// Stand-in for Minecraft's ElementListWidget (class_4265): lays its entries out in rows of its item height
// from its row left and row width, and hands clicks to its entries. It does not scroll: rows below its
// bottom edge are neither drawn nor clicked.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_4265<E extends class_4265.class_4266<E>> extends class_339 {
    private final int itemHeight;
    private final List<E> entries = new ArrayList<>();
    private E focused;

    public class_4265(class_310 client, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, class_2561.method_43473());
        this.itemHeight = itemHeight;
    }

    protected int method_25321(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    public int method_25322() {
        return 220;
    }

    public int method_25342() {
        return getX() + field_22758 / 2 - method_25322() / 2;
    }

    protected int method_65507() {
        return getX() + field_22758 - 6;
    }

    public class_364 method_25399() {
        return focused;
    }

    public E method_25336() {
        return focused;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        for (int i = 0; i < shownEntries(); i++) {
            int top = getY() + 4 + i * itemHeight;
            boolean hovered = mouseY >= top && mouseY < top + itemHeight;
            entries.get(i).method_25343(ctx, i, top, method_25342(), method_25322(), itemHeight - 4,
                    mouseX, mouseY, hovered, delta);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!isMouseOver(mouseX, mouseY)) return false;
        // Each shown entry is offered the click in order until one takes it. Minecraft instead
        // finds the single entry under the mouse's y and offers the click only to that one.
        for (E entry : entries.subList(0, shownEntries())) {
            if (entry.method_25402(mouseX, mouseY, button)) {
                focused = entry;
                return true;
            }
        }
        return false;
    }

    private int shownEntries() {
        return Math.min(entries.size(), Math.max(0, getHeight() / itemHeight));
    }

    public abstract static class class_4266<E extends class_4266<E>> implements class_364 {
        public abstract List<? extends class_364> method_25396();

        public abstract List<? extends class_6379> method_37025();

        public abstract void method_25343(class_332 ctx, int index, int y, int x, int entryWidth, int entryHeight,
                                          int mouseX, int mouseY, boolean hovered, float delta);

        @Override
        public boolean method_25402(double mouseX, double mouseY, int button) {
            for (class_364 child : method_25396()) {
                if (child.method_25402(mouseX, mouseY, button)) return true;
            }
            return false;
        }
    }
}
