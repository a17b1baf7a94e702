// Stand-in for Minecraft's ConsumableComponents (intermediary class_10128): how food and drink are consumed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_10128 {
    private class_10128() {
    }

    /** A food consumable: 1.6 seconds, eating sound, no effects yet. */
    public static Builder method_62859() {
        return new Builder();
    }

    /** The consumable component: its sound and the effects it applies. */
    public record Consumable(class_6880<class_3414> sound, List<class_10132> effects) {
    }

    public static final class Builder {
        private class_6880<class_3414> sound = class_3417.field_20615;
        private final List<class_10132> effects = new ArrayList<>();

        public Builder method_62855(class_6880<class_3414> sound) {
            this.sound = sound;
            return this;
        }

        public Builder method_62854(class_10132 effect) {
            effects.add(effect);
            return this;
        }

        public Consumable method_62851() {
            return new Consumable(sound, List.copyOf(effects));
        }
    }
}
