/*
 * One entity class plays three creatures: kind() maps the entity type to LIZARD, NEWT or IGUANA,
 * and most overrides switch on that result for goals, sounds, idle acts, variants, food and
 * breeding. Idle behaviour runs through act machinery inherited from CinderAnimal: idles lists
 * candidate acts, length gives their durations, and began, poseHeight and rest react to them.
 * method_6007 runs only when method_8608 is false and handles the sneeze burst, lizard scuttle
 * sounds, the newt's ARCH display and the iguana's hiss-and-target. The EatLily goal walks an
 * iguana to a nearby FIRE_LILY and removes it near the end of the EAT act. method_5773 adds
 * particles only when method_8608 is true, while the attack and hurt overrides set fire to targets
 * or attackers.
 */
package dev.jonas.skarrn.beasts;

import java.util.EnumSet;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1338;
import net.minecraft.class_1341;
import net.minecraft.class_1347;
import net.minecraft.class_1352;
import net.minecraft.class_1361;
import net.minecraft.class_1366;
import net.minecraft.class_1374;
import net.minecraft.class_1376;
import net.minecraft.class_1391;
import net.minecraft.class_1394;
import net.minecraft.class_1399;
import net.minecraft.class_1429;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1856;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;

/**
 * Lizard, glow newt and iguana sharing one entity class; goals, sounds,
 * variants and breeding depend on the entity type. The iguana attacks when
 * threatened, and a newt sets close attackers on fire.
 */
public class CinderLizard extends CinderAnimal {

    /**
     * Never stored; kind() derives it from the entity type on each call.
     */
    public enum Kind {
        LIZARD,
        NEWT,
        IGUANA
    }

    /**
     * Act ids used by idles, length, poseHeight and the newt and iguana logic; ARCH and EAT never
     * appear in idles and are started directly by start and begin.
     */
    public static final int PUSHUP = 1;
    public static final int BASK = 2;
    public static final int CURL = 3;
    public static final int LOOK = 4;
    public static final int BOB = 5;
    public static final int DEWLAP = 6;
    public static final int SNEEZE = 7;
    public static final int SWAY = 8;
    public static final int ARCH = 9;
    public static final int SNAP = 10;
    public static final int EAT = 11;

    /**
     * Durations returned by length; EatLily finishes at EAT_T - 2 = 48, before EAT runs out.
     */
    public static final int SNAP_T = 14;
    public static final int EAT_T = 50;
    public static final int PUSHUP_T = 30, CURL_T = 70, LOOK_T = 40, BOB_T = 36,
            DEWLAP_T = 60, SNEEZE_T = 24, SWAY_T = 90;

    /**
     * Value of field_6012 from which the next scuttle sound may play; it starts at 0, so the first
     * fast run sounds at once.
     */
    private int scuttleReady;

    public CinderLizard(class_1299<? extends CinderLizard> type, class_1937 level) {
        super(type, level);
    }

    public Kind kind() {
        // Identity comparison with the two registered types; any other type counts as LIZARD.
        return this.method_5864() == Cinder.GLOW_NEWT.get() ? Kind.NEWT
                : this.method_5864() == Cinder.CINDER_IGUANA.get() ? Kind.IGUANA : Kind.LIZARD;
    }

    /**
     * One attribute builder per kind; only the iguana adds field_23721 at 4.0 and field_23718 at
     * 0.3.
     */
    public static class_5132.class_5133 lizard() {
        return class_1429.method_26828()
                .method_26868(class_5134.field_23716, 6.0)
                .method_26868(class_5134.field_23719, 0.3);
    }

    public static class_5132.class_5133 newt() {
        return class_1429.method_26828()
                .method_26868(class_5134.field_23716, 10.0)
                .method_26868(class_5134.field_23719, 0.13);
    }

    public static class_5132.class_5133 iguana() {
        return class_1429.method_26828()
                .method_26868(class_5134.field_23716, 24.0)
                .method_26868(class_5134.field_23719, 0.2)
                .method_26868(class_5134.field_23721, 4.0)
                .method_26868(class_5134.field_23718, 0.3);
    }

    /**
     * kind() is read while goals are added, so each kind gets a different goal set rather than
     * switching at runtime.
     */
    @Override
    protected void method_5959() {
        this.field_6201.method_6277(0, new class_1347(this));
        Kind k = kind();
        if (k == Kind.IGUANA) {
            // Iguanas get class_1366 at 1.4 plus class_1399 on field_6185 instead of the
            // class_1374 goal.
            this.field_6201.method_6277(1, new class_1366(this, 1.4, true));
            this.field_6185.method_6277(1, new class_1399(this));
        } else {
            // Lizards use 2.0 here and newts 1.4.
            this.field_6201.method_6277(1, new class_1374(this, k == Kind.LIZARD ? 2.0 : 1.4));
        }
        if (k == Kind.LIZARD) {
            // Lizards only: class_1338 against class_1657 within 7.0, skipping players with
            // method_68878, method_7325 or method_21749 true.
            this.field_6201.method_6277(2, new class_1338<>(this, class_1657.class, 7.0f, 1.4, 1.9,
                    entity -> entity instanceof class_1657 p && !p.method_68878() && !p.method_7325() && !p.method_21749()));
        }
        this.field_6201.method_6277(3, new class_1341(this, 1.0));
        // Same ingredient as method_6481: the fire lily item for iguanas, class_1802.field_8680
        // otherwise.
        this.field_6201.method_6277(4, new class_1391(this, 1.1, food(), false));
        if (k == Kind.IGUANA) {
            this.field_6201.method_6277(5, new EatLily());
        }
        // Newts pass 0.002 instead of 0.004 as the last argument.
        this.field_6201.method_6277(6, new class_1394(this, 1.0, k == Kind.NEWT ? 0.002f : 0.004f));
        this.field_6201.method_6277(7, new class_1361(this, class_1657.class, 6.0f));
        this.field_6201.method_6277(8, new class_1376(this));
    }

    @Override protected class_2248 clutch() {
        // NEWT returns null, which matches liveYoung being true only for NEWT.
        return switch (kind()) {
            case LIZARD -> Cinder.LAVA_LIZARD_EGGS.get();
            case NEWT -> null;
            case IGUANA -> Cinder.CINDER_IGUANA_EGGS.get();
        };
    }

    @Override protected boolean liveYoung() { return kind() == Kind.NEWT; }
    /**
     * Newts take 1200, the other kinds 400.
     */
    @Override protected int carry() { return kind() == Kind.NEWT ? 1200 : 400; }
    /**
     * Newts have 1 variant, lizards and iguanas 4.
     */
    @Override public int variants() { return kind() == Kind.NEWT ? 1 : 4; }
    @Override protected int wildVariant(class_5425 level) {
        // Variant odds depend on whether the beast spawns in the cinderwaste biome.
        boolean waste = level.method_23753(method_24515()).method_40230()
                .map(key -> key.method_29177().method_12832().equals("cinderwaste")).orElse(false);
        // Lizards get 0 or 1 in cinderwaste and 2 or 3 elsewhere. Other kinds: in cinderwaste, one
        // roll in 4 gives 2 and the rest give 0 or 1; elsewhere, 3 when method_43056 is true,
        // otherwise method_43048(4).
        if (kind() == Kind.LIZARD) return waste ? this.field_5974.method_43048(2) : 2 + this.field_5974.method_43048(2);
        return waste ? (this.field_5974.method_43048(4) == 0 ? 2 : this.field_5974.method_43048(2))
                : (this.field_5974.method_43056() ? 3 : this.field_5974.method_43048(4));
    }

    /**
     * Builds a new ingredient on each call; both goal registration and method_6481 go through
     * here.
     */
    private class_1856 food() {
        return kind() == Kind.IGUANA
                ? class_1856.method_8101(Cinder.FIRE_LILY_ITEM.get())
                : class_1856.method_8101(class_1802.field_8680);
    }

    @Override
    public boolean method_6481(class_1799 stack) {
        return food().method_8093(stack);
    }

    @Override
    protected int[] idles() {
        // Duplicated entries give an act more slots, e.g. a lizard's 8 entries hold PUSHUP, LOOK
        // and SNAP twice each.
        return switch (kind()) {
            case LIZARD -> new int[] {PUSHUP, PUSHUP, CURL, LOOK, LOOK, BASK, SNAP, SNAP};
            case NEWT -> new int[] {SWAY, LOOK, BASK, BASK, SNAP};
            case IGUANA -> new int[] {BOB, DEWLAP, SNEEZE, LOOK, BASK, BASK};
        };
    }

    /**
     * Newts use 260 and the other kinds 140.
     */
    @Override protected int idleChance() { return kind() == Kind.NEWT ? 260 : 140; }

    @Override
    protected int length(int act) {
        // BASK length comes from vary(300, 300); acts not listed here, such as ARCH, return 0.
        return switch (act) {
            case PUSHUP -> PUSHUP_T;
            case BASK -> vary(300, 300);
            case CURL -> CURL_T;
            case LOOK -> LOOK_T;
            case BOB -> BOB_T;
            case DEWLAP -> DEWLAP_T;
            case SNEEZE -> SNEEZE_T;
            case SWAY -> SWAY_T;
            case SNAP -> SNAP_T;
            case EAT -> EAT_T;
            default -> 0;
        };
    }

    /**
     * Only BASK counts as resting.
     */
    @Override protected boolean rest(int act) { return act == BASK; }

    /**
     * EAT is also accepted as an idle act, alongside whatever the superclass accepts.
     */
    @Override protected boolean idleAct(int act) { return act == EAT || super.idleAct(act); }

    @Override
    protected void began(int act) {
        // SNAP reuses the scuttle sound at a high 1.6 pitch; DEWLAP and BOB share the iguana
        // ambient sound.
        if (act == SNAP) method_5783(CinderSounds.LIZARD_SCUTTLE.get(), 0.3f, 1.6f);
        if (act == DEWLAP || act == BOB) method_5783(CinderSounds.IGUANA_AMBIENT.get(), 0.5f, method_6017());
    }

    @Override
    protected float poseHeight(int act) {
        // Height multipliers per pose; every other act uses 1.0.
        return switch (act) {
            case PUSHUP -> 1.3f;
            case BASK -> 0.75f;
            case DEWLAP -> 1.1f;
            case ARCH -> 1.15f;
            default -> 1.0f;
        };
    }

    private void sneeze() {
        // The sound plays on every call; the particles need method_73183 to be a class_3218, and
        // 12 of them are placed 0.9 along the x and z of the vector class_243.method_1030 builds
        // from method_5791, 0.45 up.
        method_5783(CinderSounds.IGUANA_SNEEZE.get(), 0.8f, method_6017());
        if (this.method_73183() instanceof class_3218 srv) {
            class_243 mouth = class_243.method_1030(0.0f, this.method_5791());
            srv.method_65096(class_2398.field_23956,
                    this.method_23317() + mouth.field_1352 * 0.9, this.method_23318() + 0.45, this.method_23321() + mouth.field_1350 * 0.9,
                    12, 0.08, 0.05, 0.08, 0.04);
        }
    }

    @Override
    public void method_6007() {
        super.method_6007();
        // Everything below runs only when method_8608 is false.
        if (this.method_73183().method_8608()) return;
        Kind k = kind();
        // Fires on the call where actTime(0) truncates to 10, inside SNEEZE_T of 24.
        if (act() == SNEEZE && (int) actTime(0) == 10) sneeze();
        // Scuttle sound while running, at most every 30 ticks.
        if (k == Kind.LIZARD && this.field_6012 >= this.scuttleReady
                && this.method_18798().method_37268() > 0.02) {
            // Needs method_37268 of the velocity above 0.02; e.g. a sound at field_6012 100 pushes
            // scuttleReady to 130.
            method_5783(CinderSounds.LIZARD_SCUTTLE.get(), 0.5f, method_6017());
            this.scuttleReady = this.field_6012 + 30;
        }
        if (k == Kind.NEWT) {
            class_1657 player = threat(3.0);
            if (player != null && act() != ARCH && this.method_5968() == null) {
                // Enters ARCH only if not already arching and there is no target; it stops
                // navigation and sizzles once on entry.
                start(ARCH);
                this.method_5942().method_6340();
                method_5783(CinderSounds.NEWT_SIZZLE.get(), 0.7f, 1.0f);
            } else if (act() == ARCH) {
                // While arching, navigation is stopped on every call and the newt faces the
                // player; it returns to IDLE when no player is within 3.0 and actTime(0) is past
                // 20, or as soon as field_6235 is positive.
                this.method_5942().method_6340();
                if (player != null) this.method_5988().method_35111(player);
                if ((player == null && actTime(0) > 20) || this.field_6235 > 0) start(IDLE);
            }
        }
        // Checked only when field_6012 is a multiple of 20 and there is no target; a player within
        // 1.6 with method_21749 false triggers a hiss and becomes the target.
        if (k == Kind.IGUANA && this.method_5968() == null && this.field_6012 % 20 == 0) {
            class_1657 player = threat(1.6);
            if (player != null && !player.method_21749()) {
                method_5783(CinderSounds.IGUANA_HISS.get(), 0.8f, method_6017());
                this.method_5980(player);
            }
        }
    }

    /** The iguana wanders to a nearby fire lily and eats it down. */
    private final class EatLily extends class_1352 {
        /**
         * Set by method_6264 to the first lily found, and cleared to null once it is eaten.
         */
        private class_2338 lily;

        EatLily() {
            this.method_6265(EnumSet.of(class_1352.class_4134.field_18405,
                    class_1352.class_4134.field_18406));
        }

        @Override
        public boolean method_6264() {
            // Rolls first: one in 200 when method_6109 is true, else one in 600; it also needs the
            // IDLE act and no target.
            if (CinderLizard.this.field_5974.method_43048(CinderLizard.this.method_6109() ? 200 : 600) != 0
                    || CinderLizard.this.act() != IDLE || CinderLizard.this.method_5968() != null) {
                return false;
            }
            // Scans 13 by 5 by 13 positions, ±6, ±2, ±6 around method_24515 (845 in all), and
            // takes the first FIRE_LILY.
            for (class_2338 pos : class_2338.method_10097(
                    CinderLizard.this.method_24515().method_10069(-6, -2, -6),
                    CinderLizard.this.method_24515().method_10069(6, 2, 6))) {
                if (CinderLizard.this.method_73183().method_8320(pos)
                        .method_27852(Cinder.FIRE_LILY.get())) {
                    this.lily = pos.method_10062();
                    return true;
                }
            }
            return false;
        }

        @Override
        public void method_6269() {
            // Heads for the center of the lily's block at speed 0.9.
            CinderLizard.this.method_5942().method_6337(lily.method_10263() + 0.5, lily.method_10264(),
                    lily.method_10260() + 0.5, 0.9);
        }

        /**
         * The last clause keeps the goal alive during EAT even once navigation is done; otherwise,
         * with method_6357 true, a method_5649 of 3.0 ends it and 2.0 lets it continue.
         */
        @Override
        public boolean method_6266() {
            // Ends once the lily is gone or eaten (lily set to null), another act starts, a
            // target appears, or navigation stops short of the lily.
            return lily != null && CinderLizard.this.method_73183().method_8320(lily)
                    .method_27852(Cinder.FIRE_LILY.get())
                    && (CinderLizard.this.act() == IDLE || CinderLizard.this.act() == EAT)
                    && CinderLizard.this.method_5968() == null
                    && (CinderLizard.this.act() == EAT || !CinderLizard.this.method_5942().method_6357()
                    || CinderLizard.this.method_5649(lily.method_10263() + 0.5, lily.method_10264(),
                    lily.method_10260() + 0.5) < 2.2);
        }

        @Override
        public void method_6268() {
            // Keeps looking at a point 0.3 above the lily's base.
            CinderLizard.this.method_5988().method_20248(
                    lily.method_10263() + 0.5, lily.method_10264() + 0.3, lily.method_10260() + 0.5);
            // Within 2.2 by method_5649 and not yet eating: stop moving and begin EAT once.
            if (CinderLizard.this.act() != EAT
                    && CinderLizard.this.method_5649(lily.method_10263() + 0.5, lily.method_10264(),
                    lily.method_10260() + 0.5) < 2.2) {
                CinderLizard.this.method_5942().method_6340();
                CinderLizard.this.begin(EAT);
            }
            if (CinderLizard.this.act() == EAT) {
                int t = (int) CinderLizard.this.actTime(0);
                // Chewing sound at t = 8, 24 and 40.
                if (t % 16 == 8) {
                    CinderLizard.this.method_5783(class_3417.field_20614.comp_349(), 0.4f, 0.7f);
                }
                // At t 48 the lily goes through method_22352 with false, the iguana gets
                // method_6025(2.0f), and lily becomes null, so method_6266 returns false next
                // check.
                if (t >= EAT_T - 2) {
                    CinderLizard.this.method_73183().method_22352(lily, false);
                    CinderLizard.this.method_6025(2.0f);
                    lily = null;
                }
            }
        }
    }

    @Override
    public boolean method_6121(class_3218 level, class_1297 target) {
        // Passes method_73183 cast to class_3218 rather than the level argument.
        boolean r = super.method_6121((class_3218) this.method_73183(), target);
        // Only a successful iguana attack sets the target on fire with 2.0 and plays a sound.
        if (r && kind() == Kind.IGUANA) {
            target.method_5639(2.0f);
            this.method_5783(class_3417.field_15013, 0.4f, 1.6f);
        }
        return r;
    }

    @Override
    public boolean method_64397(class_3218 level, class_1282 source, float amount) {
        boolean r = super.method_64397(level, source, amount);
        if (r && !this.method_73183().method_8608()) {
            // A successful hurt interrupts any act except IDLE and ARCH; an arching newt is then
            // returned to IDLE by method_6007 once field_6235 is positive.
            if (act() != IDLE && act() != ARCH) start(IDLE);
            // Both method_5526 and method_5529 must be the same class_1309 within 3.0 by
            // method_5739, so a source whose two entities differ starts no fire.
            if (kind() == Kind.NEWT && source.method_5526() instanceof class_1309 attacker
                    && attacker == source.method_5529() && attacker.method_5739(this) < 3.0f) {
                attacker.method_5639(3.0f);
                if (this.method_73183() instanceof class_3218 srv) {
                    srv.method_65096(class_2398.field_11240, this.method_23317(), this.method_23318() + 0.2, this.method_23321(),
                            12, 0.25, 0.1, 0.25, 0.03);
                }
                this.method_5783(class_3417.field_15013, 0.6f, 1.3f);
            }
        }
        return r;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Runs only when method_8608 is true, the opposite of method_6007's check.
        if (!this.method_73183().method_8608()) return;
        if (kind() == Kind.NEWT) {
            // Ambient particles around the newt, more while it arches.
            if (this.field_5974.method_43048(25) == 0) {
                this.method_73183().method_8406(class_2398.field_27783,
                        this.method_23322(0.3), this.method_23318() + 0.3, this.method_23325(0.3), 0, 0.012, 0);
            }
            // A second, rarer particle, about one call in 90, just above the feet.
            if (this.field_5974.method_43048(90) == 0) {
                this.method_73183().method_8406(class_2398.field_11223, this.method_23322(0.3),
                        this.method_23318() + 0.1, this.method_23325(0.3), 0, 0, 0);
            }
            // Extra particles on about one call in 4 while arching.
            if (act() == ARCH && this.field_5974.method_43048(4) == 0) {
                this.method_73183().method_8406(class_2398.field_11240, this.method_23322(0.35),
                        this.method_23318() + 0.35, this.method_23325(0.35), 0, 0.02, 0);
            }
        }
        // Lizards alone get a faint particle about once in 120 calls.
        if (kind() == Kind.LIZARD && this.field_5974.method_43048(120) == 0) {
            this.method_73183().method_8406(class_2398.field_27783, this.method_23322(0.2),
                    this.method_23318() + 0.15, this.method_23325(0.2), 0, 0.006, 0);
        }
    }

    /**
     * Adds (method_43057 - 0.5) * 0.12 plus 0.4 when method_6109 is true; e.g. 0.75 on a young one
     * gives 1.0 + 0.03 + 0.4 = 1.43.
     */
    @Override public float method_6017() { return 1.0f + (this.field_5974.method_43057() - 0.5f) * 0.12f + (this.method_6109() ? 0.4f : 0); }

    @Override
    protected void method_5712(class_2338 pos, class_2680 state) {
        class_3414 sound = switch (kind()) {
            case LIZARD -> CinderSounds.LIZARD_STEP.get();
            case NEWT -> CinderSounds.NEWT_STEP.get();
            case IGUANA -> CinderSounds.IGUANA_STEP.get();
        };
        method_5783(sound, 1.0f, method_6017());
    }

    @Override
    protected class_3414 method_5994() {
        return switch (kind()) {
            // Lizards have no ambient sound.
            case LIZARD -> null;
            case NEWT -> CinderSounds.NEWT_SIZZLE.get();
            case IGUANA -> CinderSounds.IGUANA_AMBIENT.get();
        };
    }

    /**
     * Newts use 300 here and the other kinds 400.
     */
    @Override public int method_5970() { return kind() == Kind.NEWT ? 300 : 400; }
    /**
     * Newts play sounds at 0.4 volume, the other kinds at 1.0.
     */
    @Override protected float method_6107() { return kind() == Kind.NEWT ? 0.4f : 1.0f; }

    @Override
    protected class_3414 method_6011(class_1282 source) {
        return switch (kind()) {
            case LIZARD -> CinderSounds.LIZARD_HURT.get();
            case NEWT -> CinderSounds.NEWT_HURT.get();
            case IGUANA -> CinderSounds.IGUANA_HURT.get();
        };
    }

    @Override
    protected class_3414 method_6002() {
        return switch (kind()) {
            case LIZARD -> CinderSounds.LIZARD_DEATH.get();
            case NEWT -> CinderSounds.NEWT_DEATH.get();
            case IGUANA -> CinderSounds.IGUANA_DEATH.get();
        };
    }
}
