/*
 * Hovering mob that drifts toward water and flees nearby players. Each server update it may be
 * removed in daylight under open sky, counts down a dark timer mirrored into the synced DATA_DARK
 * flag, blinks 7 to 11 blocks away when a player comes within 2.8 blocks, or else refreshes its
 * target `to`. The movement override then steers velocity toward `to`, which the update writes and
 * movement only reads. On the client the update only spawns particles, and skips them while out()
 * reports the synced flag.
 */
package dev.jonas.skarrn.folk;

import javax.annotation.Nullable;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1313;
import net.minecraft.class_1314;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3532;
import net.minecraft.class_3612;
import net.minecraft.class_3730;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;
import net.minecraft.class_5819;

public class Wisp extends class_1314 {
    @Nullable
    private class_243 to;
    private int dark;

    public Wisp(class_1299<? extends Wisp> type, class_1937 level) {
        super(type, level);
        // Turns gravity off; the movement override supplies all vertical motion, including the
        // small bob.
        method_5875(true);
    }

    public static class_5132.class_5133 attributes() {
        return class_1314.method_26828()
                .method_26868(class_5134.field_23716, 2.0)
                .method_26868(class_5134.field_23719, 0.2)
                .method_26868(class_5134.field_23720, 0.3);
    }

    public static boolean spawns(class_1299<Wisp> type, class_5425 level, class_3730 why, class_2338 pos, class_5819 random) {
        // Allowed only where the block at pos is air and pos passes the same sky check that
        // removes the wisp by day in the update method.
        return level.method_8594() >= 4 && level.method_8320(pos).method_26215() && level.method_8311(pos);
    }

    public boolean dark() {
        return this.dark > 0;
    }

    @Override
    public void method_6007() {
        super.method_6007();

        if (method_73183().method_8608()) {
            // While not out, about one update in four (a random 0 to 3 that comes up 0) emits a
            // particle slightly above the wisp with small horizontal jitter.
            if (!out() && field_5974.method_43048(4) == 0) {
                method_73183().method_8406(class_2398.field_28479, method_23317() + field_5974.method_43059() * 0.1, method_23318() + 0.3, method_23321() + field_5974.method_43059() * 0.1, 0.0, 0.01, 0.0);
            }
            return;
        }

        // In daytime a wisp whose position passes the sky check is removed outright, before any
        // timer or target work.
        if (method_73183().method_8530() && method_73183().method_8311(method_24515())) {
            method_31472();
            return;
        }

        // dark counts down once per update; a blink sets it to 20, so the synced flag clears 20
        // updates later, and because the blink check requires dark == 0 this also acts as a
        // cooldown.
        if (dark > 0 && --dark == 0) {
            field_6011.method_12778(DATA_DARK, false);
        }

        // Blinks away from a player who comes too close.
        class_1657 player = method_73183().method_18460(this, 12.0);
        if (player != null && !player.method_7325() && method_5739(player) < 2.8 && dark == 0) {
            // Horizontal unit vector from the player to the wisp (Y zeroed before normalizing);
            // scaling it by 7 plus a random 0 to 4 lands the blink 7 to 11 blocks away, and
            // toWater then pulls that spot to nearby water.
            class_243 away = method_73189().method_1020(player.method_73189()).method_18805(1.0, 0.0, 1.0).method_1029();
            class_243 at = toWater(method_73189().method_1019(away.method_1021(7.0 + field_5974.method_43058() * 4.0)));
            method_5859(at.field_1352, at.field_1351, at.field_1350);
            dark = 20;
            field_6011.method_12778(DATA_DARK, true);
            method_5783(FolkSounds.WISP_OUT.get(), 0.8f, 1.2f);
            // Clearing the target forces a fresh one on the next update, since the refresh check
            // treats null as due.
            to = null;
            return;
        }

        // The target is refreshed when missing, when within about 0.71 blocks (squared distance
        // under 0.5), or on every 60th update by age.
        if (to == null || method_73189().method_1025(to) < 0.5 || field_6012 % 60 == 0) {
            // A player within 12 blocks makes it drift 3 blocks away plus Gaussian jitter;
            // otherwise it wanders by Gaussian offsets scaled by 3.
            if (player != null && !player.method_7325() && method_5739(player) < 12.0f) {
                class_243 away = method_73189().method_1020(player.method_73189()).method_18805(1.0, 0.0, 1.0).method_1029();
                to = toWater(method_73189().method_1019(away.method_1021(3.0)).method_1031(field_5974.method_43059(), 0.0, field_5974.method_43059()));
            } else {
                to = toWater(method_73189().method_1031(field_5974.method_43059() * 3.0, 0.0, field_5974.method_43059() * 3.0));
            }
        }
    }

    /** Nearest water with air above it around near, or near itself; the result hovers just above the ground there. */
    private class_243 toWater(class_243 near) {
        class_2338 center = class_2338.method_49638(near);
        class_2338 best = null;
        // Scans a 9 by 6 by 9 box (X and Z from -4 to 4, Y from -3 to 2), 486 positions, for water
        // fluid or the one other accepted block with air directly above it.
        for (class_2338 candidate : class_2338.method_10097(center.method_10069(-4, -3, -4), center.method_10069(4, 2, 4))) {
            boolean wet = method_73183().method_8316(candidate).method_15772() == class_3612.field_15910
                    || method_73183().method_8320(candidate).method_27852(class_2246.field_37576);
            if (wet && method_73183().method_8320(candidate.method_10084()).method_26215()) {
                if (best == null || candidate.method_10262(center) < best.method_10262(center)) {
                    // Copied to an immutable position because the box iterator reuses a single
                    // mutable one; the strict comparison keeps the first match found when
                    // distances tie.
                    best = candidate.method_10062();
                }
            }
        }
        class_2338 at = best != null ? best : center;
        // Only X and Z come from the chosen block; Y comes from the column's heightmap, so the
        // result sits 0.8 to 1.4 above that surface, for example 63.8 to 64.4 for a height of 63.
        int ground = method_73183().method_8624(class_2902.class_2903.field_13197, at.method_10263(), at.method_10260());
        return new class_243(at.method_10263() + 0.5, ground + 0.8 + field_5974.method_43058() * 0.6, at.method_10260() + 0.5);
    }

    private static final class_2940<Boolean> DATA_DARK = class_2945.method_12791(Wisp.class, class_2943.field_13323);

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(DATA_DARK, false);
    }

    public boolean out() {
        return field_6011.method_12789(DATA_DARK);
    }

    @Override
    public void method_6091(class_243 in) {
        if (to != null) {
            class_243 delta = to.method_1020(method_73189());
            // Speed is 0.2 of the remaining distance capped at 0.12, so 0.3 blocks away gives 0.06
            // and anything beyond 0.6 blocks gives 0.12; a sine of age adds a vertical bob of at
            // most 0.01.
            class_243 want = delta.method_1029().method_1021(Math.min(0.12, delta.method_1033() * 0.2))
                    .method_1031(0.0, class_3532.method_15374(field_6012 * 0.15f) * 0.01, 0.0);
            // Keeps 80% of the old velocity and blends in 20% of the wanted one to smooth turns;
            // with no target, velocity only decays by 10% per update.
            method_18799(method_18798().method_1021(0.8).method_1019(want.method_1021(0.2)));
        } else {
            method_18799(method_18798().method_1021(0.9));
        }
        method_5784(class_1313.field_6308, method_18798());
    }

    @Override
    public boolean method_64397(class_3218 level, class_1282 source, float amount) {
        if (method_73183().method_8608()) return false;
        // On the server the out sound plays on every call, before super decides whether damage
        // applies; the client returns false with no sound.
        method_5783(FolkSounds.WISP_OUT.get(), 1.0f, 0.8f);
        return super.method_64397(level, source, amount);
    }

    @Override
    public boolean method_5810() {
        return false;
    }

    @Override
    public boolean method_5747(double fallDistance, float damageMultiplier, class_1282 source) {
        // Fall damage is never taken; together with the empty fall handler below, falling has no
        // effect.
        return false;
    }

    protected void method_5623(double y, boolean ground, class_2680 state, class_2338 pos) {
    }

    protected class_3414 method_5994() {
        return FolkSounds.WISP_HUM.get();
    }

    public int method_5970() {
        // Minimum delay between ambient hums, counted in updates.
        return 160;
    }

    protected class_3414 method_6002() {
        return FolkSounds.WISP_OUT.get();
    }

    @Override
    public boolean method_5974(double distance) {
        // Returns true for every distance, so how far players are never keeps the wisp from
        // despawning.
        return true;
    }
}
