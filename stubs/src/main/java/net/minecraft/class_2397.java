// Stand-in for Minecraft's LeavesBlock (intermediary class_2397).
package net.minecraft;

public class class_2397 extends class_2248 {
    public static final class_2746 field_11200 = class_2746.method_11825("persistent");

    public class_2397(class_4970.class_2251 settings) {
        super(settings);
    }

    /**
     * Unlike the game's leaves, no distance property exists here.
     */
    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11200, class_2741.field_12508);
    }
}
