// Stand-in for Minecraft's WorldRenderer (intermediary class_761): only its packed-light lookup (full brightness here).
package net.minecraft;

public class class_761 {
    public static int method_23794(class_1920 world, class_2338 pos) {
        return 15728880;
    }
}
