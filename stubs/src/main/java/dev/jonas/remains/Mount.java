// Stand-in for the optional Remains mod's Mount: whether a corpse lies on the floor or hangs on a wall.
package dev.jonas.remains;

import java.util.Locale;

import net.minecraft.class_3542;

public enum Mount implements class_3542 {
    FLOOR, WALL;

    @Override
    public String method_15434() {
        return name().toLowerCase(Locale.ROOT);
    }
}
