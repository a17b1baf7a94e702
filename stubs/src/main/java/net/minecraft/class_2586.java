// Stand-in for Minecraft's BlockEntity (intermediary class_2586): data attached to a block position.
package net.minecraft;

public abstract class class_2586 {
    protected final class_2591<?> field_11864;
    protected final class_2338 field_11867;
    private class_2680 cachedState;

    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.field_11864 = type;
        this.field_11867 = pos.method_10062();
        this.cachedState = state;
    }

    public class_2338 method_11016() {
        return field_11867;
    }

    public class_2680 method_11010() {
        return cachedState;
    }

    public void method_31664(class_2680 state) {
        this.cachedState = state;
    }

    /**
     * Does nothing here; Minecraft's version, when the entity has a world, marks its chunk for
     * saving.
     */
    public void method_5431() {
    }

    protected void method_11014(class_11368 view) {
    }

    public final void method_58690(class_11368 view) {
        method_11014(view);
    }

    public class_2487 method_38242(class_7225.class_7874 registries) {
        return new class_2487();
    }
}
