// Stand-in for Minecraft's Frustum (intermediary class_4604): the view volume; the stand-in sees every box.
package net.minecraft;

public class class_4604 {
    public boolean method_23093(class_238 box) {
        return true;
    }
}
