/*
 * Groups three renderer-related events that listeners receive from the event bus.
 * RegisterLayerDefinitions and RegisterRenderers forward each call straight to Fabric registries
 * or to class_5616, so the event itself stores nothing. AddLayers instead wraps the caller's two
 * renderer maps and a class_5617.class_5618 context, and its getters read through to them.
 */
package dev.jonas.skarrn.neo.neoforge.client.event;

import dev.jonas.skarrn.neo.bus.api.Event;

import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_5599;
import net.minecraft.class_5601;
import net.minecraft.class_5607;
import net.minecraft.class_5614;
import net.minecraft.class_5616;
import net.minecraft.class_5617;
import net.minecraft.class_8685;
import net.minecraft.class_897;

import org.jetbrains.annotations.Nullable;

public abstract class EntityRenderersEvent extends Event {

    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        public void registerLayerDefinition(class_5601 layer, Supplier<class_5607> supplier) {
            // The supplier is not invoked here; the method reference adapts it to the provider
            // type Fabric expects, so it is read only when Fabric calls that provider.
            EntityModelLayerRegistry.registerModelLayer(layer, supplier::get);
        }
    }

    public static class RegisterRenderers extends EntityRenderersEvent {
        public <T extends class_1297> void registerEntityRenderer(class_1299<? extends T> type, class_5617<T> provider) {
            EntityRendererRegistry.register(type, provider);
        }

        public <T extends class_2586> void registerBlockEntityRenderer(class_2591<? extends T> type, class_5614<T> provider) {
            class_5616.method_32144(type, provider);
        }
    }

    public static class AddLayers extends EntityRenderersEvent {
        /**
         * Both maps are kept by reference, so getEntityTypes and getSkins return live key-set
         * views that change if the caller later edits the maps.
         */
        private final Map<class_1299<?>, class_897<?, ?>> renderers;
        private final Map<class_8685.class_7920, class_897<? extends class_1657, ?>> skins;
        private final class_5617.class_5618 context;

        public AddLayers(Map<class_1299<?>, class_897<?, ?>> renderers,
                         Map<class_8685.class_7920, class_897<? extends class_1657, ?>> skins,
                         class_5617.class_5618 context) {
            this.renderers = renderers;
            this.skins = skins;
            this.context = context;
        }

        public Set<class_1299<?>> getEntityTypes() {
            return renderers.keySet();
        }

        @SuppressWarnings("unchecked")
        public <E extends class_1297, R extends class_897<E, ?>> @Nullable R getRenderer(class_1299<? extends E> type) {
            return (R) renderers.get(type);
        }

        public Set<class_8685.class_7920> getSkins() {
            return skins.keySet();
        }

        @SuppressWarnings("unchecked")
        public <R extends class_897<? extends class_1657, ?>> @Nullable R getSkin(class_8685.class_7920 skin) {
            return (R) skins.get(skin);
        }

        public class_5599 getEntityModels() {
            return context.method_32170();
        }

        public class_5617.class_5618 getContext() {
            return context;
        }
    }
}
