// Stand-in for Minecraft's PillarBlock (intermediary class_2465).
package net.minecraft;

public class class_2465 extends class_2248 {
    public static final class_2754<class_2350.class_2351> field_11459 = class_2741.field_12496;

    /**
     * Sets no default state, unlike Minecraft, whose pillar blocks default to the Y axis.
     */
    public class_2465(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11459);
    }
}
