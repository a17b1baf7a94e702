/*
 * Defines the vine whip item and registers its two abilities with Abilities, lash on the primary
 * key and snare on the secondary key. Lash casts a ray out to LASH_RANGE and then runs a per-tick
 * callback through Casts.run. That callback stretches a drawn vine and a tip block from the hand
 * over six ticks, then reels in a struck living target, drags the caster toward a block it
 * anchored on, or pulls the tip back on a miss. Snare collects foes within SNARE_RANGE that lie
 * ahead of the caster or right on top of them, and damages each one. It then runs one callback per
 * foe that holds the foe at its starting spot for up to 100 ticks. Every callback discards its
 * vine, tip or root blocks on each path that returns true.
 */
package dev.jonas.skarrn.ability;

import dev.jonas.skarrn.beasts.BeastSounds;
import dev.jonas.skarrn.beasts.Beasts;
import dev.jonas.skarrn.beasts.CrownRoot;
import dev.jonas.skarrn.beasts.RootFx;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredItem;
import dev.jonas.skarrn.neo.v11.SwordItem;
import dev.jonas.skarrn.neo.v11.Tiers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_1836;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_5134;
import net.minecraft.class_9274;
import net.minecraft.class_9886;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** The vine whip and its two abilities, vine lash and root snare. */
public final class VineWhip {

    private VineWhip() {}

    /**
     * Colour passed for the lash ability and for the damage lash deals to a caught target.
     */
    private static final int GREEN = 0x8CCC2A;

    // --- the weapon --------------------------------------------------------

    public static final DeferredItem<class_1792> WHIP = Beasts.ITEMS.register("vine_whip",
        () -> new Whip(new class_1792.class_1793()
            .method_7894(class_1814.field_8904)
            .method_24359()
            .method_66333(class_9886.field_52590, 3.0f, -2.2f)
            .method_57348(SwordItem.createAttributes(Tiers.NETHERITE, 3, -2.2f)
                .method_57484(class_5134.field_47759,
                    new class_1322(class_2960.method_60655("bestiary", "vine_whip_reach"),
                        VineWhip.LASH_RANGE - 24.0, class_1322.class_1323.field_6328),
                    class_9274.field_49217))));

    /**
     * Netherite-tier sword whose tooltip gains one green translated power line.
     */
    public static final class Whip extends SwordItem {
        Whip(class_1792.class_1793 props) { super(Tiers.NETHERITE, props); }

        @Override
        public void method_67187(class_1799 stack, class_1792.class_9635 context,
                                 class_10712 display,
                                 Consumer<class_2561> adder, class_1836 flag) {
            // The power line goes into the list that V11.lines builds from adder.
            List<class_2561> lines = V11.lines(adder);
            lines.add(class_2561.method_43471("item.bestiary.vine_whip.power").method_27692(class_124.field_1060));
        }
    }

    // --- the abilities -----------------------------------------------------

    static final double LASH_RANGE = 26.0;
    /**
     * Radius handed to Casts.foes by snare. LASH_RANGE above is both the lash ray length and the
     * source of WHIP's attribute modifier amount, 26 - 24 = 2.
     */
    static final double SNARE_RANGE = 8.0;

    /**
     * Ties both abilities to WHIP; the numbers 50 and 360 and the colours go to Abilities.add
     * unchanged.
     */
    public static void init() {
        // LASH: aim the whip; reel in what you strike,
        // or yank yourself across to whatever you anchor it on.
        Abilities.add("vine_lash", Abilities.Key.PRIMARY, WHIP, 50, GREEN, VineWhip::lash);
        // SNARE: every foe near your heading takes root in place.
        Abilities.add("root_snare", Abilities.Key.SECONDARY, WHIP, 360, 0x7C5C3A, VineWhip::snare);
    }

    // --- drawing the vine between hand and tip -----------------------------

    private static Quaternionf along(class_243 dir) {
        // The direction is normalized here, so a zero vector would give NaN components; draw
        // substitutes straight up before calling.
        Vector3f to = new Vector3f((float) dir.field_1352, (float) dir.field_1351, (float) dir.field_1350).normalize();
        // The rotation turns the +Y axis onto the direction, so the tip block lines up with the
        // vine.
        return new Quaternionf().rotationTo(new Vector3f(0, 1, 0), to);
    }

    private static void draw(RootFx.Vine vine, PowerBlock tip, class_243 hand, class_243 end, int tick) {
        vine.draw(hand, end, tick);
        class_243 d = end.method_1020(hand);
        // When hand and end nearly coincide (squared length below 1e-6), the pose falls back to up
        // so along never gets a zero vector.
        if (tip != null) tip.to(end, 1).pose(along(d.method_1027() < 1.0e-6 ? new class_243(0, 1, 0) : d),
            new Vector3f(0.3f), PowerBlock.Pivot.CENTRE, 1);
    }

    /** Where the whip leaves the hand: below the eyes, off to the side and ahead. */
    private static class_243 hand(class_3222 player) {
        // Rotates the flat heading a quarter turn in the horizontal plane, (x, z) to (-z, x). For
        // example, a heading of (1, 0, 0) gives (0, 0, 1), which the -0.4 scale below turns into
        // 0.4 toward -z.
        class_243 side = new class_243(-Casts.flat(player).field_1350, 0, Casts.flat(player).field_1352);
        // The result is 0.6 below the eyes, offset sideways, and 1.1 along the full look vector.
        return player.method_33571().method_1031(0, -0.6, 0).method_1019(side.method_1021(-0.4))
            .method_1019(player.method_5720().method_1021(1.1));
    }

    // --- LASH --------------------------------------------------------------

    private static boolean lash(class_3218 level, class_3222 player, class_1799 stack) {
        class_243 eye = player.method_33571();
        class_243 look = player.method_5720();
        class_243 far = eye.method_1019(look.method_1021(LASH_RANGE));
        class_3965 wall = level.method_17742(new class_3959(eye, far, class_3959.class_3960.field_17558,
            class_3959.class_242.field_1348, player));
        // When the ray reports a miss, the whip extends to the full 26-block point; otherwise it
        // stops at the wall.
        class_243 end = wall.method_17783() == class_239.class_240.field_1333 ? far : wall.method_17784();
        // The search box spans eye to end, grown by 1. Living foes qualify, and so does any living
        // non-player, even one that Casts.foe rejects.
        class_3966 hit = V11.entityHit(level, player, eye, end,
            new class_238(eye, end).method_1014(1.0), e -> e instanceof class_1309 l
                && l.method_5805() && Casts.foe(player, l)
                || e instanceof class_1309 l2 && !(l2 instanceof class_1657) && l2.method_5805());
        class_1309 caught = hit != null && hit.method_17782() instanceof class_1309 l ? l : null;
        // A block only counts as an anchor when no entity was caught first.
        boolean anchor = caught == null && wall.method_17783() == class_239.class_240.field_1332;
        // Mark is the target's mid-height, the wall point when anchored, or 7 blocks ahead on a
        // miss.
        class_243 mark = caught != null ? caught.method_73189().method_1031(0, caught.method_17682() * 0.5, 0)
            : anchor ? end : eye.method_1019(look.method_1021(7));

        RootFx.Vine vine = new RootFx.Vine(level, 0.28f);
        PowerBlock tip = PowerBlock.spawn(level, CrownRoot.part(2), hand(player), 90);
        // Ticks the whip takes to reach its mark.
        final int pull = 6;
        level.method_8396(null, player.method_24515(), BeastSounds.CROWN_LASH.get(),
            class_3419.field_15248, 1, 1.3f);

        Casts.run(level, tick -> {
            if (!player.method_5805() || tick > 70) { vine.discard(); if (tip != null) tip.method_31472(); return true; }
            class_243 handPos = hand(player);
            // Extend phase: the tip moves tick/6 of the way from hand to aim, so tick 3 is
            // halfway. The target's position is read again each tick, so the tip follows a moving
            // target.
            if (tick <= pull) {
                class_243 aim = handPos.method_35590(caught != null
                    ? caught.method_73189().method_1031(0, caught.method_17682() * 0.5, 0) : mark, tick / (double) pull);
                draw(vine, tip, handPos, aim, tick);
                // The hit or the anchor effects fire once, on the last extend tick.
                if (tick == pull) {
                    if (caught != null) {
                        Casts.hurt(level, player, caught, 4, GREEN);
                        level.method_8396(null, caught.method_24515(), BeastSounds.CROWN_SNAP.get(),
                            class_3419.field_15248, 0.9f, 1.5f);
                    } else if (anchor) {
                        // Steps 0.1 past the hit point along the look, so the sample lands inside
                        // the struck block rather than on its face. Particles only appear if that
                        // block is not air.
                        class_2680 st = level.method_8320(class_2338.method_49638(mark.method_1019(look.method_1021(0.1))));
                        if (!st.method_26215()) level.method_65096(new class_2388(class_2398.field_11217, st),
                            mark.field_1352, mark.field_1351, mark.field_1350, 10, 0.2, 0.2, 0.2, 0.1);
                        level.method_8396(null, class_2338.method_49638(mark), class_3417.field_28604,
                            class_3419.field_15248, 1.0f, 0.8f);
                    }
                }
                // Returning false keeps the callback running for the next tick.
                return false;
            }
            // If the target dies, anchor is still false, so control falls through to the return
            // branch, starting from mark, the target's cast-time mid-height.
            if (caught != null && caught.method_5805()) {
                // Reel the caught target in toward the hand.
                class_243 at = caught.method_73189().method_1031(0, caught.method_17682() * 0.5, 0);
                class_243 in = handPos.method_1020(at);
                draw(vine, tip, handPos, at, tick);
                // Reeling ends within 2.2 of the hand or after tick 36, whichever comes first.
                if (in.method_1033() < 2.2 || tick > 36) {
                    vine.discard(); if (tip != null) tip.method_31472();
                    return true;
                }
                // Drag it in; stops once close or when the reel window ends.
                caught.method_18799(in.method_1029().method_1021(0.9).method_1031(0, 0.12, 0));
                caught.field_6037 = true;
                caught.field_6017 = 0;
                return false;
            }
            if (anchor) {
                // Anchored: yank the caster in instead.
                class_243 in = mark.method_1020(player.method_73189().method_1031(0, 1, 0));
                draw(vine, tip, handPos, mark, tick);
                // On release, the caster keeps 40% of current velocity plus 0.25 upward, so the
                // pull ends in a small hop instead of a dead stop.
                if (in.method_1033() < 1.6 || tick > 46) {
                    player.method_18799(player.method_18798().method_1021(0.4).method_1031(0, 0.25, 0));
                    player.field_6037 = true;
                    vine.discard(); if (tip != null) tip.method_31472();
                    return true;
                }
                player.method_18799(in.method_1029().method_1021(1.1));
                player.field_6037 = true;
                player.field_6017 = 0;
                // The creak plays every fourth tick while the caster is being pulled.
                if (tick % 4 == 0) level.method_8396(null, player.method_24515(), BeastSounds.CROWN_CREAK.get(),
                    class_3419.field_15248, 0.6f, 1.6f);
                return false;
            }
            // Missed: the whip returns to the hand.
            float back = class_3532.method_15363((tick - pull) / 5.0f, 0, 1);
            class_243 home = mark.method_35590(handPos, back);
            draw(vine, tip, handPos, home, tick);
            if (back >= 1) { vine.discard(); if (tip != null) tip.method_31472(); return true; }
            return false;
        });
        // A miss returns false even though the vine animation still plays.
        return caught != null || anchor;
    }

    // --- SNARE -------------------------------------------------------------

    private static boolean snare(class_3218 level, class_3222 player, class_1799 stack) {
        class_243 look = Casts.flat(player);
        List<class_1309> them = new ArrayList<>();
        for (class_1309 foe : Casts.foes(player, player.method_73189(), SNARE_RANGE)) {
            class_243 to = foe.method_73189().method_1020(player.method_73189()).method_18805(1, 0, 1);
            // Foes horizontally closer than about 0.71 are kept outright, because their direction
            // is too short to normalize reliably. The rest need a dot product with the flat
            // heading above 0.25.
            if (to.method_1027() < 0.5 || to.method_1029().method_1026(look) > 0.25) them.add(foe);
        }
        // With no foes selected, nothing plays and the ability reports false.
        if (them.isEmpty()) return false;
        level.method_8396(null, player.method_24515(), BeastSounds.CROWN_CREAK.get(),
            class_3419.field_15248, 1.2f, 0.7f);
        for (class_1309 foe : them) {
            class_243 at = foe.method_73189();
            List<PowerBlock> root = RootFx.coil(level, Casts.floor(level, at), foe.method_17681(), 110);
            class_2680 st = Casts.ground(level, at);
            level.method_65096(new class_2388(class_2398.field_11217, st),
                at.field_1352, at.field_1351 + 0.2, at.field_1350, 16, 0.4, 0.1, 0.4, 0.12);
            level.method_8396(null, foe.method_24515(), class_3417.field_28601,
                class_3419.field_15248, 1.0f, 0.7f);
            // Damage is applied after the roots, particles and sound for this foe.
            Casts.hurt(level, player, foe, 3, 0x7C5C3A);
            Casts.run(level, tick -> {
                // The roots are removed when the foe dies or after 100 ticks.
                if (!foe.method_5805() || tick >= 100) {
                    for (PowerBlock root0 : root) root0.method_31472();
                    return true;
                }
                // Pinned in place; it can still fall but not rise.
                foe.method_18800(0, Math.min(0, foe.method_18798().field_1351), 0);
                // Drift beyond 0.2 blocks (squared 0.04) from the captured position snaps the foe
                // back.
                if (foe.method_73189().method_1025(at) > 0.04) foe.method_5859(at.field_1352, at.field_1351, at.field_1350);
                foe.field_6037 = true;
                return false;
            });
        }
        // True once at least one foe was snared.
        return true;
    }
}
