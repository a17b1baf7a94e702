// Stand-in for Minecraft's BipedEntityModel (intermediary class_572): the humanoid model (head, body, arms, legs under its root).
// The real state bound is BipedEntityRenderState; the mod never names it, so its superclass LivingEntityRenderState stands in.
package net.minecraft;

public class class_572<T extends class_10042> extends class_583<T> {
    public class_572(class_630 root) {
        super(root, class_12249::method_75994);
    }
}
