// Stand-in for Minecraft's SoundEvent (intermediary class_3414): a sound by id.
package net.minecraft;

import java.util.Optional;

public record class_3414(class_2960 comp_3319, Optional<Float> fixedRange) {
    public static class_3414 method_47908(class_2960 id) {
        return new class_3414(id, Optional.empty());
    }
}
