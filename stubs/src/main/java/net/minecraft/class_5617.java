// Stand-in for Minecraft's EntityRendererFactory (intermediary class_5617): makes an entity renderer from a context.
package net.minecraft;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T, ?> method_32166(class_5618 ctx);

    // Stand-in for EntityRendererFactory.Context: what renderers are built with. The constructor takes what the mod passes.
    class class_5618 {
        final class_898 dispatcher;
        private final class_918 itemRenderer;
        private final class_776 blockRenderManager;
        private final class_759 heldItemRenderer;
        private final class_3300 resourceManager;
        private final class_5599 models;
        private final class_327 textRenderer;

        public class_5618(class_898 dispatcher, class_918 itemRenderer, class_776 blockRenderManager,
                class_759 heldItemRenderer, class_3300 resourceManager, class_5599 models, class_327 textRenderer) {
            this.dispatcher = dispatcher;
            this.itemRenderer = itemRenderer;
            this.blockRenderManager = blockRenderManager;
            this.heldItemRenderer = heldItemRenderer;
            this.resourceManager = resourceManager;
            this.models = models;
            this.textRenderer = textRenderer;
        }

        public class_630 method_32167(class_5601 layer) {
            return models.method_32072(layer);
        }

        public class_5599 method_32170() {
            return models;
        }
    }
}
