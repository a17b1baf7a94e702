package dev.jonas.skarrn.neo.neoforge.event.entity;

import dev.jonas.skarrn.neo.bus.api.CancellableEvent;

import net.minecraft.class_1297;
import net.minecraft.class_1937;

/** Posted when an entity joins a level, fresh or loaded from disk; a cancel keeps it out. */
public class EntityJoinLevelEvent extends CancellableEvent {
    private final class_1297 entity;
    private final class_1937 level;
    private final boolean loadedFromDisk;

    public EntityJoinLevelEvent(class_1297 entity, class_1937 level, boolean loadedFromDisk) {
        this.entity = entity;
        this.level = level;
        this.loadedFromDisk = loadedFromDisk;
    }

    public class_1297 getEntity() {
        return entity;
    }

    public class_1937 getLevel() {
        return level;
    }

    public boolean loadedFromDisk() {
        return loadedFromDisk;
    }
}
