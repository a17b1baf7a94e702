/*
 * Cancellable events about an explosion in a level; Detonate adds the list of entities the
 * explosion touches.
 */
package dev.jonas.skarrn.neo.neoforge.event.level;

import dev.jonas.skarrn.neo.bus.api.CancellableEvent;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1927;
import net.minecraft.class_1937;

/** Explosion pipeline. {@link Detonate} exposes the affected entity list. */
public abstract class ExplosionEvent extends CancellableEvent {
    private final class_1937 level;
    private final class_1927 explosion;

    protected ExplosionEvent(class_1937 level, class_1927 explosion) {
        this.level = level;
        this.explosion = explosion;
    }

    public class_1937 getLevel() { return level; }
    public class_1927 getExplosion() { return explosion; }

    public static class Detonate extends ExplosionEvent {
        private final List<class_1297> entities;

        public Detonate(class_1937 level, class_1927 explosion, List<class_1297> entities) {
            super(level, explosion);
            // The list is stored without a copy and getAffectedEntities returns this same
            // reference, so removing an entity through it changes the caller's list.
            this.entities = entities;
        }

        public List<class_1297> getAffectedEntities() { return entities; }
    }
}
