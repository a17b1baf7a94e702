package dev.jonas.skarrn.neo.neoforge.common;

import java.util.function.Supplier;

import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1792;
import net.minecraft.class_1826;

public class DeferredSpawnEggItem extends class_1826 {
    public DeferredSpawnEggItem(Supplier<? extends class_1299<? extends class_1308>> supplier, int backgroundColor, int highlightColor, class_1792.class_1793 properties) {
        // The supplier is read once, here, so the entity type it yields must already exist when
        // this item is built. The colours are unused: eggs are tinted by their item model.
        super(supplier.get(), properties);
    }
}
