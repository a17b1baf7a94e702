// Stand-in for Minecraft's EntityRenderDispatcher (intermediary class_898): the entity renderers by type, and the camera they see.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;

public class class_898 {
    public class_4184 field_4686;
    private Map<class_1299<?>, class_897<?, ?>> field_4696 = Map.of();
    private Map<class_8685.class_7920, class_897<? extends class_1657, ?>> field_4687 = Map.of();
    private final class_918 field_27759;
    private final class_776 field_38886;
    private final class_759 field_38887;
    private final class_327 field_4689;
    private final class_5599 field_27760;

    public class_898(class_918 itemRenderer, class_776 blockRenderManager, class_759 heldItemRenderer,
            class_327 textRenderer, class_5599 models) {
        this.field_27759 = itemRenderer;
        this.field_38886 = blockRenderManager;
        this.field_38887 = heldItemRenderer;
        this.field_4689 = textRenderer;
        this.field_27760 = models;
    }

    /** The renderer of an entity: a player's by its model type (the host's players are wide), else its type's. */
    @SuppressWarnings("unchecked")
    public <T extends class_1297> class_897<? super T, ?> method_3953(T entity) {
        if (entity instanceof class_742) return (class_897<? super T, ?>) field_4687.get(class_8685.class_7920.field_41123);
        return (class_897<? super T, ?>) field_4696.get(entity.method_5864());
    }

    /** Rebuilds every entity renderer from the factories registered through Fabric's EntityRendererRegistry. */
    public void method_14491(class_3300 manager) {
        class_5617.class_5618 ctx = new class_5617.class_5618(this, field_27759, field_38886, field_38887, manager,
                field_27760, field_4689);
        Map<class_1299<?>, class_897<?, ?>> renderers = new HashMap<>();
        EntityRendererRegistry.FACTORIES.forEach((type, factory) -> renderers.put(type, factory.method_32166(ctx)));
        field_4696 = renderers;
        Map<class_8685.class_7920, class_897<? extends class_1657, ?>> skins = new HashMap<>();
        for (class_8685.class_7920 skin : class_8685.class_7920.values())
            skins.put(skin, new class_1007(ctx, skin.ordinal() == 0));
        field_4687 = skins;
    }
}
