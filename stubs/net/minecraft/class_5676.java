// Stand-in for Minecraft's CyclingButtonWidget (class_5676): shows "label: value" and moves to the next
// value on a click, then calls back.
package net.minecraft;

import java.util.List;
import java.util.function.Function;

public class class_5676<T> extends class_339 {
    private final List<T> values;
    private final Function<T, class_2561> valueToText;
    private final class_2561 label;
    private final UpdateCallback<T> callback;
    private int index;

    private class_5676(int x, int y, int width, int height, class_2561 label, List<T> values, T initial,
                       Function<T, class_2561> valueToText, UpdateCallback<T> callback) {
        super(x, y, width, height, label);
        this.values = values;
        this.valueToText = valueToText;
        this.label = label;
        this.callback = callback;
        this.index = Math.max(0, values.indexOf(initial));
        updateMessage();
    }

    public static <T> class_5677<T> method_32606(Function<T, class_2561> valueToText) {
        return new class_5677<>(valueToText);
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        // This stub always steps forward. Minecraft's cycling button steps back when Shift is
        // held, and it also cycles when the mouse wheel is scrolled over it.
        index = (index + 1) % values.size();
        updateMessage();
        callback.onValueChange(this, values.get(index));
    }

    private void updateMessage() {
        method_25355(class_2561.method_43470(label.getString() + ": "
                + valueToText.apply(values.get(index)).getString()));
    }

    @FunctionalInterface
    public interface UpdateCallback<T> {
        void onValueChange(class_5676<T> button, T value);
    }

    public static class class_5677<T> {
        private final Function<T, class_2561> valueToText;
        private List<T> values = List.of();
        private T initial;

        class_5677(Function<T, class_2561> valueToText) {
            this.valueToText = valueToText;
        }

        @SafeVarargs
        public final class_5677<T> method_32624(T... values) {
            this.values = List.of(values);
            return this;
        }

        public class_5677<T> method_32619(T initial) {
            this.initial = initial;
            return this;
        }

        public class_5676<T> method_32617(int x, int y, int width, int height, class_2561 label,
                                          UpdateCallback<T> callback) {
            return new class_5676<>(x, y, width, height, label, values, initial, valueToText, callback);
        }
    }
}
