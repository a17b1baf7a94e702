// Stand-in for Minecraft's BarrelBlock (intermediary class_3708).
package net.minecraft;

public class class_3708 extends class_2248 implements class_2343 {
    public static final class_2754<class_2350> field_16320 = class_2741.field_12525;

    /**
     * Sets no default state, unlike Minecraft's constructor, which sets one.
     */
    public class_3708(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_16320, class_2741.field_12537);
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return class_2591.field_16411.method_11032(pos, state);
    }
}
