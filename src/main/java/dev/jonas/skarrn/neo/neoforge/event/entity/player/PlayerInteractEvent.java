/*
 * Events for a player right-clicking, either on a block or with an item alone. Both subclasses
 * share hand, position, face and a cancellation result, while level and held stack are read from
 * the player whenever asked.
 */
package dev.jonas.skarrn.neo.neoforge.event.entity.player;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3965;

/** Player interaction. {@link RightClickBlock} for use on a block; {@link RightClickItem} for item use without a block face. */
public abstract class PlayerInteractEvent extends PlayerEvent {
    private final class_1268 hand;
    private final class_2338 pos;
    private final class_2350 face;
    /**
     * Stays field_5811 unless a listener calls setCancellationResult.
     */
    private class_1269 result = class_1269.field_5811;

    protected PlayerInteractEvent(class_1657 player, class_1268 hand, class_2338 pos, class_2350 face) {
        super(player);
        this.hand = hand;
        this.pos = pos;
        this.face = face;
    }

    public class_1268 getHand() { return hand; }
    public class_2338 getPos() { return pos; }
    public class_2350 getFace() { return face; }
    public class_1937 getLevel() { return getEntity().method_37908(); }
    /**
     * Reads the stack in that hand at call time, so it reflects any change made after the event
     * was built.
     */
    public class_1799 getItemStack() { return getEntity().method_5998(hand); }
    public class_1269 getCancellationResult() { return result; }
    public void setCancellationResult(class_1269 result) { this.result = result; }

    public static class RightClickBlock extends PlayerInteractEvent {
        private final class_3965 hit;
        public RightClickBlock(class_1657 player, class_1268 hand, class_3965 hit) {
            // Position and face are pulled from the hit result before the superclass stores them.
            super(player, hand, hit.method_17777(), hit.method_17780());
            this.hit = hit;
        }
        public class_3965 getHitVec() { return hit; }
    }

    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(class_1657 player, class_1268 hand) {
            // No block is targeted, so the face is null and the position is the player's own block
            // position from method_24515.
            super(player, hand, player.method_24515(), null);
        }
    }
}
