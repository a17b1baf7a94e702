/*
 * A CinderAnimal that lays eggs on a countdown and fills the base class's idle-act hooks with its
 * own acts, lengths, pose heights and sounds. eggTime drops only while the act is IDLE; at zero on
 * the ground method_6007 starts DIG, stops navigation each call, throws particles, and at DIG_T
 * tries EggClutch.lay with the nest block, else drops an egg item. Laying, damage mid-dig, deliver
 * and the EggLayTime save and load all work on that one counter.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.Nbt;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1341;
import net.minecraft.class_1347;
import net.minecraft.class_1361;
import net.minecraft.class_1374;
import net.minecraft.class_1376;
import net.minecraft.class_1391;
import net.minecraft.class_1394;
import net.minecraft.class_1429;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1856;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5712;

public class AshHen extends CinderAnimal {
    public static final int DIG = 1, PECK = 2, PREEN = 3, CALL = 4, STRETCH = 5, SIT = 6;
    public static final int DIG_T = 50, PECK_T = 24, PREEN_T = 60, CALL_T = 40, STRETCH_T = 30;
    /**
     * The same ingredient drives the tempt goal at priority 3 and method_6481, so changing it
     * changes both.
     */
    private static final class_1856 FOOD = class_1856.method_8091(class_1802.field_8317,
            class_1802.field_46250, class_1802.field_46249, class_1802.field_8309);

    /**
     * Starts between 6000 and 11999; the same range is rerolled after each lay and after an
     * interrupted dig.
     */
    private int eggTime = 6000 + this.field_5974.method_43048(6000);

    public AshHen(class_1299<? extends AshHen> type, class_1937 level) {
        super(type, level);
    }

    public static class_5132.class_5133 attributes() {
        return class_1429.method_26828().method_26868(class_5134.field_23716, 6.0).method_26868(class_5134.field_23719, 0.25);
    }

    @Override
    protected void method_5959() {
        this.field_6201.method_6277(0, new class_1347(this));
        this.field_6201.method_6277(1, new class_1374(this, 1.4));
        this.field_6201.method_6277(2, new class_1341(this, 1.0));
        this.field_6201.method_6277(3, new class_1391(this, 1.0, FOOD, false));
        this.field_6201.method_6277(5, new class_1394(this, 1.0));
        this.field_6201.method_6277(6, new class_1361(this, class_1657.class, 6.0f));
        this.field_6201.method_6277(7, new class_1376(this));
    }

    @Override
    public int variants() {
        return 4;
    }

    @Override
    protected int[] idles() {
        // PECK fills three of the seven entries; DIG is absent because only the egg countdown in
        // method_6007 starts it.
        return new int[]{PECK, PECK, PECK, PREEN, CALL, STRETCH, SIT};
    }

    @Override
    protected int idleChance() {
        return 100;
    }

    @Override
    protected int length(int act) {
        return switch (act) {
            case PECK -> PECK_T;
            case PREEN -> PREEN_T;
            case CALL -> CALL_T;
            case STRETCH -> STRETCH_T;
            // SIT alone gets a varied length from vary(300, 500); DIG falls to 0 here and ends
            // through the DIG_T check in method_6007.
            case SIT -> vary(300, 500);
            default -> 0;
        };
    }

    @Override
    protected float poseHeight(int act) {
        return switch (act) {
            case DIG, PECK -> 0.75f;
            case CALL -> 1.05f;
            case SIT -> 0.6f;
            default -> 1.0f;
        };
    }

    @Override
    protected boolean rest(int act) {
        return act == SIT;
    }

    @Override
    protected int upTime() {
        return 10;
    }

    @Override
    public boolean method_6481(class_1799 stack) {
        return FOOD.method_8093(stack);
    }

    @Override
    public void method_6007() {
        super.method_6007();

        class_243 vel = this.method_18798();
        // Airborne with a negative field_1351 velocity, that component is scaled by 0.6 each call,
        // e.g. -0.5 to -0.3; this runs on both sides, before the early return.
        if (!method_24828() && vel.field_1351 < 0) {
            this.method_18799(vel.method_18805(1, 0.6, 1));
        }

        if (method_73183().method_8608() || this.method_6109()) return;

        // By short-circuiting, eggTime drops only while IDLE and keeps going below zero while
        // airborne; DIG then starts on the first idle call on the ground.
        if (act() == IDLE && --eggTime <= 0 && method_24828()) {
            start(DIG);
            this.method_5942().method_6340();
        }

        int current = act();
        int tick = (int) actTime(0);

        if (current == CALL) {
            if (tick == 2)
                method_5783(CinderSounds.HEN_CALL.get(), 1.2f, method_6017());
        }
        if (current == PECK) {
            if (tick == 2 || tick == 10 || tick == 18)
                method_5783(CinderSounds.HEN_DIG.get(), 0.25f, 1.6f);
        }

        if (act() == DIG) {
            this.method_5942().method_6340();
            float time = actTime(0);
            // Fires at times 1, 7, …, 49, giving nine particle bursts and dig sounds before time
            // reaches DIG_T 50.
            if ((int) time % 6 == 1 &&
                    method_73183() instanceof class_3218 server) {
                class_2680 under = method_73183().method_8320(
                        this.method_24515().method_10074());
                server.method_65096(new class_2388(class_2398.field_11217,
                                under), this.method_23317(),
                        this.method_23318() + 0.1, this.method_23321(),
                        4, 0.15, 0.05, 0.15, 0.08);
                method_5783(CinderSounds.HEN_DIG.get(), 0.6f, method_6017());
            }
            if (time >= DIG_T) {
                // When lay returns false the egg item drops through method_5706 instead; either
                // way the sound, game event, timer reroll and return to IDLE follow.
                if (!(method_73183() instanceof class_3218 serverLevel) ||
                        !EggClutch.lay(serverLevel,
                                this.method_24515(),
                                Cinder.ASH_HEN_NEST.get())) {
                    method_5706((class_3218) method_73183(),
                            Cinder.ASH_HEN_EGG.get());
                }
                method_5783(class_3417.field_15219, 1.0f, 0.7f);
                this.method_32876(class_5712.field_28738);
                this.eggTime = 6000 + field_5974.method_43048(6000);
                start(IDLE);
            }
            return;
        }
    }

    @Override
    protected class_2248 clutch() {
        return Cinder.ASH_HEN_NEST.get();
    }

    @Override
    protected boolean deliver(class_3218 level) {
        // The next idle decrement brings it to 0, so DIG begins on the first idle on-ground call.
        this.eggTime = 1;
        return true;
    }

    @Override
    public boolean method_64397(class_3218 level, class_1282 source, float amount) {
        // The dig is cancelled only when super reports damage and method_8608() is false; the
        // rerolled timer means a full new wait with no egg.
        boolean hurt = super.method_64397(level, source, amount);
        // Getting hurt interrupts digging.
        if (hurt && !method_73183().method_8608() && act() == DIG) {
            this.eggTime = 6000 + field_5974.method_43048(6000);
            start(IDLE);
        }
        return hurt;
    }

    @Override
    protected void method_5749(class_11368 input) {
        super.method_5749(input);
        oldLoad_(Nbt.tag(input));
    }

    private void oldLoad_(class_2487 tag) {
        // Read only when present, so a tag without EggLayTime keeps the value set at construction.
        if (tag.method_10545("EggLayTime")) this.eggTime = tag.method_68083("EggLayTime", 0);
    }

    @Override
    protected void method_5652(class_11372 output) {
        super.method_5652(output);
        // The counter goes into a fresh tag handed to Nbt.put, which loading reads back through
        // Nbt.tag(input).
        class_2487 tag = new class_2487();
        oldSave_(tag);
        Nbt.put(output, tag);
    }

    private void oldSave_(class_2487 tag) {
        tag.method_10569("EggLayTime", eggTime);
    }

    @Override
    public boolean method_5747(double distance, float multiplier, class_1282 source) {
        return false;
    }

    public float method_6017() {
        // Gives 0.95 to 1.05, plus 0.5 when method_6109() is true; the CALL and DIG sounds use it.
        return 1.0F + (this.field_5974.method_43057() - 0.5F) * 0.1F + (this.method_6109() ? 0.5F : 0.0F);
    }

    protected void method_5712(class_2338 pos, class_2680 block) {
        this.method_5783(CinderSounds.HEN_STEP.get(), 0.3F, 1.0F);
    }

    @Override
    protected class_3414 method_5994() {
        return CinderSounds.HEN_AMBIENT.get();
    }

    @Override
    protected class_3414 method_6011(class_1282 source) {
        return CinderSounds.HEN_HURT.get();
    }

    @Override
    protected class_3414 method_6002() {
        return CinderSounds.HEN_DEATH.get();
    }
}
