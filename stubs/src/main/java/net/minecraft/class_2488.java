// Stand-in for Minecraft's SnowBlock (intermediary class_2488): layers of snow, shaped by their count.
package net.minecraft;

public class class_2488 extends class_2248 {
    public static final class_2758 field_11518 = class_2741.field_12536;

    /** By layers: each layer 2 pixels high, none for 0. */
    private static final class_265[] SHAPES = new class_265[9];

    static {
        SHAPES[0] = class_259.method_1073();
        for (int i = 1; i <= 8; i++) SHAPES[i] = class_2248.method_9541(0, 0, 0, 16, i * 2, 16);
    }

    public class_2488(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return SHAPES[state.method_11654(field_11518)];
    }

    /** One layer lower than the outline: a single layer does not hold anything up. */
    @Override
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return SHAPES[state.method_11654(field_11518) - 1];
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11518);
    }
}
