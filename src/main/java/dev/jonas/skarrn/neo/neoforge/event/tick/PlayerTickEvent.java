/*
 * Reuses PlayerEvent, so getEntity already returns the player, cast back from the living-entity
 * field; Pre and Post only mark whether the player's tick is about to run or has run.
 */
package dev.jonas.skarrn.neo.neoforge.event.tick;

import dev.jonas.skarrn.neo.neoforge.event.entity.player.PlayerEvent;

import net.minecraft.class_1657;

/** Posted before and after each player's tick, on either side. */
public abstract class PlayerTickEvent extends PlayerEvent {
    protected PlayerTickEvent(class_1657 player) {
        super(player);
    }

    public static class Pre extends PlayerTickEvent {
        public Pre(class_1657 player) {
            super(player);
        }
    }

    public static class Post extends PlayerTickEvent {
        public Post(class_1657 player) {
            super(player);
        }
    }
}
