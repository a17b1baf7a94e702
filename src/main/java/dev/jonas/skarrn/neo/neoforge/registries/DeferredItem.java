package dev.jonas.skarrn.neo.neoforge.registries;

import net.minecraft.class_1792;
import net.minecraft.class_1935;
import net.minecraft.class_5321;

/** A deferred item; being an item-like, it can stand wherever the game takes one. */
public class DeferredItem<T extends class_1792> extends DeferredHolder<class_1792, T> implements class_1935 {
    protected DeferredItem(class_5321<class_1792> key) {
        super(key);
    }

    @Override
    public class_1792 method_8389() {
        return get();
    }
}
