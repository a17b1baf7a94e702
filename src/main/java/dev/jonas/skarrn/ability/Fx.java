package dev.jonas.skarrn.ability;

import dev.jonas.skarrn.beasts.BeastFx;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/**
 * Ability particle effects, sent as BeastFx SPELL particles with the effect kind
 * and a 24-bit argument packed into one int.
 */
public final class Fx {

    private Fx() {}

    /** Effect ids, encoded by ordinal. */
    public enum Kind {
        FROST_GATHER, FROST_CONE, RIME, LANCE_FORM, LANCE_SHATTER, SONAR, PING, INK_SPLASH,
        EMBER_RISE, FIRE_BURST, FANG, SAND_DIVE, BURROW, BREACH, ORE_VEIN, LEAP_TRAIL, SLAM,
        FORGE_AURA, FORGE_FLARE, SICKLE, MAELSTROM, MAELSTROM_END, RUPTURE, SPLASH_LINE,
        FLASH, LANCE_FLIGHT, INK_GLOB, ORB_TRAIL,
    }

    public static void send(class_3218 level, Kind kind, class_243 at, class_243 dir, float size, int arg) {
        // Kind in the low 8 bits, arg in the upper 24; FLASH (24) with arg 5 packs to 1304. Higher
        // arg bits are dropped and -1 becomes 0xFFFFFF.
        BeastFx.one(level, BeastFx.SPELL, kind.ordinal() | ((arg & 0xFFFFFF) << 8), size, at, dir);
    }

    public static void send(class_3218 level, Kind kind, class_243 at, float size) {
        send(level, kind, at, class_243.field_1353, size, 0);
    }

    /** Effects riding a live entity; the entity id travels in the size field. */
    public static void follow(class_3218 level, Kind kind, class_1297 entity, class_243 dir, int arg) {
        // The id's bits are carried unchanged as a float; the value is not a real size.
        BeastFx.one(level, BeastFx.SPELL, kind.ordinal() | ((arg & 0xFFFFFF) << 8),
                Float.intBitsToFloat(entity.method_5628()), entity.method_73189(), dir);
    }
}
