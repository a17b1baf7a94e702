// Stand-in for Minecraft's ItemGroup (intermediary class_1761): a creative inventory tab and its builder.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class class_1761 {
    private final class_2561 displayName;
    private final Supplier<class_1799> icon;
    private final class_7914 entries;

    class_1761(class_2561 displayName, Supplier<class_1799> icon, class_7914 entries) {
        this.displayName = displayName;
        this.icon = icon;
        this.entries = entries;
    }

    public static class_7913 method_47307(class_7915 row, int column) {
        // Row and column are ignored; Minecraft's builder keeps them to place the tab.
        return new class_7913();
    }

    /** The stacks the tab shows, collected afresh. */
    public List<class_1799> stacks() {
        List<class_1799> out = new ArrayList<>();
        // The collector gets a null display context, where Minecraft passes one, and each entry's
        // visibility is dropped.
        entries.accept(null, (stack, visibility) -> out.add(stack));
        return out;
    }

    public enum class_7915 {
        field_41049,
        field_41050
    }

    public enum class_7705 {
        field_40191,
        field_40192,
        field_40193
    }

    public interface class_7704 {
        void method_45417(class_1799 stack, class_7705 visibility);

        default void method_45421(class_1935 item) {
            method_45417(new class_1799(item), class_7705.field_40191);
        }
    }

    public interface class_7914 {
        void accept(Object displayContext, class_7704 entries);
    }

    public static class class_7913 {
        private class_2561 displayName = class_2561.method_43473();
        private Supplier<class_1799> icon = () -> class_1799.field_8037;
        private class_7914 entries = (c, e) -> { };

        public class_7913 method_47321(class_2561 displayName) {
            this.displayName = displayName;
            return this;
        }

        public class_7913 method_47320(Supplier<class_1799> icon) {
            this.icon = icon;
            return this;
        }

        public class_7913 method_47317(class_7914 entries) {
            this.entries = entries;
            return this;
        }

        public class_1761 method_47324() {
            return new class_1761(displayName, icon, entries);
        }
    }
}
