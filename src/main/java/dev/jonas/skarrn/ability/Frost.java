/*
 * Freezes a mob into a timed ice shell, lays and thaws temporary snow, and draws frost tornado
 * particles. chill raises the freeze and calls encase once the mob is fully frozen. encase records
 * the shell in SHUT_IN and starts a per-tick loop that pins the mob until shatter removes that
 * entry; the damage listener added by register also calls shatter when the mob is hit. snow
 * records each layer it places in a caller's list, and thaw later clears that list two positions
 * per tick. tornado draws either a funnel from the mouth or a ground column placed by foot and
 * ground, with gust setting the particle density.
 */
package dev.jonas.skarrn.ability;

import dev.jonas.skarrn.beasts.BeastFx;
import dev.jonas.skarrn.beasts.BeastSounds;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.neoforge.common.NeoForge;
import dev.jonas.skarrn.neo.neoforge.common.Tags;
import dev.jonas.skarrn.neo.neoforge.event.entity.living.LivingIncomingDamageEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2488;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_8103;

import org.joml.Quaternionf;
import org.joml.Vector3f;

// Frost abilities: freezing mobs into ice shells, laying and thawing snow, and
// the frost tornado particles.
public final class Frost {

    private Frost() {}

    /**
     * Length in ticks of the shell loop and of its two status effects; the display blocks get SHUT
     * + 4 ticks of lifetime.
     */
    static final int SHUT = 50;
    /**
     * Added to the damage amount of the hit that breaks a shell.
     */
    static final int SHATTER_BONUS = 4;

    // An encased entity with the display blocks that make up its shell.
    private record Shell(class_3218 level, class_1309 entity, PowerBlock ice, PowerBlock rime) {}

    /**
     * One entry per encased entity, keyed by UUID, shared by encase, its tick loop, shatter and
     * struck. An entry exists only while a shell is active, and removing it is what ends the loop.
     */
    private static final Map<UUID, Shell> SHUT_IN = new HashMap<>();

    /**
     * struck only runs after this has been called once.
     */
    static void register() {
        NeoForge.EVENT_BUS.addListener(Frost::struck);
    }

    static boolean shut(class_1309 entity) {
        return SHUT_IN.containsKey(entity.method_5667());
    }

    // Large mobs, bosses and bestiary creatures can't be encased.
    private static boolean tooBig(class_1309 entity) {
        // Refused when wider than 1.8 or taller than 3.2, when tagged as a boss, or when the
        // type's key starts with the bestiary prefix.
        return entity.method_17681() > 1.8f || entity.method_17682() > 3.2f
                || entity.method_5864().method_20210(Tags.EntityTypes.BOSSES)
                || entity.method_5864().method_5882().startsWith("entity.bestiary.");
    }

    /** Adds {@code ticks} of freezing to a mob—once it is fully frozen the shell is made. */
    static boolean chill(class_3218 level, class_1309 entity, int ticks) {
        // An entity that fails this first check is left untouched and never encased.
        if (!entity.method_32316()) return false;
        int need = entity.method_32315();
        // Example: need 140, current 100, ticks 50 gives min(200, 150) = 150, which reaches 140,
        // so encasing follows. With current 130 and ticks 100 the value is capped at 200.
        entity.method_32317(Math.min(need + 60, entity.method_32312() + ticks));   // capped a little past fully frozen
        // The freeze is added even when encasing is refused for size or an existing shell, so
        // large mobs still build up freeze.
        if (entity.method_32312() < need || shut(entity) || tooBig(entity)) return false;
        encase(level, entity);
        return true;
    }

    static void encase(class_3218 level, class_1309 entity) {
        // The shell is padded 0.45 wider and 0.3 taller than the entity and sits 0.05 below its
        // position. It starts at 70% width and 35% height and is grown on the loop's first tick.
        float width = entity.method_17681() + 0.45f;
        float height = entity.method_17682() + 0.3f;
        class_243 at = entity.method_73189().method_1023(0, 0.05, 0);
        PowerBlock ice = PowerBlock.spawn(level, class_2246.field_10295.method_9564(), at,
                SHUT + 4, new Quaternionf(), new Vector3f(width * 0.7f, height * 0.35f, width * 0.7f),
                PowerBlock.Pivot.BOTTOM);
        // the cap is a thin snow layer on top of the ice
        PowerBlock rime = PowerBlock.spawn(level, class_2246.field_10477.method_9564()
                        .method_11657(class_2488.field_11518, 2),
                at.method_1031(0, height, 0), SHUT + 4, new Quaternionf(),
                new Vector3f(width * 0.5f, 0.1f, width * 0.5f), PowerBlock.Pivot.BOTTOM);
        // Without the ice block nothing is recorded, so no sounds, effects or loop follow.
        if (ice == null) return;
        SHUT_IN.put(entity.method_5667(), new Shell(level, entity, ice, rime));
        Craft.sound(level, entity.method_73189(), class_3417.field_14843, 1.0f, 0.6f);
        Craft.sound(level, entity.method_73189(), class_3417.field_27851, 1.0f, 0.7f);
        Craft.sound(level, entity.method_73189(), class_3417.field_27853, 0.8f, 0.8f);
        Craft.puff(level, class_2398.field_28013, entity.method_73189().method_1031(0, height * 0.5, 0), 24, width * 0.5, 0.06);
        Craft.puff(level, new class_2388(class_2398.field_11217, class_2246.field_10295.method_9564()),
                entity.method_73189().method_1031(0, height * 0.5, 0), 16, width * 0.45, 0.1);
        entity.method_6092(new class_1293(V11.effect(class_1294.field_5909), SHUT, 6, false, false));       // never moving…
        entity.method_6092(new class_1293(V11.effect(class_1294.field_5911), SHUT, 3, false, false));       // …and never swinging.

        // The callback gets a running tick count and returns true to finish.
        Casts.run(level, tick -> {
            Shell shell = SHUT_IN.get(entity.method_5667());
            // Stops a loop whose shell was already shattered or replaced by a newer one, so only
            // the current shell's loop keeps working.
            if (shell == null || shell.ice() != ice) return true;
            // On tick 1 both blocks are given their full size and a slight turn about Y. The rime
            // gets a height scale of 1.0 and a 0.04 wider footprint.
            if (tick == 1) {
                ice.pose(new Quaternionf().rotationY(0.12f), new Vector3f(width, height, width),
                        PowerBlock.Pivot.BOTTOM, 3);
                if (rime != null) {
                    rime.pose(new Quaternionf().rotationY(0.12f), new Vector3f(width + 0.04f, 1.0f, width + 0.04f),
                            PowerBlock.Pivot.BOTTOM, 4);
                }
            }
            // The shell breaks unstruck when the entity dies, after SHUT ticks, or when it is no
            // longer in this level.
            if (!entity.method_5805() || tick >= SHUT || entity.method_73183() != level) {
                shatter(level, entity, false);
                return true;
            }
            // Only downward vertical speed survives. A vertical speed of -0.3 stays -0.3 and 0.4
            // becomes 0, so the mob can fall but not rise or slide.
            entity.method_18800(0, Math.min(0, entity.method_18798().field_1351), 0);
            entity.field_6037 = true;
            if (entity instanceof class_1308 mob) mob.method_5942().method_6340();
            // Keeps the freeze at least 20 above the required amount each tick, so it does not
            // lapse while the shell lasts.
            entity.method_32317(Math.max(entity.method_32312(), entity.method_32315() + 20));
            // Squared distance 0.04 means 0.2 blocks from the spawn point. Since `at` is never
            // updated, once the mob has drifted the blocks are moved every tick.
            if (entity.method_73189().method_1025(at) > 0.04) {
                ice.to(entity.method_73189().method_1023(0, 0.05, 0), 1);
                if (rime != null) rime.to(entity.method_73189().method_1031(0, height - 0.05, 0), 1);
            }
            // Every sixth tick two snowflake-style particles drift down from 60% of the shell
            // height.
            if (tick % 6 == 0) {
                Craft.puff(level, class_2398.field_28013,
                        entity.method_73189().method_1031(0, height * 0.6, 0), 2, width * 0.5, 0.01);   // cold falls off it
            }
            // The crack sound plays 10 ticks before the shell expires at tick 50.
            if (tick == 40) Craft.sound(level, entity.method_73189(), BeastSounds.ICE_CRACK.get(), 0.6f, 1.4f);
            return false;
        });
    }

    /** Breaks the shell, with a bigger burst when it was struck, and leaves a short slowness. */
    static void shatter(class_3218 level, class_1309 entity, boolean struck) {
        // Removing first makes a repeat call return at once and also stops the tick loop through
        // its identity check.
        Shell shell = SHUT_IN.remove(entity.method_5667());
        if (shell == null) return;
        shell.ice().method_31472();
        if (shell.rime() != null) shell.rime().method_31472();
        class_243 center = entity.method_73189().method_1031(0, entity.method_17682() * 0.5, 0);
        // A struck shell throws more chunks (16 against 9), faster and larger than one that simply
        // expires.
        BeastFx.burst(level, BeastFx.CHUNK, 12, struck ? 2.2f : 1.5f, center, struck ? 16 : 9, 0.35,
                struck ? 0.28 : 0.14, 0.3);
        BeastFx.burst(level, BeastFx.CHUNK, 0, 1.4f, center, struck ? 8 : 4, 0.35, 0.22, 0.3);
        Craft.puff(level, new class_2388(class_2398.field_11217, class_2246.field_10295.method_9564()),
                center, struck ? 40 : 18, 0.4, 0.2);
        Craft.sound(level, center, class_3417.field_15081, struck ? 1.3f : 0.8f, struck ? 0.7f : 1.1f);
        if (struck) Craft.sound(level, center, BeastSounds.DRAKE_SHATTER.get(), 0.9f, 1.2f);
        // Both shell effects are cleared, then a 40-tick, level-1 version of the first is applied
        // as the lingering slowdown.
        entity.method_6016(V11.effect(class_1294.field_5909));
        entity.method_6016(V11.effect(class_1294.field_5911));
        entity.method_6092(new class_1293(V11.effect(class_1294.field_5909), 40, 1));
    }

    // Damage to an encased mob shatters the shell and adds bonus damage.
    private static void struck(LivingIncomingDamageEvent event) {
        class_1309 entity = event.getEntity();
        // Only entities in a server level that are currently encased are handled.
        if (!(entity.method_73183() instanceof class_3218 level) || !shut(entity)) return;
        // Damage whose source carries this tag leaves the shell intact and the amount unchanged.
        if (event.getSource().method_48789(class_8103.field_42252)) return;
        shatter(level, entity, true);
        // Example: a 5-point hit on an encased mob becomes 9 after the shell breaks.
        event.setAmount(event.getAmount() + SHATTER_BONUS);
    }

    // ---- the snowfall -----------------------------------------------------------

    /** Lays one snow layer at an empty spot the player may change, on a full top face, and records it. */
    static void snow(class_3218 level, class_1657 player, class_2338 pos, List<class_2338> laid) {
        class_2680 was = level.method_8320(pos);
        if (!was.method_26215() || !player.method_36971(level, pos)) return;   // protected ground stays bare
        class_2680 snow = class_2246.field_10477.method_9564();
        // Placed only where a default snow state can stand and the block below has a full top
        // face.
        if (snow.method_26184(level, pos) && level.method_8320(pos.method_10074())
                .method_26206(level, pos.method_10074(), class_2350.field_11036)) {
            level.method_8501(pos, snow);
            laid.add(pos.method_10062());
        }
    }

    /** From tick {@code from} on, removes the laid single snow layers in random order, two per tick. */
    static void thaw(class_3218 level, List<class_2338> laid, int from) {
        if (laid.isEmpty()) return;
        // Works on a shuffled copy, so the caller's list is left as it was. The shuffle is seeded
        // from the level's random.
        List<class_2338> left = new ArrayList<>(laid);
        Collections.shuffle(left, new Random(level.field_9229.method_43055()));
        Casts.run(level, tick -> {
            // Until tick `from` the loop only waits.
            if (tick < from) return false;
            for (int k = 0; k < 2 && !left.isEmpty(); k++) {
                // Taking from the end avoids shifting the list. Because the list is shuffled, this
                // still removes positions in random order.
                class_2338 pos = left.remove(left.size() - 1);
                class_2680 state = level.method_8320(pos);
                // A position is cleared only if it still holds a single snow layer. Snow that was
                // removed, replaced or has grown more layers is skipped but still counts toward
                // the two per tick.
                if (state.method_27852(class_2246.field_10477)
                        && state.method_11654(class_2488.field_11518) == 1) {
                    level.method_8650(pos, false);
                    level.method_65096(class_2398.field_18306, pos.method_10263() + 0.5,
                            pos.method_10264() + 0.1, pos.method_10260() + 0.5, 2, 0.3, 0.0, 0.3, 0.0);
                }
            }
            // Finishes once every recorded position has been taken, whether cleared or skipped.
            return left.isEmpty();
        });
    }

    // ---- the tornado -----------------------------------------------------------
    // Strength follows a layered slow oscillation of the tick. Mode 1 is a
    // funnel along the look direction from the mouth; other modes draw a
    // standing column at a foot point on the ground.

    private static double gust(int tick) {
        // The three sines sum to a value between -2.0 and 2.0. This is mapped to 0..1 and then to
        // 0.25..1.0. At tick 0 the sum is about 0.92, giving about 0.80.
        double wave = Math.sin(tick * 0.37) + 0.6 * Math.sin(tick * 0.91 + 1.3) + 0.4 * Math.sin(tick * 1.73 + 2.1);
        return 0.25 + 0.75 * class_3532.method_15350((wave + 2.0) / 4.0, 0.0, 1.0);
    }

    public static void tornado(class_3218 level, class_243 mouth, class_243 look, int tick, double reach, int mode) {
        double wave = gust(tick);
        if (mode == 1) {
            // a three-armed spiral around the look axis, widening with distance
            class_243 axis = look.method_1036(new class_243(0, 1, 0));
            if (axis.method_1027() < 1.0E-4) axis = new class_243(1, 0, 0);
            axis = axis.method_1029();
            class_243 across = axis.method_1036(look).method_1029();
            // The particle count runs from 10 (38 × 0.25 rounded) up to 38.
            int count = (int) Math.round(38 * wave);
            for (int i = 0; i < count; i++) {
                // Distance runs from 0.4 to 0.4 + reach, and the radius grows by 0.11 per block,
                // which makes the cone.
                double dist = 0.4 + level.field_9229.method_43058() * reach;
                double radius = 0.1 + dist * 0.11;
                // i % 3 picks one of three arms 120° apart. The angle also grows with tick and
                // distance, so the arms twist along the cone and rotate over time.
                double angle = tick * 0.55 + dist * 1.3 + (i % 3) * Math.PI * 2 / 3;
                class_243 offset = axis.method_1021(Math.cos(angle) * radius)
                        .method_1019(across.method_1021(Math.sin(angle) * radius));
                // The tangent is the rotation direction at this angle. The velocity mixes forward
                // speed 0.22 + 0.1 × wave with a 0.14 swirl.
                class_243 tangent = axis.method_1021(-Math.sin(angle))
                        .method_1019(across.method_1021(Math.cos(angle)));
                class_243 point = mouth.method_1019(look.method_1021(dist)).method_1019(offset);
                dust(level, point, look.method_1021(0.22 + 0.1 * wave).method_1019(tangent.method_1021(0.14)));
            }
            if (tick % 2 == 0) {
                // On even ticks haze appears between 40% and 100% of reach, 0.4 below the look
                // line.
                haze(level, mouth.method_1019(look.method_1021(reach * (0.4 + level.field_9229.method_43058() * 0.6)))
                        .method_1031(0, -0.4, 0));
            }
            return;
        }
        class_243 foot = foot(level, mouth, look, tick, reach, mode);
        double height = 4.5;
        // Between 34 particles (48 × 0.7 at the weakest gust) and 48.
        int count = (int) Math.round(48 * (0.6 + 0.4 * wave));
        for (int i = 0; i < count; i++) {
            double y = level.field_9229.method_43058() * height;
            double fraction = y / height;
            // The radius grows quadratically from 0.25 at the foot to 1.75 at 4.5 high, so the
            // column flares toward the top.
            double radius = 0.25 + fraction * fraction * 1.5;
            double angle = tick * 0.7 + y * 1.6
                    + level.field_9229.method_43058() * 0.6 + (i % 4) * Math.PI / 2;
            class_243 point = foot.method_1031(Math.cos(angle) * radius, y, Math.sin(angle) * radius);
            // The velocity is tangent to the circle, with a horizontal speed of 0.18 plus 0.06 per
            // block of radius and a slight lift that grows with height.
            class_243 velocity = new class_243(-Math.sin(angle) * (0.18 + radius * 0.06), 0.03 + fraction * 0.03,
                    Math.cos(angle) * (0.18 + radius * 0.06));
            dust(level, point, velocity);
        }
        // swirling particles and haze around the foot
        for (int i = 0; i < 2; i++) {
            double angle = level.field_9229.method_43058() * Math.PI * 2;
            double radius = 0.6 + level.field_9229.method_43058() * 0.8;
            class_243 point = foot.method_1031(Math.cos(angle) * radius, 0.15, Math.sin(angle) * radius);
            level.method_65096(class_2398.field_28013, point.field_1352, point.field_1351, point.field_1350,
                    0, -Math.sin(angle) * 0.2, 0.02, Math.cos(angle) * 0.2, 1.0);
            haze(level, point);
        }
        // Mode 3 adds a low smoke puff near the foot on even ticks.
        if (mode == 3 && tick % 2 == 0) {
            BeastFx.one(level, BeastFx.SMOKE, 0xE8F4FF, 0.55f,
                    foot.method_1031(level.field_9229.method_43059() * 0.6, 0.2, level.field_9229.method_43059() * 0.6),
                    new class_243(0, 0.002, 0));
        }
    }

    /** Where the tornado stands: walking out along the horizontal look direction,
     *  weaving sideways in mode 3, placed on the ground. */
    public static class_243 foot(class_3218 level, class_243 mouth, class_243 look, int tick,
                                 double reach, int mode) {
        // Only the horizontal part of the look is used. A near-vertical look falls back to +X.
        class_243 flat = look.method_18805(1, 0, 1);
        flat = flat.method_1027() < 1.0E-4 ? new class_243(1, 0, 0) : flat.method_1029();
        // A horizontal perpendicular to `flat`, used for sideways weaving.
        class_243 side = new class_243(-flat.field_1350, 0, flat.field_1352);
        // The column walks out 0.32 per tick from 1.5 and stops at reach + 3. With reach 6 it
        // stops at 9, first reached on tick 24.
        double walk = Math.min(reach + 3.0, 1.5 + tick * 0.32);
        // In mode 3 the sideways offset is two sines that together stay within ±1.9.
        double wander = mode == 3 ? Math.sin(tick * 0.21) * 1.4 + Math.sin(tick * 0.53 + 1.0) * 0.5 : 0.0;
        class_243 foot = mouth.method_1019(flat.method_1021(walk)).method_1019(side.method_1021(wander));
        // Keeps the horizontal position and replaces the height with the ground found below.
        return new class_243(foot.field_1352, ground(level, foot), foot.field_1350);
    }

    /** One flurry particle: half frost sprites in two pale blues, half vanilla particles. */
    private static void dust(class_3218 level, class_243 point, class_243 velocity) {
        // The two branches are picked with equal odds.
        if (level.field_9229.method_43048(2) == 0) {
            BeastFx.one(level, BeastFx.FROST,
                    level.field_9229.method_43056() ? 0xBFE6FF : 0x9CD4FF,
                    0.2f + level.field_9229.method_43057() * 0.15f, point, velocity);
        } else {
            level.method_65096(class_2398.field_28013, point.field_1352, point.field_1351, point.field_1350,
                    0, velocity.field_1352, velocity.field_1351, velocity.field_1350, 1.0);
        }
    }

    private static void haze(class_3218 level, class_243 point) {
        BeastFx.one(level, BeastFx.SMOKE, 0xE8F4FF, 0.45f + level.field_9229.method_43057() * 0.25f, point,
                new class_243(level.field_9229.method_43059() * 0.015, -0.008, level.field_9229.method_43059() * 0.015));
    }

    // Top of the first collision shape found scanning down from just above the point.
    private static double ground(class_3218 level, class_243 point) {
        class_2338.class_2339 cursor = new class_2338.class_2339();
        // Scans at most five block levels. For y 64.3 it checks 65 down to 61.
        for (int y = class_3532.method_15357(point.field_1351 + 1); y > point.field_1351 - 4; y--) {
            cursor.method_10103(class_3532.method_15357(point.field_1352), y,
                    class_3532.method_15357(point.field_1350));
            class_265 shape = level.method_8320(cursor).method_26220(level, cursor);
            // Returns the block's y plus the top of its shape, for example 64 + 0.5 = 64.5 for a
            // half-height shape.
            if (!shape.method_1110()) return y + shape.method_1105(class_2350.class_2351.field_11052);
        }
        // If nothing solid is found, the result is 1.6 below the point.
        return point.field_1351 - 1.6;
    }
}
