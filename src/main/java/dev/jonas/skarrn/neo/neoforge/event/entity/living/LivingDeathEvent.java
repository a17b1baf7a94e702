package dev.jonas.skarrn.neo.neoforge.event.entity.living;

import net.minecraft.class_1282;
import net.minecraft.class_1309;

/** Posted when an entity is about to die; a cancel keeps it alive. */
public class LivingDeathEvent extends LivingEvent {
    private final class_1282 source;

    public LivingDeathEvent(class_1309 entity, class_1282 source) {
        super(entity);
        this.source = source;
    }

    public class_1282 getSource() {
        return source;
    }
}
