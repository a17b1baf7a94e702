// Stand-in for Minecraft's model baking class (intermediary class_1088): baking leaves its map of baked models; nothing is baked.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1088 {
    private final Map<class_1091, class_1087> baked = new HashMap<>();

    public void method_45876(class_9826 sprites) {
    }

    public Map<class_1091, class_1087> method_4734() {
        return baked;
    }

    /** What hands baking its sprites. */
    public interface class_9826 {
    }
}
