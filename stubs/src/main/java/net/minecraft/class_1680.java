// Stand-in for Minecraft's SnowballEntity (intermediary class_1680): a thrown snowball.
package net.minecraft;

public class class_1680 extends class_3857 {
    public class_1680(class_1299<? extends class_1680> type, class_1937 world) { super(type, world); }

    @Override
    protected class_1792 method_16942() { return class_1802.field_8543; }
}
