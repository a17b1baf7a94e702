// Stand-in for Minecraft's TrapdoorBlock (intermediary class_2533).
package net.minecraft;

public class class_2533 extends class_2383 {
    public static final class_2746 field_11631 = class_2741.field_12537;
    /**
     * Private and new here; Minecraft's trapdoor uses the public shared block-half property.
     */
    private static final class_2754<class_2760> HALF = class_2754.method_11850("half", class_2760.class);

    public class_2533(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9564().method_11657(HALF, class_2760.field_12617));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177, field_11631, HALF, class_2741.field_12484, class_2741.field_12508);
    }
}
