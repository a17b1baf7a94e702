// Stand-in for Minecraft's FeatureRenderer (intermediary class_3887): an extra layer drawn over an entity's model.
package net.minecraft;

public abstract class class_3887<S extends class_10017, M extends class_583<? super S>> {
    private final class_3883<S, M> field_17155;

    public class_3887(class_3883<S, M> context) {
        this.field_17155 = context;
    }

    public M method_17165() {
        return field_17155.method_4038();
    }

    public abstract void method_4199(class_4587 matrices, class_11659 queue, int light, S state, float limbAngle,
            float limbDistance);
}
