/*
 * A mutable holder for the music choice: the constructor takes the starting value, and since every
 * listener gets the same object, a later getMusic returns what an earlier setMusic stored.
 */
package dev.jonas.skarrn.neo.neoforge.client.event;

import dev.jonas.skarrn.neo.bus.api.Event;

import net.minecraft.class_5195;

import org.jetbrains.annotations.Nullable;

/** Asks which music should play; null means none. */
public class SelectMusicEvent extends Event {
    @Nullable
    private class_5195 music;

    public SelectMusicEvent(@Nullable class_5195 music) {
        this.music = music;
    }

    @Nullable
    public class_5195 getMusic() {
        return music;
    }

    public void setMusic(@Nullable class_5195 music) {
        this.music = music;
    }
}
