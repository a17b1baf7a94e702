package dev.jonas.skarrn.neo.neoforge.event.entity.living;

import dev.jonas.skarrn.neo.neoforge.common.damagesource.DamageContainer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_1309;

/**
 * Posted on the server before a hit does anything. A cancel drops the hit; the amount set here
 * is what the hit deals before armour.
 */
public class LivingIncomingDamageEvent extends LivingEvent {
    private final class_1282 source;
    private float amount;
    /** Changes to vanilla's reduction steps, kept in the order they were added. */
    private final List<Modifier> reductions = new ArrayList<>();

    private record Modifier(DamageContainer.Reduction step, DamageContainer.ReductionModifier modifier) {}

    public LivingIncomingDamageEvent(class_1309 entity, class_1282 source, float amount) {
        super(entity);
        this.source = source;
        this.amount = amount;
    }

    public class_1282 getSource() {
        return source;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void addReductionModifier(DamageContainer.Reduction step, DamageContainer.ReductionModifier modifier) {
        reductions.add(new Modifier(step, modifier));
    }

    /** What a reduction step takes off the hit, changed by that step's modifiers in the order they were added. */
    public float modifyReduction(DamageContainer.Reduction step, float reduction) {
        for (Modifier m : reductions) {
            if (m.step() == step) reduction = m.modifier().modify(new DamageContainer(source, amount), reduction);
        }
        return reduction;
    }
}
