package dev.jonas.skarrn.neo.neoforge.event.entity.player;

import net.minecraft.class_1297;
import net.minecraft.class_1657;

/** Posted when a player attacks an entity; a cancel stops the attack. */
public class AttackEntityEvent extends PlayerEvent {
    /** The target is part of the poster's shape; no listener reads it. */
    public AttackEntityEvent(class_1657 player, class_1297 target) {
        super(player);
    }
}
