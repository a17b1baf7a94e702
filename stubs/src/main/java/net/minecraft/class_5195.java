// Stand-in for Minecraft's MusicSound (intermediary class_5195): which music to play and how long to wait between tracks.
package net.minecraft;

public class class_5195 {
    final class_6880<class_3414> sound;
    final int maxDelay;

    public class_5195(class_6880<class_3414> sound, int minDelay, int maxDelay, boolean replaceCurrentMusic) {
        this.sound = sound;
        this.maxDelay = maxDelay;
    }
}
