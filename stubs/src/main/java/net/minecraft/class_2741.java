// Stand-in for Minecraft's Properties (intermediary class_2741): the shared state properties.
package net.minecraft;

public class class_2741 {
    public static final class_2754<class_2350> field_12481 = class_2754.method_11849("facing", class_2350.class, d -> d.method_10166() != class_2350.class_2351.field_11052);
    public static final class_2754<class_2350> field_12525 = class_2754.method_11850("facing", class_2350.class);
    public static final class_2754<class_2350> field_28062 = class_2754.method_11851("vertical_direction", class_2350.class, class_2350.field_11036, class_2350.field_11033);
    public static final class_2754<class_2350.class_2351> field_12496 = class_2754.method_11850("axis", class_2350.class_2351.class);
    public static final class_2746 field_12484 = class_2746.method_11825("powered");
    public static final class_2746 field_12508 = class_2746.method_11825("waterlogged");
    public static final class_2746 field_12537 = class_2746.method_11825("open");
    public static final class_2746 field_12548 = class_2746.method_11825("lit");
    public static final class_2746 field_16561 = class_2746.method_11825("hanging");
    public static final class_2758 field_12509 = class_2758.method_11867("eggs", 1, 4);
    public static final class_2758 field_12530 = class_2758.method_11867("hatch", 0, 2);
    public static final class_2758 field_12532 = class_2758.method_11867("rotation", 0, 15);
    public static final class_2758 field_12536 = class_2758.method_11867("layers", 1, 8);
    public static final class_2746 field_28716 = class_2746.method_11825("berries");
    public static final class_2754<class_2756> field_12533 = class_2754.method_11850("half", class_2756.class);
    public static final class_2754<class_2771> field_12485 = class_2754.method_11850("type", class_2771.class);
    public static final class_2754<class_2745> field_12506 = class_2754.method_11850("type", class_2745.class);
    public static final class_2754<class_5691> field_28063 = class_2754.method_11850("thickness", class_5691.class);
}
