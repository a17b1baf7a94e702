// Stand-in for Minecraft's CampfireBlock (intermediary class_3922).
package net.minecraft;

public class class_3922 extends class_2248 {
    public static final class_2746 field_17352 = class_2741.field_12548;
    public static final class_2746 field_17353 = class_2746.method_11825("signal_fire");
    public static final class_2754<class_2350> field_17564 = class_2741.field_12481;

    /**
     * Sets no default state, unlike Minecraft's, which starts lit.
     */
    public class_3922(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_17352, field_17353, class_2741.field_12508, field_17564);
    }
}
