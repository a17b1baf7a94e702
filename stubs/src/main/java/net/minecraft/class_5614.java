// Stand-in for Minecraft's BlockEntityRendererFactory (intermediary class_5614): makes a block entity renderer from a context.
package net.minecraft;

@FunctionalInterface
public interface class_5614<T extends class_2586> {
    class_827<T, ?> method_32145(class_5615 ctx);

    // Stand-in for BlockEntityRendererFactory.Context.
    class class_5615 {
    }
}
