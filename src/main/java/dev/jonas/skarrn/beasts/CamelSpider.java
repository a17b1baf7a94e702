/*
 * Defines a desert creature that targets jerboas at night, shelters in a nearby player's shadow at
 * noon and moves in timed bursts. method_5959 installs its goals once. idles() and length() supply
 * acts and durations to the DesertAnimal act machinery. On each server tick, method_6007 toggles a
 * speed modifier and may force a short FREEZE act. The inner Shade goal reads the parent's noon(),
 * threat() and current target, so both Shade and the freeze give way as soon as the spider has
 * something to attack.
 */
package dev.jonas.skarrn.beasts;

import java.util.EnumSet;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1347;
import net.minecraft.class_1352;
import net.minecraft.class_1366;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1399;
import net.minecraft.class_1400;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

public class CamelSpider extends DesertAnimal {

    /**
     * Act codes used with act() and setAct(); FREEZE does not appear in idles() and is set here
     * only by method_6007.
     */
    public static final int FEEL = 1;
    public static final int CLEAN = 2;
    public static final int FREEZE = 3;

    /**
     * One id is used to add, check and remove the modifier, so the tick finds and drops exactly
     * the modifier it added.
     */
    private static final class_2960 DASH = class_2960.method_60655("bestiary", "camel_spider_dash");

    public CamelSpider(class_1299<? extends CamelSpider> type, class_1937 level) {
        super(type, level);
    }

    /**
     * Base attribute values; the 0.3 speed is the base that the DASH modifier is applied on top
     * of.
     */
    public static class_5132.class_5133 attributes() {
        return method_26828()
                .method_26868(class_5134.field_23716, 10.0)
                .method_26868(class_5134.field_23719, 0.3)
                .method_26868(class_5134.field_23721, 4.0)
                .method_26868(class_5134.field_23717, 16.0)
                .method_26868(class_5134.field_47761, 1.0);
    }

    /**
     * Lower numbers take precedence, so the attack goal at 2 outranks Shade at 4, which outranks
     * the goals at 6 and 7; the second target goal accepts Jerboa targets only while night()
     * returns true.
     */
    @Override
    protected void method_5959() {
        this.field_6201.method_6277(0, new class_1347(this));
        this.field_6201.method_6277(2, new class_1366(this, 1.3, true));
        this.field_6201.method_6277(4, new Shade());
        this.field_6201.method_6277(6, new class_1394(this, 1.0));
        this.field_6201.method_6277(7, new class_1376(this));
        this.field_6185.method_6277(1, new class_1399(this));
        this.field_6185.method_6277(2,
                new class_1400<Jerboa>(this, Jerboa.class, 10, true, false, (entity, level) -> night()));
    }

    @Override
    protected int[] idles() {
        // FEEL is listed twice against CLEAN once.
        return new int[]{FEEL, FEEL, CLEAN};
    }

    @Override
    protected int length(int act) {
        // FEEL runs 40 ticks and CLEAN 30; any other act, FREEZE included, gets 14.
        return act == FEEL ? 40 : (act == CLEAN ? 30 : 14);
    }

    @Override
    public void method_6007() {
        super.method_6007();
        // The modifier and navigation changes are made only on the server side.
        if (method_73183().method_8608()) return;
        class_1324 speed = method_5996(class_5134.field_23719);
        // Moving means navigation still has a path to follow.
        boolean moving = !method_5942().method_6357();
        // Moves in bursts: a speed boost for 28 of every 40 ticks, offset per entity, then a short freeze.
        int phase = (this.field_6012 + method_5628() * 13) % 40;
        // Example: age 100 and id 3 give (100 + 39) % 40 = 19, so a moving spider dashes; phases
        // 28 to 39 form the 12-tick pause.
        boolean dash = moving && phase < 28;
        // The attribute changes only when the wanted state differs from what is applied, so the
        // modifier is added once per burst and never stacked.
        if (dash != speed.method_6196(DASH)) {
            if (dash) speed.method_26835(new class_1322(DASH, 0.6, class_1322.class_1323.field_6330));
            else speed.method_6200(DASH);
        }
        // During the pause, a spider that is idle, moving and without a target drops its path and
        // enters FREEZE; a spider chasing a target keeps running through the pause at base speed.
        if (!dash && moving && method_5968() == null && act() == IDLE) {
            method_5942().method_6340();
            setAct(FREEZE);
        }
        // FREEZE ends once actTime(0) passes 10, which hands control back to the idle acts.
        if (act() == FREEZE && actTime(0) > 10) setAct(IDLE);
    }

    @Override
    protected class_3414 method_5994() {
        return DesertSounds.CAMEL_SPIDER_AMBIENT.get();
    }

    @Override
    protected class_3414 method_6011(class_1282 source) {
        return DesertSounds.CAMEL_SPIDER_HURT.get();
    }

    @Override
    protected class_3414 method_6002() {
        return DesertSounds.CAMEL_SPIDER_DEATH.get();
    }

    @Override
    protected void method_5712(class_2338 pos, class_2680 state) {
        this.method_5783(DesertSounds.CAMEL_SPIDER_STEP.get(), 0.2F, 1.0F);
    }

    /// At noon, shelters in the shadow of a nearby player standing under open sky,
    /// keeping just behind their back and holding still once there.
    final class Shade extends class_1352 {
        /**
         * Player chosen by method_6264; method_6270 clears it when the goal stops.
         */
        private class_1657 target;

        Shade() {
            // Claims both control types, so Shade cannot run alongside other goals that claim
            // them.
            this.method_6265(EnumSet.of(class_4134.field_18405, class_4134.field_18406));
        }

        @Override
        public boolean method_6264() {
            // Starts only at noon with no attack target, when threat(14) finds a player whose
            // block position sees the sky; target is stored even if the sky check then fails.
            if (!noon() || method_5968() != null) return false;
            target = threat(14);
            return target != null && method_73183().method_8311(target.method_24515());
        }

        @Override
        public boolean method_6266() {
            // The sky is not checked again; the goal holds while the player lives, it is still
            // noon, the spider is within 18 blocks (324 is 18 squared) and no attack target
            // appears.
            return target != null && target.method_5805() && noon()
                    && method_5858(target) < 324 && method_5968() == null;
        }

        @Override
        public void method_6268() {
            // Flattens the player's look vector, normalizes it and steps 1.4 blocks opposite it
            // from the player's position; facing (1, 0, 0), the spot lies 1.4 blocks toward
            // negative x.
            class_243 behind = target.method_73189().method_1020(
                    target.method_5720().method_18805(1, 0, 1).method_1029().method_1021(1.4));
            method_5988().method_6226(target, 20, 20);
            // 1.2 is compared with a squared distance, so the spider walks at speed 1.2 until it
            // is within about 1.1 blocks, then stops navigation to hold still.
            if (method_5707(behind) > 1.2) method_5942().method_6337(behind.field_1352, behind.field_1351, behind.field_1350, 1.2);
            else method_5942().method_6340();
        }

        @Override
        public void method_6270() {
            // Dropping the player lets the next method_6264 call choose one afresh.
            target = null;
        }
    }
}
