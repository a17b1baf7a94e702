// Stand-in for Minecraft's AmethystClusterBlock (intermediary class_5542): a facing crystal block.
package net.minecraft;

/**
 * Lacks the facing-based outline shapes and placement that Minecraft's cluster block has.
 */
public class class_5542 extends class_2248 {
    protected final float height;
    protected final float xzOffset;

    public class_5542(float height, float xzOffset, class_4970.class_2251 settings) {
        super(settings);
        this.height = height;
        this.xzOffset = xzOffset;
        method_9590(method_9564().method_11657(class_2741.field_12525, class_2350.field_11036));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(class_2741.field_12508, class_2741.field_12525);
    }
}
