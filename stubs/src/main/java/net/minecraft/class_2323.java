// Stand-in for Minecraft's DoorBlock (intermediary class_2323).
package net.minecraft;

public class class_2323 extends class_2248 {
    public static final class_2754<class_2350> field_10938 = class_2741.field_12481;
    public static final class_2754<class_2756> field_10946 = class_2741.field_12533;

    /**
     * Unlike the game's door, only half gets a default.
     */
    public class_2323(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9564().method_11657(field_10946, class_2756.field_12607));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_10946, field_10938, class_2741.field_12537, class_2741.field_12484);
    }
}
