package dev.jonas.skarrn.neo.neoforge.event.entity.living;

import net.minecraft.class_1308;
import net.minecraft.class_1309;

import org.jetbrains.annotations.Nullable;

/** Posted on the server before a mob takes a new target; a cancel keeps the old one. */
public class LivingChangeTargetEvent extends LivingEvent {
    @Nullable
    private final class_1309 target;

    public LivingChangeTargetEvent(class_1308 mob, @Nullable class_1309 target) {
        super(mob);
        this.target = target;
    }

    /** Null when the mob is about to drop its target. */
    @Nullable
    public class_1309 getNewAboutToBeSetTarget() {
        return target;
    }
}
