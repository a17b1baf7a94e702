// Stand-in for Minecraft's Window (intermediary class_1041): a fixed-size window (854x480 at GUI scale 2) that keeps which keys are held.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public final class class_1041 {
    final Set<Integer> heldKeys = new HashSet<>();

    public long method_4490() {
        return 0L;
    }

    public int method_4480() {
        return 854;
    }

    public int method_4507() {
        return 480;
    }

    public int method_4486() {
        return 427;
    }

    public int method_4502() {
        return 240;
    }
}
