/*
 * A harmless flying beetle built on CinderAnimal. It fills the parent's idle-act hooks (idles,
 * length, began, alone) and egg hooks (clutch, deliver), and registers goals with no attack. Its
 * own ToFire goal uses burning() to find a burning block and circle above it. method_5958 keeps
 * young beetles grounded, and flying() (being off the ground) chooses the ambient sound.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.block.SkarrnBlocks;

import java.util.EnumSet;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1331;
import net.minecraft.class_1341;
import net.minecraft.class_1347;
import net.minecraft.class_1352;
import net.minecraft.class_1374;
import net.minecraft.class_1395;
import net.minecraft.class_1407;
import net.minecraft.class_1408;
import net.minecraft.class_1429;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3481;
import net.minecraft.class_3922;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

/**
 * The fire beetle — a harmless flying creature that is drawn to burning blocks
 * and prefers to lay its eggs beside charred logs.
 *
 * <p>Two idle acts: cleaning, or buzzing its wings.
 */
public class FireBeetle extends CinderAnimal {
    /**
     * Act ids returned by idles() and matched in length() and began(); any other id gets length 0
     * and no sound.
     */
    public static final int CLEAN = 1;
    public static final int WINGS = 2;

    public FireBeetle(class_1299<? extends FireBeetle> type, class_1937 level) {
        super(type, level);
        this.field_6207 = new class_1331(this, 20, true);
    }

    /** Idle acts picked from; buzzing the wings comes up twice as often as cleaning. */
    @Override
    protected int[] idles() {
        return new int[] {CLEAN, WINGS, WINGS};
    }

    @Override
    protected int length(int act) {
        return act == CLEAN ? 50 : act == WINGS ? 30 : 0;
    }

    @Override
    protected void began(int act) {
        if (act == WINGS) {
            // Only the wing act has a sound: BEETLE_BUZZ, quiet (0.3) and raised (1.3), the same
            // buzz method_5994 uses while airborne.
            method_5783(CinderSounds.BEETLE_BUZZ.get(), 0.3F, 1.3F);
        }
    }

    /** Only idles on the ground, calm and not moving anywhere. */
    @Override
    protected boolean alone() {
        // All three checks must hold, so while ToFire has the beetle heading to a point the last
        // check fails and no idle act starts.
        return method_24828() && calm() && method_5942().method_6357();
    }

    public static class_5132.class_5133 attributes() {
        return class_1429.method_26828().method_26868(class_5134.field_23716, 3.0)
                .method_26868(class_5134.field_23719, 0.25).method_26868(class_5134.field_23720, 0.5);
    }

    @Override
    protected class_1408 method_5965(class_1937 level) {
        class_1407 nav = new class_1407(this, level);
        nav.method_70687(false);
        nav.method_6354(true);
        nav.method_6342().method_15(true);
        return nav;
    }

    @Override
    protected void method_5959() {
        // No attack goals at all.
        this.field_6201.method_6277(0, new class_1347(this));
        this.field_6201.method_6277(1, new class_1374(this, 1.6D));
        this.field_6201.method_6277(2, new class_1341(this, 1.0D));
        // ToFire sits at priority 3, after the goals at 0 to 2 and ahead of the one at 6.
        this.field_6201.method_6277(3, new ToFire());
        this.field_6201.method_6277(6, new class_1395(this, 1.0D));
    }

    /** Fire, lit campfires and smouldering blocks — what the beetle is drawn to. */
    static boolean burning(class_2680 state) {
        // Matches any block in the class_3481.field_21952 tag, two class_2246 blocks, any
        // class_3922 block whose field_17352 property is true, or the mod's SMOULDERING_LOG and
        // EMBERS; ToFire tests each sampled position with it.
        return state.method_26164(class_3481.field_21952) || state.method_27852(class_2246.field_10164)
                || state.method_27852(class_2246.field_10092)
                || state.method_26204() instanceof class_3922 && state.method_11654(class_3922.field_17352)
                || state.method_27852(SkarrnBlocks.SMOULDERING_LOG.get()) || state.method_27852(SkarrnBlocks.EMBERS.get());
    }

    /**
     * Now and then finds a nearby burning block and flies around above it for a
     * while. It never ignites anything itself.
     */
    private final class ToFire extends class_1352 {
        /**
         * to is the block chosen by method_6264; time is the budget set in method_6269 and counted
         * down by method_6266.
         */
        private class_2338 to;
        private int time;

        ToFire() {
            this.method_6265(EnumSet.of(class_1352.class_4134.field_18405));
        }

        @Override
        public boolean method_6264() {
            // Only a roll of 0 from method_43048(120) lets the search run, so most checks end here
            // without sampling any block.
            if (FireBeetle.this.field_5974.method_43048(120) != 0) {
                return false; // rare journeys
            }
            class_2338.class_2339 pos = new class_2338.class_2339();
            // Up to 48 random samples around the beetle: x and z offsets of method_43048(25) − 12
            // (−12 to +12 for rolls 0 to 24), and a y offset of method_43048(13) − 8, which
            // reaches further down than up; the first burning hit wins.
            for (int i = 0; i < 48; i++) {
                pos.method_10102(FireBeetle.this.method_23317() + FireBeetle.this.field_5974.method_43048(25) - 12,
                        FireBeetle.this.method_23318() + FireBeetle.this.field_5974.method_43048(13) - 8,
                        FireBeetle.this.method_23321() + FireBeetle.this.field_5974.method_43048(25) - 12);
                if (burning(FireBeetle.this.method_73183().method_8320(pos))) {
                    // Stored through method_10062 rather than as pos itself, because pos is
                    // overwritten on every pass of the loop.
                    this.to = pos.method_10062();
                    return true;
                }
            }
            return false;
        }

        @Override
        public void method_6269() {
            // 200 plus a roll of method_43048(200); for example, a roll of 57 gives 257.
            this.time = 200 + FireBeetle.this.field_5974.method_43048(200);
        }

        @Override
        public boolean method_6266() {
            // Pre-decrement: a budget of 257 allows 256 more true results; the null check stops a
            // run that has no chosen block.
            return --this.time > 0 && this.to != null;
        }

        @Override
        public void method_6268() {
            // A new point is picked only once the current move has finished (the same check
            // alone() uses), so the beetle drifts from point to point.
            if (FireBeetle.this.method_5942().method_6357()) {
                double a = FireBeetle.this.field_5974.method_43058() * Math.PI * 2.0;
                // Random angle a on a circle of radius 2 around the block's centre, 2.5 to 4.5
                // above it; for example, a = 0 gives x + 2.5 and z + 0.5.
                FireBeetle.this.method_5942().method_6337(this.to.method_10263() + 0.5 + Math.cos(a) * 2.0,
                        this.to.method_10264() + 2.5 + FireBeetle.this.field_5974.method_43058() * 2.0,
                        this.to.method_10260() + 0.5 + Math.sin(a) * 2.0, 1.0);
            }
        }
    }

    @Override
    public boolean method_6481(class_1799 stack) {
        return stack.method_31574(class_1802.field_8665);
    }

    @Override
    protected class_2248 clutch() {
        return Cinder.FIRE_BEETLE_EGGS.get();
    }

    /** Prefers laying eggs beside a nearby charred log; otherwise the usual placement. */
    @Override
    protected boolean deliver(class_3218 level) {
        // Scans a 13 × 7 × 13 box (1183 positions), and for each CHARRED_LOG tries each side in
        // class_2350.class_2353.field_11062 until EggClutch.lay succeeds.
        for (class_2338 p : class_2338.method_10097(method_24515().method_10069(-6, -3, -6),
                method_24515().method_10069(6, 3, 6))) {
            if (level.method_8320(p).method_27852(SkarrnBlocks.CHARRED_LOG.get())) {
                for (class_2350 d : class_2350.class_2353.field_11062) {
                    if (EggClutch.lay(level, p.method_10093(d), clutch())) {
                        return true;
                    }
                }
            }
        }
        return super.deliver(level);
    }

    @Override
    protected void method_5958(class_3218 level) {
        super.method_5958(level);
        // This repeats on every method_5958 call while method_6109 holds, so it stays in force for
        // as long as the beetle is young.
        if (method_6109()) {
            method_5875(false); // young beetles can't fly
            if (!method_24828()) {
                method_5942().method_6340(); // drop any path while airborne
            }
        }
    }

    /** Takes no fall damage. */
    @Override
    public boolean method_5747(double fallDistance, float damageMultiplier, class_1282 source) {
        return false;
    }

    @Override
    protected void method_5623(double y, boolean ground, class_2680 state, class_2338 pos) {
    }

    /** Counts as flying whenever it is off the ground. */
    public boolean flying() {
        return !method_24828();
    }

    @Override
    protected void method_5712(class_2338 pos, class_2680 state) {
    }

    @Override
    protected class_3414 method_5994() {
        return flying() ? CinderSounds.BEETLE_BUZZ.get() : CinderSounds.BEETLE_CLICK.get();
    }

    @Override
    public int method_5970() {
        return 60;
    }

    @Override
    protected float method_6107() {
        return 0.35F;
    }

    @Override
    protected class_3414 method_6011(class_1282 source) {
        return CinderSounds.BEETLE_HURT.get();
    }

    @Override
    protected class_3414 method_6002() {
        return CinderSounds.BEETLE_DEATH.get();
    }

    @Override
    public float method_6017() {
        // Spread of ±0.1 around 1.3; for example, 0.75 from method_43057 gives 1.3 + 0.25 × 0.2 =
        // 1.35.
        return 1.3F + (this.field_5974.method_43057() - 0.5F) * 0.2F;
    }
}
