// Stand-in for Minecraft's AbstractFurnaceBlock (intermediary class_3865).
package net.minecraft;

/**
 * Only adds two state properties, no furnace logic.
 */
public abstract class class_3865 extends class_2248 {
    public static final class_2754<class_2350> field_11104 = class_2741.field_12481;

    public class_3865(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11104, class_2741.field_12548);
    }
}
