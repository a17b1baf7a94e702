package dev.jonas.skarrn.neo.client.legacy;

import net.minecraft.class_12249;
import net.minecraft.class_1297;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;

/**
 * The older entity model shape: posed straight from the entity, then drawn into a vertex
 * consumer. The renderer sets the three pose flags before {@link #setupAnim}.
 */
public abstract class EntityModel<T extends class_1297> {
    /** How far the current arm swing is, 0..1. */
    public float attackTime;
    public boolean riding;
    public boolean young = true;

    /** The layer a texture is drawn with: cut-out, both faces. */
    public class_1921 renderType(class_2960 texture) {
        return class_12249.method_75994(texture);
    }

    public abstract void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                                   float netHeadYaw, float headPitch);

    public abstract void renderToBuffer(class_4587 pose, class_4588 buffer, int light, int overlay, int color);
}
