package dev.jonas.skarrn.beasts;

import net.minecraft.class_2487;

/**
 * What a creature's wounds look and bleed like.
 */
public interface Wounded {
    /**
     * These are the style codes woundStyle returns, and FLESH is the default.
     */
    int FLESH = 0;
    int ICHOR = 1;
    int MOLTEN = 2;
    int ICE = 3;

    class_2487 wounds();

    default int woundStyle() {
        return FLESH;
    }
}
