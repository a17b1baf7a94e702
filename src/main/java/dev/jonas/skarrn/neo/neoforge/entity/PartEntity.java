package dev.jonas.skarrn.neo.neoforge.entity;

import net.minecraft.class_1297;

/**
 * A hitbox of a multipart entity. It shares the parent's type and level but is never added to
 * the level itself; the parent moves it and answers for it (see Parts).
 */
public abstract class PartEntity<T extends class_1297> extends class_1297 {
    private final T parent;

    public PartEntity(T parent) {
        super(parent.method_5864(), parent.method_37908());
        this.parent = parent;
    }

    public T getParent() {
        return parent;
    }
}
