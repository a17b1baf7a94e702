// Stand-in for Minecraft's LanternBlock (intermediary class_3749).
package net.minecraft;

public class class_3749 extends class_2248 {
    public static final class_2746 field_16545 = class_2741.field_16561;

    /**
     * Sets no default state, unlike Minecraft's.
     */
    public class_3749(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_16545, class_2741.field_12508);
    }
}
