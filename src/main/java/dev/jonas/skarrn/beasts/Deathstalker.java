package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.V11;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1347;
import net.minecraft.class_1366;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1399;
import net.minecraft.class_1400;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

/**
 * A desert scorpion. By day it digs itself in and waits; at night it walks
 * about and hunts.
 *
 * <p>Buried it takes half damage, and it rises again when it gets a target,
 * when night falls, or when it is hurt.
 */
public class Deathstalker extends DesertAnimal {
    public Deathstalker(class_1299<? extends Deathstalker> type, class_1937 level) {
        super(type, level);
        this.field_6194 = 4;
    }

    /**
     * Act ids. Act 0 is the plain state that each act below returns to.
     */
    public static final int BURIED = 1;
    public static final int WARN = 2;
    public static final int STING = 3;
    public static final int CLEAN = 4;
    public static final int DIG_IN = 5;
    public static final int DIG_OUT = 6;

    /**
     * Durations in ticks, checked against actTime.
     */
    public static final int STING_T = 12;
    public static final int DIG_T = 30;
    public static final int WARN_T = 30;

    public static class_5132.class_5133 attributes() {
        return method_26828()
                .method_26868(class_5134.field_23716, 12.0)
                .method_26868(class_5134.field_23719, 0.26)
                .method_26868(class_5134.field_23721, 3.0)
                .method_26868(class_5134.field_23724, 4.0)
                .method_26868(class_5134.field_23717, 14.0);
    }

    protected void method_5959() {
        field_6201.method_6277(0, new class_1347(this));
        // It never stings while buried.
        field_6201.method_6277(2, new class_1366(this, 1.25, false) {
            @Override
            public boolean method_6264() {
                return act() != BURIED && super.method_6264();
            }
        });
        // Only walks at night.
        field_6201.method_6277(5, new class_1394(this, 0.7) {
            @Override
            public boolean method_6264() {
                return night() && act() != BURIED && super.method_6264();
            }
        });
        field_6201.method_6277(6, new class_1376(this));

        field_6185.method_6277(1, new class_1399(this));
        // Players are targeted within 8 blocks at night, but only right next to it by day.
        field_6185.method_6277(2, new class_1400<>(this, class_1657.class, 10, true, false,
                (player, level) -> night() ? method_5858(player) < 64 : method_5858(player) < 2.2 * 2.2));
        field_6185.method_6277(3, new class_1400<>(this, Jerboa.class, 10, true, false,
                (entity, level) -> night()));
    }

    public boolean buried() {
        return act() == BURIED;
    }

    @Override
    protected int[] idles() {
        // By day its only idle is digging in.
        return night() ? new int[]{CLEAN, WARN} : new int[]{DIG_IN};
    }

    @Override
    protected int idleChance() {
        return night() ? 200 : 40;
    }

    @Override
    protected int length(int act) {
        return switch (act) {
            case CLEAN -> 40;
            case WARN -> WARN_T;
            case DIG_IN -> DIG_T;
            // BURIED, STING and DIG_OUT return 0 here. They are ended in the tick below instead.
            default -> 0;
        };
    }

    @Override
    public void method_6007() {
        super.method_6007();
        if (method_73183().method_8608()) return;

        int act = act();
        float t = actTime(0);

        // The switch to BURIED comes at tick 29, before the full DIG_T length runs out.
        if (act == DIG_IN && t >= DIG_T - 1) setAct(BURIED);
        // act was read before the switch above, so the hold starts on the next tick.
        if (act == BURIED) {
            // Held in place: no walking, no sideways drift
            method_5942().method_6340();
            // Only vertical motion is kept, so it still falls.
            method_18799(method_18798().method_18805(0, 1, 0));
            // It rises when it has a target, when night falls, or when hurt.
            if (method_5968() != null || night() || field_6235 > 0) setAct(DIG_OUT);
        }
        // Rising takes the full DIG_T before it is free to act.
        if (act == DIG_OUT && t >= DIG_T) setAct(0);
        // Dust from the block below while it burrows or rises
        if ((act == DIG_IN || act == DIG_OUT) && field_6012 % 3 == 0)
            ((class_3218) method_73183()).method_65096(
                    new class_2388(class_2398.field_11217, method_73183().method_8320(method_24515().method_10074())),
                    method_23317(), method_23318() + 0.1, method_23321(), 3, 0.25, 0.05, 0.25, 0.08);
        // STING is cleared after STING_T ticks, so the same act can start again on the next
        // attack.
        if (act == STING && t >= STING_T) setAct(0);
    }

    @Override
    public boolean method_6121(class_3218 level, class_1297 entity) {
        // It cannot attack while rising or buried, so STING never cuts those short.
        if (act() == DIG_OUT || act() == BURIED) return false;
        setAct(STING);
        boolean hit = super.method_6121((class_3218) method_73183(), entity);
        if (hit && entity instanceof class_1309 living) {
            // Poison lasts longer on harder difficulties.
            living.method_37222(new class_1293(V11.effect(class_1294.field_5899),
                    method_73183().method_8407().method_5461() * 60 + 40, 1), this);
            method_5783(DesertSounds.SCORPION_STING.get(), 0.8F, 1.0F);
        }
        return hit;
    }

    @Override
    public boolean method_64397(class_3218 level, class_1282 source, float amount) {
        // Buried, it takes half damage.
        return super.method_64397(level, source, buried() ? amount * 0.5f : amount);
    }

    @Override
    public boolean method_5810() {
        return !buried();
    }

    /** Silent while buried. */
    protected class_3414 method_5994() {
        return buried() ? null : DesertSounds.SCORPION_AMBIENT.get();
    }

    protected class_3414 method_6011(class_1282 source) {
        return DesertSounds.SCORPION_HURT.get();
    }

    protected class_3414 method_6002() {
        return DesertSounds.SCORPION_DEATH.get();
    }

    protected void method_5712(class_2338 pos, class_2680 state) {
        method_5783(DesertSounds.SCORPION_STEP.get(), 0.15F, 1.0F);
    }
}
