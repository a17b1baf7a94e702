/*
 * Pins DeferredHolder's registry type to blocks while the type parameter keeps the exact block
 * subclass.
 */
package dev.jonas.skarrn.neo.neoforge.registries;

import net.minecraft.class_2248;
import net.minecraft.class_5321;

/** A deferred block. */
public class DeferredBlock<T extends class_2248> extends DeferredHolder<class_2248, T> {
    protected DeferredBlock(class_5321<class_2248> key) {
        super(key);
    }
}
