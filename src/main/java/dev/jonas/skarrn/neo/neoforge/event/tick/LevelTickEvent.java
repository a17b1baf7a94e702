/*
 * Carries the level being ticked; Pre and Post share that one field through the base and differ
 * only in type, so the type posted tells listeners which side of the tick they are on.
 */
package dev.jonas.skarrn.neo.neoforge.event.tick;

import dev.jonas.skarrn.neo.bus.api.Event;

import net.minecraft.class_1937;

/** Posted before and after each level's tick, on either side. */
public abstract class LevelTickEvent extends Event {
    private final class_1937 level;

    protected LevelTickEvent(class_1937 level) {
        this.level = level;
    }

    public class_1937 getLevel() {
        return level;
    }

    public static class Pre extends LevelTickEvent {
        public Pre(class_1937 level) {
            super(level);
        }
    }

    public static class Post extends LevelTickEvent {
        public Post(class_1937 level) {
            super(level);
        }
    }
}
