// Stand-in for Minecraft's LivingEntityRenderState (intermediary class_10042): limb swing and hurt state of a living entity.
package net.minecraft;

public class class_10042 extends class_10017 {
    public float field_53450, field_53451;
    public boolean field_53460;
}
