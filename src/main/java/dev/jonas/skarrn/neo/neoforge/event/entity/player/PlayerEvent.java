package dev.jonas.skarrn.neo.neoforge.event.entity.player;

import dev.jonas.skarrn.neo.neoforge.event.entity.living.LivingEvent;

import net.minecraft.class_1657;

/** Base of the events about one player. */
public abstract class PlayerEvent extends LivingEvent {
    protected PlayerEvent(class_1657 player) {
        super(player);
    }

    @Override
    public class_1657 getEntity() {
        return (class_1657) super.getEntity();
    }

    /** Posted on the server when a player has joined. */
    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(class_1657 player) {
            super(player);
        }
    }
}
