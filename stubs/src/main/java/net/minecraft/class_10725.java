// Stand-in for Minecraft's AtlasIds (intermediary class_10725): the ids of the game's texture atlases.
package net.minecraft;

public class class_10725 {
    public static final class_2960 field_56382 = class_2960.method_60656("blocks");
    public static final class_2960 field_56383 = class_2960.method_60656("particles");
}
