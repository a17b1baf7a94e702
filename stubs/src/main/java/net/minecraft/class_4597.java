// Stand-in for Minecraft's VertexConsumerProvider (intermediary class_4597): hands out a vertex consumer per render layer.
package net.minecraft;

public interface class_4597 {
    class_4588 method_73477(class_1921 layer);

    // Stand-in for VertexConsumerProvider.Immediate: every layer gets a consumer that drops vertices.
    class class_4598 implements class_4597 {
        public class_4598() {
        }

        @Override
        public class_4588 method_73477(class_1921 layer) {
            return class_4588.NONE;
        }

        public void method_22993() {
        }

        public void method_22994(class_1921 layer) {
        }
    }
}
