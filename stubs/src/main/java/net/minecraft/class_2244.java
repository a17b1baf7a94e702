// Stand-in for Minecraft's BedBlock (intermediary class_2244).
package net.minecraft;

/**
 * Only the state properties; no sleeping, two-part placement or block entity.
 */
public class class_2244 extends class_2383 {
    public static final class_2754<class_2742> field_9967 = class_2754.method_11850("part", class_2742.class);
    private static final class_2746 OCCUPIED = class_2746.method_11825("occupied");

    public class_2244(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9564().method_11657(field_9967, class_2742.field_12557));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177, field_9967, OCCUPIED);
    }
}
