/*
 * Static helpers for Skarrn damage: lightning builds a lightning-typed damage source, and apply
 * carries a blow through to damage and knockback. apply first lets a lightning source charge a
 * creeper, then scales damage by the config when a Skarrn caused it. A blocked hit still gets the
 * hurt call but only a small fixed push and returns false; an unblocked hit that the hurt call
 * accepts gets a push reduced by an attribute and returns true. applyFresh zeroes a field on the
 * victim first, then takes the same path.
 */
package dev.jonas.skarrn.entity.ai.combat;

import dev.jonas.skarrn.SkarrnConfig;
import dev.jonas.skarrn.entity.SkarrnEntity;
import dev.jonas.skarrn.neo.V11;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1538;
import net.minecraft.class_1548;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3730;
import net.minecraft.class_5134;
import net.minecraft.class_7924;
import net.minecraft.class_8111;

/** Shared damage plumbing. */
public final class Hits {
    private Hits() {
    }

    public static class_1282 lightning(class_1297 causing, class_243 from) {
        // The damage type is looked up in the world's registry by the lightning key, with no
        // direct source, the causing entity as attacker and from as the position; PhaseBreakAttack
        // passes the antler stump here.
        return new class_1282(causing.method_73183().method_30349()
                .method_30530(class_7924.field_42534).method_46747(class_8111.field_42336),
                null, causing, from);
    }

    /** Reset invulnerability ticks, then apply. */
    public static boolean applyFresh(class_1309 e, class_1282 src, float damage, class_243 push,
            double lift, boolean breaksShield) {
        e.field_6008 = 0;
        return apply(e, src, damage, push, lift, breaksShield);
    }

    public static boolean apply(class_1309 e, class_1282 src, float damage, class_243 push,
            double lift, boolean breaksShield) {
        // Runs before the block and damage checks, so a lightning hit charges a creeper even if
        // the blow is then blocked or refused.
        electrify(e, src);
        if (src.method_5529() instanceof SkarrnEntity) {
            // Only Skarrn-caused hits are scaled; example: a config value of 1.5 turns 14 into 21.
            damage *= (float) SkarrnConfig.damage();
        }
        // In the blocked branch the hurt call still runs, lift is ignored in favour of a fixed 0.1
        // up, the horizontal push is cut to 0.35, and false is returned.
        if (V11.blocked(e, src)) {
            e.method_64420(src, damage);
            if (breaksShield && e instanceof class_1657 p && p.method_6039()) {
                // Only with breaksShield, and only for a player whose method_6039 is true, is a
                // cooldown of 100 put on the item stack given here.
                p.method_7357().method_62835(
                        new class_1799(class_1802.field_8255), 100);
            }
            e.method_18799(e.method_18798().method_1031(push.field_1352 * 0.35, 0.1,
                    push.field_1350 * 0.35));
            // Set after each velocity change in this method.
            e.field_6037 = true;
            return false;
        }
        if (!e.method_64420(src, damage)) {
            return false; // no knockback without a hit
        }
        // The knockback scale is one minus the attribute; example: an attribute of 0.4 gives kb
        // 0.6, so a push of 1.8 becomes 1.08 and a lift of 0.7 becomes 0.42.
        double kb = 1.0 - e.method_45325(class_5134.field_23718);
        e.method_18799(e.method_18798().method_1031(push.field_1352 * kb, lift * kb,
                push.field_1350 * kb));
        e.field_6037 = true;
        // True only when the hurt call accepted the blow and knockback was applied.
        return true;
    }

    /** A lightning hit charges an uncharged creeper as if struck by a bolt. */
    private static void electrify(class_1309 e, class_1282 src) {
        // Only lightning-typed sources, such as those made by lightning(), go any further.
        if (!src.method_49708(class_8111.field_42336)) {
            return;
        }
        if (e instanceof class_1548 creeper && !creeper.method_61492()) {
            if (e.method_73183() instanceof class_3218 sl) {
                class_1538 bolt = class_1299.field_6112.method_5883(
                        sl, class_3730.field_16471);
                // If the bolt entity can't be created, the creeper stays as it was and the hit
                // continues normally.
                if (bolt == null) {
                    return;
                }
                bolt.method_29498(true);
                // The bolt is only placed at the creeper and passed to the strike call below.
                bolt.method_29495(creeper.method_73189());
                // keep the creeper's fire ticks and invulnerability as they were before the strike
                int fire = creeper.method_20802();
                boolean immune = creeper.method_5655();
                creeper.method_5684(true);
                creeper.method_5800(sl, bolt);
                creeper.method_5684(immune);
                creeper.method_20803(fire);
            }
        }
    }
}
