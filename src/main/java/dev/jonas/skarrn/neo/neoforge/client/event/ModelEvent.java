/*
 * Carries a map of baked models to listeners. The map is kept and returned by reference, so a
 * listener's edits change the caller's map directly.
 */
package dev.jonas.skarrn.neo.neoforge.client.event;

import dev.jonas.skarrn.neo.bus.api.Event;

import java.util.Map;

import net.minecraft.class_1087;
import net.minecraft.class_1091;

public abstract class ModelEvent extends Event {
    public static class ModifyBakingResult extends ModelEvent {
        private final Map<class_1091, class_1087> models;

        public ModifyBakingResult(final Map<class_1091, class_1087> models) {
            this.models = models;
        }

        public Map<class_1091, class_1087> getModels() {
            return this.models;
        }
    }
}
