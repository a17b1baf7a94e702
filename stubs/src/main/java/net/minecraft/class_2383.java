// Stand-in for Minecraft's HorizontalFacingBlock (intermediary class_2383).
package net.minecraft;

public abstract class class_2383 extends class_2248 {
    public static final class_2754<class_2350> field_11177 = class_2741.field_12481;

    public class_2383(class_4970.class_2251 settings) {
        super(settings);
    }

    /**
     * The game's class leaves adding facing to subclasses.
     */
    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177);
    }
}
