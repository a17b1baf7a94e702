/*
 * Two events around damage to a living entity. Pre lets listeners read the source and rewrite the
 * amount. Post reports the amount before and after that change, with every value fixed at
 * construction.
 */
package dev.jonas.skarrn.neo.neoforge.event.entity.living;

import net.minecraft.class_1282;
import net.minecraft.class_1309;

/** Damage pipeline events. {@link Pre} carries a mutable damage amount;
 *  {@link Post} carries the original and the taken damage. */
public abstract class LivingDamageEvent extends LivingEvent {
    protected LivingDamageEvent(class_1309 entity) { super(entity); }

    public static class Pre extends LivingDamageEvent {
        private final class_1282 source;
        private final float original;
        private float damage;

        public Pre(class_1309 entity, class_1282 source, float damage) {
            super(entity);
            this.source = source;
            this.original = damage;
            // Both fields start from the same value, and original never changes afterwards, so
            // comparing it with getNewDamage shows what listeners altered.
            this.damage = damage;
        }
        public class_1282 getSource() { return source; }
        public float getOriginalDamage() { return original; }
        public float getNewDamage() { return damage; }
        /**
         * No bounds are checked; a negative or NaN amount is stored as given.
         */
        public void setNewDamage(float damage) { this.damage = damage; }
    }

    public static class Post extends LivingDamageEvent {
        private final class_1282 source;
        private final float original;
        private final float taken;

        public Post(class_1309 entity, class_1282 source, float original, float taken) {
            super(entity);
            this.source = source;
            this.original = original;
            this.taken = taken;
        }
        public class_1282 getSource() { return source; }
        public float getOriginalDamage() { return original; }
        /**
         * Returns the taken amount passed to the constructor, under the same getter name that Pre
         * uses.
         */
        public float getNewDamage() { return taken; }
    }
}
