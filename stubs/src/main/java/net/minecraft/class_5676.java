// Stand-in for Minecraft's CyclingButtonWidget (intermediary class_5676): a button that steps through values (here on/off) and reports each change.
package net.minecraft;

import java.util.List;

public class class_5676<T> extends class_4264 {
    private final class_2561 label;
    private final List<T> values;
    private final class_5679<T> callback;
    private final class_7172.class_7277<T> tooltips;
    private int index;

    private class_5676(int x, int y, int width, int height, class_2561 label, List<T> values, int index,
                       class_5679<T> callback, class_7172.class_7277<T> tooltips) {
        super(x, y, width, height, label);
        this.label = label;
        this.values = values;
        this.index = index;
        this.callback = callback;
        this.tooltips = tooltips;
        show();
    }

    public static class_5677<Boolean> method_32614(boolean initial) {
        return new class_5677<>(List.of(true, false), initial);
    }

    public T method_32603() {
        return values.get(index);
    }

    @Override
    public void method_25306() {
        // Steps only forward, wrapping from the last value to the first; Minecraft's button steps
        // back while Shift is held.
        index = (index + 1) % values.size();
        show();
        callback.onValueChange(this, method_32603());
    }

    private void show() {
        T v = method_32603();
        String s = v instanceof Boolean b ? (b ? class_5244.field_24332 : class_5244.field_24333).getString() : String.valueOf(v);
        method_25355(class_2561.method_43470(label.getString() + ": " + s));
        if (tooltips != null) method_47400(tooltips.apply(v));
    }

    public static class class_5677<T> {
        private final List<T> values;
        private final T initial;
        private class_7172.class_7277<T> tooltips;

        class_5677(List<T> values, T initial) {
            this.values = values;
            this.initial = initial;
        }

        public class_5677<T> method_32618(class_7172.class_7277<T> tooltips) {
            this.tooltips = tooltips;
            return this;
        }

        public class_5676<T> method_32617(int x, int y, int width, int height, class_2561 label, class_5679<T> callback) {
            return new class_5676<>(x, y, width, height, label, values, Math.max(0, values.indexOf(initial)), callback, tooltips);
        }
    }

    @FunctionalInterface
    public interface class_5679<T> {
        void onValueChange(class_5676<T> button, T value);
    }
}
