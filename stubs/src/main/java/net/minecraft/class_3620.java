// Stand-in for Minecraft's MapColor (intermediary class_3620): an id and an RGB colour.
package net.minecraft;

/**
 * Map colours with an id and an RGB value; the constructor only stores them and, unlike the game,
 * puts them in no colour table.
 */
public class class_3620 {
    public static final class_3620 field_16008 = new class_3620(0, 0);
    public static final class_3620 field_15977 = new class_3620(1, 0x7FB238);
    public static final class_3620 field_15986 = new class_3620(2, 0xF7E9A3);
    public static final class_3620 field_15993 = new class_3620(3, 0xC7C7C7);
    public static final class_3620 field_15994 = new class_3620(4, 0xFF0000);
    public static final class_3620 field_15995 = new class_3620(5, 0xA0A0FF);
    public static final class_3620 field_16002 = new class_3620(6, 0xA7A7A7);
    public static final class_3620 field_16003 = new class_3620(7, 0x007C00);
    public static final class_3620 field_16004 = new class_3620(8, 0xFFFFFF);
    public static final class_3620 field_16007 = new class_3620(9, 0xA4A8B8);
    public static final class_3620 field_16009 = new class_3620(10, 0x976D4D);
    public static final class_3620 field_16010 = new class_3620(11, 0x707070);
    public static final class_3620 field_16014 = new class_3620(12, 0x4040FF);
    public static final class_3620 field_16016 = new class_3620(13, 0x8F7748);
    public static final class_3620 field_16019 = new class_3620(14, 0xFFFCF5);

    public final int field_16021;
    public final int field_16011;

    public class_3620(int id, int color) {
        this.field_16021 = color;
        this.field_16011 = id;
    }
}
