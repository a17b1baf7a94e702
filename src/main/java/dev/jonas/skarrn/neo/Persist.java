package dev.jonas.skarrn.neo;

import net.minecraft.class_1297;
import net.minecraft.class_2487;

/**
 * Each entity's own persistent compound (NeoForge's persistent data), kept and saved by
 * EntityMixin under "SkarrnNeoData".
 */
public final class Persist {
    private Persist() {}

    /** Implemented on every entity by EntityMixin. */
    public interface Holder {
        class_2487 skarrn$persistent();
    }

    /** The live compound: changes to it are saved with the entity. */
    public static class_2487 of(class_1297 entity) {
        return ((Holder) entity).skarrn$persistent();
    }
}
