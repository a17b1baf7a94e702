// Stand-in for Minecraft's ServerStatHandler (intermediary class_3442): statistic values of a player.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_3442 {
    private final Map<class_3445<?>, Integer> values = new HashMap<>();

    public int method_15025(class_3445<?> stat) { return values.getOrDefault(stat, 0); }
    public void method_15023(class_1657 player, class_3445<?> stat, int value) { values.put(stat, value); }
}
