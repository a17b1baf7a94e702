/*
 * On each call where method_8608 is true, an item entity carrying this trophy puts out one breath
 * particle every third tick, with an extra particle every fifteenth. The particle type comes from
 * the supplier given at construction.
 */
package dev.jonas.skarrn.beasts;

import java.util.function.Supplier;

import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_5819;

/** A trophy item that gives off its breath particles while lying on the ground. */
public class Trophy extends class_1792 {
    /**
     * Read on each spawn, so the particle type is looked up only when it is used.
     */
    private final Supplier<class_2394> breath;

    public Trophy(class_1792.class_1793 properties, Supplier<class_2394> breath) {
        super(properties);
        this.breath = breath;
    }

    public boolean onEntityItemUpdate(class_1799 stack, class_1542 entity) {
        if (entity.method_73183().method_8608() && entity.field_6012 % 3 == 0) {
            class_5819 random = entity.method_59922();
            // Placed up to 0.2 either side horizontally and 0.3 to 0.6 above the item, rising at
            // 0.02.
            entity.method_73183().method_8406(breath.get(), entity.method_23317() + (random.method_43058() - 0.5) * 0.4,
                entity.method_23318() + 0.3 + random.method_43058() * 0.3, entity.method_23321() + (random.method_43058() - 0.5) * 0.4,
                0, 0.02, 0);
            // Every multiple of 15 is also a multiple of 3, so this check always runs inside the
            // breath branch.
            if (entity.field_6012 % 15 == 0) {
                entity.method_73183().method_8406(class_2398.field_11207,
                    entity.method_23317(), entity.method_23318() + 0.5, entity.method_23321(),
                    (random.method_43058() - 0.5) * 0.02, 0.04, (random.method_43058() - 0.5) * 0.02);
            }
        }
        return false;
    }
}
