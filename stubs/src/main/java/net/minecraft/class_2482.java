// Stand-in for Minecraft's SlabBlock (intermediary class_2482).
package net.minecraft;

/**
 * Unlike the game's SlabBlock, whose shape follows its slab type, this stub gives no shape by
 * type.
 */
public class class_2482 extends class_2248 {
    public static final class_2754<class_2771> field_11501 = class_2741.field_12485;

    public class_2482(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9564().method_11657(field_11501, class_2771.field_12681));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11501, class_2741.field_12508);
    }
}
