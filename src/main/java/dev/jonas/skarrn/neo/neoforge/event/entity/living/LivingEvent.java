package dev.jonas.skarrn.neo.neoforge.event.entity.living;

import dev.jonas.skarrn.neo.bus.api.CancellableEvent;

import net.minecraft.class_1309;

/**
 * Base of the events about one living entity. It carries the cancel flag, since most of its
 * subclasses (death, incoming damage, target change, player attacks) can be cancelled.
 */
public abstract class LivingEvent extends CancellableEvent {
    private final class_1309 entity;

    protected LivingEvent(class_1309 entity) {
        this.entity = entity;
    }

    public class_1309 getEntity() {
        return entity;
    }
}
