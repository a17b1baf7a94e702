/*
 * Holds the ticking entity once in the abstract base; Pre and Post add no state of their own, so a
 * listener picks the moment before or after the tick by the type it subscribes to.
 */
package dev.jonas.skarrn.neo.neoforge.event.tick;

import dev.jonas.skarrn.neo.bus.api.CancellableEvent;

import net.minecraft.class_1297;

/** Posted around each entity's tick; cancelling Pre skips the tick and Post. */
public abstract class EntityTickEvent extends CancellableEvent {
    private final class_1297 entity;

    protected EntityTickEvent(class_1297 entity) {
        this.entity = entity;
    }

    public class_1297 getEntity() {
        return entity;
    }

    public static class Pre extends EntityTickEvent {
        public Pre(class_1297 entity) {
            super(entity);
        }
    }

    public static class Post extends EntityTickEvent {
        public Post(class_1297 entity) {
            super(entity);
        }
    }
}
