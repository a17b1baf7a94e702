package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.Parts;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.neoforge.entity.PartEntity;

import net.minecraft.class_1280;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1890;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_8915;
import net.minecraft.server.MinecraftServer;

/** Slows the server tick rate when a boss is about to take a killing blow or has just died. */
public final class SlowMo {
    private SlowMo() {}

    /**
     * State is static, so only one slowdown runs at a time across all bosses and levels. The hold
     * is measured in wall-clock nanoseconds because ticks themselves are slowed.
     */
    private static long until;
    private static boolean slowed;
    private static class_1309 foreseen;
    private static final float RATE = 3.5f; // tps

    /** checks whether an incoming arrow or a player's swing would kill the boss. */
    public static void watch(class_1309 boss) {
        // Checks every other tick of the boss's age, and never while a slowdown is already
        // running.
        if (!(boss.method_73183() instanceof class_3218 level) || !boss.method_5805() || slowed || boss.field_6012 % 2 != 0) return;
        // Absorption counts toward what a blow must exceed.
        float hp = boss.method_6032() + boss.method_6067();

        // the hit range covers the whole body, parts included
        class_238 span = boss.method_5829().method_1014(0.6);
        if (Parts.multi(boss) && Parts.of(boss) != null) for (PartEntity<?> part : Parts.of(boss))
            span = span.method_991(part.method_5829().method_1014(0.6));

        for (class_1665 arrow : level.method_8390(class_1665.class, span.method_1014(14.0),
                    a -> a.method_24921() instanceof class_1657)) {
            class_243 v = arrow.method_18798();
            // A squared speed under 0.09 means slower than 0.3 blocks per tick.
            if (v.method_1027() < 0.09 || arrow.method_24828()) continue; // a shot, not a pebble
            // the shot has to be heading into him or already be inside his box
            if (!span.method_992(arrow.method_73189(), arrow.method_73189().method_1019(v.method_1021(10.0))).isPresent() && !span.method_1006(arrow.method_73189()))
                continue;
            // Example: speed 3 and base damage 2 give ceil(6) = 6, or 9 when the arrow is
            // critical.
            double hit = Math.ceil(v.method_1033() * V11.baseDamage(arrow)) * (arrow.method_7443() ? 1.5 : 1.0);
            // An arrow still in flight gets a 2.6 s hold.
            if (after(boss, (float) hit, boss.method_48923().method_48803(arrow, arrow.method_24921())) >= hp) { begin(level, boss, 2_600_000_000L); return; }
        }
        for (class_1657 p : level.method_18467(class_1657.class, span.method_1014(5.0))) {
            if (p.method_7325() || p.method_7261(0.5F) < 0.95F) continue; // a swing not yet charged is no blow
            // the swing only counts if the player is aiming into his box within reach
            var eye = p.method_33571();
            // The ray is half a block longer than the player's reach.
            if (span.method_992(eye, eye.method_1019(p.method_5828(1.0F).method_1021(p.method_55755() + 0.5))).isEmpty()) continue;
            float dmg = (float) p.method_45325(class_5134.field_23721);
            var src = boss.method_48923().method_48802(p);
            dmg = class_1890.method_60120(level, p.method_6047(), boss, src, dmg);
            if (p.field_6017 > 0.0 && !p.method_24828())
                dmg *= 1.5F; // falling critical hit
            // A melee blow lands sooner than an arrow, so it holds only 1.6 s.
            if (after(boss, dmg, src) >= hp) { begin(level, boss, 1_600_000_000L); return; }
        }
    }

    /** the damage the boss would take after armor and toughness, and more while dazed. */
    private static float after(class_1309 boss, float dmg, class_1282 src) {
        dmg = class_1280.method_5496(boss, dmg, src, boss.method_6096(),
                (float) boss.method_45325(class_5134.field_23725));
        // The daze bonus is applied after armor, so it multiplies the reduced damage.
        if (boss instanceof Beast beast && beast.dazed()) dmg *= 1.5F;
        return dmg;
    }

    /** the boss has gone down. */
    public static void died(class_1309 boss) {
        // With no boss there is no distance check, only the level check.
        if (boss.method_73183() instanceof class_3218 level) begin(level, null, 2_800_000_000L);
    }

    private static void begin(class_3218 level, class_1309 boss, long holdNanos) {
        MinecraftServer server = level.method_8503();
        class_8915 rate = server.method_54833();
        // someone else owns the tick rate (a /tick command) — don't touch it
        if (!slowed && rate.method_54748() != 20.0F) return;
        // don't slow the world for players who aren't in this level or are far from the boss
        var origin = boss != null ? boss.method_73189() : null;
        // A single player elsewhere or beyond 96 blocks cancels the slowdown. With no players
        // online nothing cancels it.
        for (class_3222 sp : server.method_3760().method_14571())
            if (sp.method_51469() != level || (origin != null && sp.method_73189().method_1025(origin) > 96 * 96)) return;

        rate.method_54671(RATE);
        slowed = true;
        foreseen = boss;
        // Max keeps a longer hold that is already running from being cut short.
        until = Math.max(until, System.nanoTime() + holdNanos);
    }

    /** restores the tick rate gradually once the moment has passed. */
    static void tick(MinecraftServer server) {
        if (!slowed) return;
        if (foreseen != null && foreseen.method_5805() && foreseen.field_6235 >= 8) until = 0; // the foreseen blow has landed
        // the boss died: hold a little longer
        if (foreseen != null && foreseen.method_29504()) { foreseen = null; until = Math.max(until, System.nanoTime() + 2_400_000_000L); }
        if (System.nanoTime() < until) return;
        foreseen = null;
        float cur = server.method_54833().method_54748();
        // Steps 1.5 tps per tick: from 3.5 it takes 11 ticks to reach 20 (3.5 + 11 × 1.5 = 20).
        server.method_54833().method_54671(Math.min(20, cur + 1.5f));
        if (cur + 1.5f >= 20) slowed = false;
    }
}
