package dev.jonas.skarrn.neo.neoforge.event.entity.living;

import net.minecraft.class_1309;
import net.minecraft.class_1657;

import org.jetbrains.annotations.Nullable;

/** Posted before a dead entity drops its experience; a cancel drops none. */
public class LivingExperienceDropEvent extends LivingEvent {
    private final int experience;

    /** The attacker is part of the poster's shape; no listener reads it. */
    public LivingExperienceDropEvent(class_1309 entity, @Nullable class_1657 attacker, int experience) {
        super(entity);
        this.experience = experience;
    }

    public int getDroppedExperience() {
        return experience;
    }
}
