// Stand-in for Minecraft's ApplyEffectsConsumeEffect (intermediary class_10132): applies status effects when consumed.
package net.minecraft;

import java.util.List;

public record class_10132(List<class_1293> effects, float probability) {
    public class_10132(class_1293 effect, float probability) {
        this(List.of(effect), probability);
    }
}
