package dev.jonas.skarrn.neo.neoforge.client.event.sound;

import dev.jonas.skarrn.neo.bus.api.Event;

import net.minecraft.class_1113;

import org.jetbrains.annotations.Nullable;

/** Posted before a sound plays; the sound may be replaced, or set to null to play nothing. */
public class PlaySoundEvent extends Event {
    private final class_1113 original;
    @Nullable
    private class_1113 sound;

    public PlaySoundEvent(class_1113 sound) {
        this.original = sound;
        this.sound = sound;
    }

    public class_1113 getOriginalSound() {
        return original;
    }

    /** What will play. */
    @Nullable
    public class_1113 getSound() {
        return sound;
    }

    public void setSound(@Nullable class_1113 sound) {
        this.sound = sound;
    }
}
