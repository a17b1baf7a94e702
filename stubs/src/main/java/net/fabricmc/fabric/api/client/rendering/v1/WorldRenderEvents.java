// Stand-in for Fabric API's WorldRenderEvents: points in drawing the world where mods draw too.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

public final class WorldRenderEvents {
    private WorldRenderEvents() {
    }

    public static final Event<AfterEntities> AFTER_ENTITIES = EventFactory.createArrayBacked(AfterEntities.class, cs -> (context) -> {
            for (AfterEntities c : cs) c.afterEntities(context);
        });

    public static final Event<AfterTranslucent> AFTER_TRANSLUCENT = EventFactory.createArrayBacked(AfterTranslucent.class, cs -> (context) -> {
            for (AfterTranslucent c : cs) c.afterTranslucent(context);
        });

    public static final Event<Last> LAST = EventFactory.createArrayBacked(Last.class, cs -> (context) -> {
            for (Last c : cs) c.onLast(context);
        });

    @FunctionalInterface
    public interface AfterEntities {
        void afterEntities(WorldRenderContext context);
    }

    @FunctionalInterface
    public interface AfterTranslucent {
        void afterTranslucent(WorldRenderContext context);
    }

    @FunctionalInterface
    public interface Last {
        void onLast(WorldRenderContext context);
    }
}
