package dev.jonas.skarrn.neo.neoforge.common.damagesource;

import net.minecraft.class_1282;

/** One incoming hit: its source and the amount it will deal. */
public record DamageContainer(class_1282 source, float amount) {

    /** A step of vanilla's damage reduction. */
    public enum Reduction {
        ENCHANTMENTS
    }

    /** Changes the amount one reduction step takes off the hit. */
    @FunctionalInterface
    public interface ReductionModifier {
        float modify(DamageContainer container, float reduction);
    }
}
