// Stand-in for Minecraft's ResourcePackSource (intermediary class_5352): where a pack comes from.
package net.minecraft;

public interface class_5352 {
    class_5352 field_40048 = () -> "builtin";

    String name();
}
