// Stand-in for Minecraft's ItemCooldownManager (intermediary class_1796): cooldowns per item group, counted in player ticks.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1796 {
    private final Map<class_2960, int[]> entries = new HashMap<>();
    private int tick;

    public void method_7903() {
        tick++;
        entries.values().removeIf(e -> e[1] <= tick);
    }

    public class_2960 method_62836(class_1799 stack) { return class_7923.field_41178.method_10221(stack.method_7909()); }
    public boolean method_7904(class_1799 stack) { return method_7905(stack, 0.0F) > 0.0F; }

    public float method_7905(class_1799 stack, float tickDelta) {
        int[] e = entries.get(method_62836(stack));
        if (e == null) return 0.0F;
        float total = e[1] - e[0], left = e[1] - (tick + tickDelta);
        return Math.max(0.0F, Math.min(1.0F, left / total));
    }

    public void method_62835(class_1799 stack, int duration) { method_62837(method_62836(stack), duration); }
    public void method_62837(class_2960 group, int duration) { entries.put(group, new int[] { tick, tick + duration }); }
    public void method_7900(class_2960 group) { entries.remove(group); }

    /** The host's sync of a server player's cooldowns to the client's (the game's cooldown packets): each with the ticks it has left. */
    public void copyFrom(class_1796 from) {
        entries.clear();
        from.entries.forEach((group, e) -> entries.put(group, new int[] { e[0] - from.tick + tick, e[1] - from.tick + tick }));
    }
}
