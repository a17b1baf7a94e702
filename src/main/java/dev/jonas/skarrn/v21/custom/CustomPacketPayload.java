package dev.jonas.skarrn.v21.custom;

import net.minecraft.class_2960;

/**
 * Minimal custom payload interface: each payload exposes its type.
 */
public interface CustomPacketPayload {

    /**
     * Each payload reports its Type. Two Type records are equal whenever their ids are equal.
     */
    Type<? extends CustomPacketPayload> type();

    /** A payload type, identified by its channel id. */
    record Type<T extends CustomPacketPayload>(class_2960 id) {}
}
