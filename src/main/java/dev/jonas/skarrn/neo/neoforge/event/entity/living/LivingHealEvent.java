package dev.jonas.skarrn.neo.neoforge.event.entity.living;

import net.minecraft.class_1309;

/** Posted before an entity heals; a cancel heals nothing. */
public class LivingHealEvent extends LivingEvent {
    private final float amount;

    public LivingHealEvent(class_1309 entity, float amount) {
        super(entity);
        this.amount = amount;
    }

    public float getAmount() {
        return amount;
    }
}
