package dev.jonas.skarrn.neo.neoforge.attachment;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.minecraft.class_1297;

/** Reads and writes attachments on entities, through Fabric's attachment targets. */
public final class Attach {
    private Attach() {}

    /** The entity's value, created from the type's initial value on first access. */
    public static <T> T get(class_1297 entity, AttachmentType<T> type) {
        return ((AttachmentTarget) entity).getAttachedOrCreate(type.fabric());
    }

    public static <T> void set(class_1297 entity, AttachmentType<T> type, T value) {
        ((AttachmentTarget) entity).setAttached(type.fabric(), value);
    }
}
