/*
 * Builds an antelope mob on DesertAnimal, filling in that base's hooks (idles, idleChance, length,
 * began) and using its act, setAct, actTime and threat. The noon test picks between a resting set
 * and a grazing set of idle acts, and it also switches wandering and ambient sound. Fighting runs
 * through the goal lists: young ones never start the melee or retaliation goals, each attack sets
 * CHARGE, and the tick clears CHARGE after 24 ticks. The inner Herd goal walks a stray back
 * towards the average position of the Oryx around it.
 */
package dev.jonas.skarrn.beasts;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1341;
import net.minecraft.class_1347;
import net.minecraft.class_1352;
import net.minecraft.class_1353;
import net.minecraft.class_1361;
import net.minecraft.class_1366;
import net.minecraft.class_1376;
import net.minecraft.class_1391;
import net.minecraft.class_1394;
import net.minecraft.class_1399;
import net.minecraft.class_1657;
import net.minecraft.class_1802;
import net.minecraft.class_1856;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

/**
 * Oryx – long-horned desert antelope.
 *
 * <p>It grazes, flicks and looks up while it is not noon, and rests through
 * the noon heat. It keeps near its herd, and when one adult is hurt the
 * others join in against the attacker, leaping at it; the young never fight.
 */
public class Oryx extends DesertAnimal {

    /**
     * Act codes. CHARGE and REST fall back to act 0 through setAct(0).
     */
    public static final int GRAZE = 1;
    public static final int REST = 2;
    public static final int FLICK = 3;
    public static final int CHARGE = 4;
    public static final int LOOK_UP = 5;

    /**
     * CHARGE_T is checked in method_6007, not through length, where CHARGE gets the default 0.
     */
    public static final int GRAZE_T = 70;
    public static final int FLICK_T = 16;
    public static final int CHARGE_T = 24;

    public Oryx(class_1299<? extends Oryx> type, class_1937 level) {
        super(type, level);
    }

    public static class_5132.class_5133 attributes() {
        return method_26828()
                .method_26868(class_5134.field_23716, 22.0)
                .method_26868(class_5134.field_23719, 0.24)
                .method_26868(class_5134.field_23721, 5.0)
                .method_26868(class_5134.field_23722, 1.2)
                .method_26868(class_5134.field_23717, 20.0);
    }

    @Override
    protected void method_5959() {
        field_6201.method_6277(0, new class_1347(this));
        // Melee goal at speed 1.6; young Oryx are kept out by the method_6109 check.
        field_6201.method_6277(1, new class_1366(this, 1.6, true) {
            @Override public boolean method_6264() {
                return !method_6109() && super.method_6264();
            }
        });
        field_6201.method_6277(2, new class_1341(this, 1.0));
        field_6201.method_6277(3, new class_1391(this, 1.0, food(), false));
        field_6201.method_6277(4, new class_1353(this, 1.1));
        field_6201.method_6277(5, new Herd());
        // Wandering at 0.8 is off at noon and while resting.
        field_6201.method_6277(6, new class_1394(this, 0.8) {
            @Override public boolean method_6264() {
                return !noon() && act() != REST && super.method_6264();
            }
        });
        field_6201.method_6277(7, new class_1361(this, class_1657.class, 10.0f));
        field_6201.method_6277(8, new class_1376(this));

        // Retaliation goal with method_6318 applied, open to adults only.
        field_6185.method_6277(1, new class_1399(this, Oryx.class) {
            @Override public boolean method_6264() {
                return !method_6109() && super.method_6264();
            }
        }.method_6318());
    }

    @Override
    protected class_1856 food() {
        return class_1856.method_8101(class_1802.field_8861);
    }

    @Override
    protected int[] idles() {
        return noon() ? new int[]{REST, REST, FLICK} : new int[]{GRAZE, GRAZE, FLICK, LOOK_UP};
    }

    @Override
    protected int idleChance() {
        return noon() ? 50 : 120;
    }

    @Override
    protected int length(int act) {
        return switch (act) {
            case GRAZE -> GRAZE_T;
            // REST's length depends on noon: 0 at noon and 1 otherwise. CHARGE and any unknown
            // code also get 0.
            case REST -> noon() ? 0 : 1;
            case FLICK -> FLICK_T;
            case LOOK_UP -> 40;
            default -> 0;
        };
    }

    @Override
    protected void began(int act) {
        if (act == GRAZE) method_5783(class_3417.field_14720, 0.4f, 0.8f);
    }

    /** Every hit starts the charge act with a snort. */
    @Override
    public boolean method_6121(class_3218 level, class_1297 target) {
        // CHARGE is set before the base attack runs, whatever that attack returns.
        setAct(CHARGE);
        method_5783(DesertSounds.ORYX_SNORT.get(), 1.0f, 0.9f);
        return super.method_6121((class_3218) method_73183(), target);
    }

    @Override
    public void method_6007() {
        super.method_6007();
        if (method_73183().method_8608()) return;
        // CHARGE ends once actTime passes 24. REST ends when threat finds something within 6.0.
        if (act() == CHARGE && actTime(0) > CHARGE_T) setAct(0);
        if (act() == REST && threat(6.0) != null) setAct(0);
    }

    /** Drifts back towards the centre of the herd once ten or more blocks away from it. */
    final class Herd extends class_1352 {
        /**
         * Target point set by method_6264 and read by method_6269.
         */
        private class_243 to;

        Herd() {
            method_6265(EnumSet.of(class_1352.class_4134.field_18405));
        }

        @Override
        public boolean method_6264() {
            // The entity search runs only on a 1 in 40 roll.
            if (field_5974.method_43048(40) != 0) return false;
            List<Oryx> herd = method_73183().method_8390(Oryx.class,
                    method_5829().method_1014(24), e -> e != Oryx.this);
            if (herd.isEmpty()) return false;
            // Averages the positions of the other Oryx within 24. Squared distance 100 means 10
            // blocks, so a centre 8 blocks away gives 64 and the goal does not start.
            class_243 sum = class_243.field_1353;
            for (Oryx h : herd) sum = sum.method_1019(h.method_73189());
            sum = sum.method_1021(1.0 / herd.size());
            if (sum.method_1025(method_73189()) < 100.0) return false;
            this.to = sum;
            return true;
        }

        @Override
        public void method_6269() {
            method_5942().method_6337(to.field_1352, to.field_1351, to.field_1350, 1.0);
        }

        @Override public boolean method_6266() {
            // Keeps running until method_6357 returns true.
            return !method_5942().method_6357();
        }
    }

    @Override
    public void method_5980(class_1309 target) {
        super.method_5980(target);
        // Being given a non-null target also ends a rest.
        if (target != null && act() == REST) setAct(0);
    }

    @Override
    protected class_3414 method_5994() {
        // Returns null while resting, so a resting Oryx plays no ambient sound.
        return act() == REST ? null : DesertSounds.ORYX_AMBIENT.get();
    }

    @Override
    protected class_3414 method_6011(class_1282 s) {
        return DesertSounds.ORYX_HURT.get();
    }

    @Override
    protected class_3414 method_6002() {
        return DesertSounds.ORYX_DEATH.get();
    }

    @Override
    protected void method_5712(class_2338 pos, class_2680 state) {
        method_5783(DesertSounds.ORYX_STEP.get(), 0.4f, 1.0f);
    }
}
