package dev.jonas.skarrn.neo.neoforge.event.entity.living;

import net.minecraft.class_1293;
import net.minecraft.class_1309;

/** Events about an effect on an entity. */
public abstract class MobEffectEvent extends LivingEvent {
    private final class_1293 effect;

    protected MobEffectEvent(class_1309 entity, class_1293 effect) {
        super(entity);
        this.effect = effect;
    }

    public class_1293 getEffectInstance() {
        return effect;
    }

    /** Asks whether the effect may be added; the result can force the answer either way. */
    public static class Applicable extends MobEffectEvent {
        private Result result = Result.DEFAULT;

        public Applicable(class_1309 entity, class_1293 effect) {
            super(entity, effect);
        }

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }

        public enum Result {
            APPLY, DO_NOT_APPLY, DEFAULT
        }
    }
}
