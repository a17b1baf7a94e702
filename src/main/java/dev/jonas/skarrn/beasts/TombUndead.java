/*
 * One mob class serves three tomb creatures, chosen by the registered entity type, and each kind
 * has its own attribute set, sounds and special moves. Two synced integers hold the current act
 * and the tick it began: setAct writes both, actTime turns them into elapsed ticks, and the
 * per-tick method starts acts and returns timed ones to IDLE. Combat overrides add the mummy's hit
 * effect and damage multiplier and the guard's frontal block. An optional post, saved as a packed
 * long, turns off wandering and draws an untargeted mob back to it.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.Nbt;
import dev.jonas.skarrn.neo.V11;

import javax.annotation.Nullable;

import net.minecraft.class_10824;
import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1347;
import net.minecraft.class_1361;
import net.minecraft.class_1366;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1399;
import net.minecraft.class_1400;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3489;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_8103;

/** The undead of the tomb: the MUMMY rises, the TOMB GUARD blocks blows from the front, the JACKAL leaps. */
public class TombUndead extends class_1588 {
    public enum Kind { MUMMY, GUARD, JACKAL }

    /**
     * Act codes stored in ACT; LOOK, SHAKE and HOWL have no timer of their own and end after
     * RISE_T ticks.
     */
    public static final int IDLE = 0, RISE = 1, ATTACK = 2, BLOCK = 3, LEAP = 4, LOOK = 5, SHAKE = 6, HOWL = 7;
    public static final int RISE_T = 40, ATTACK_T = 12, BLOCK_T = 10, LEAP_T = 14;
    private static final class_2940<Integer> ACT = class_2945.method_12791(TombUndead.class, class_2943.field_13327);
    /**
     * Tick stamp taken when the act was set, so that actTime can measure from it.
     */
    private static final class_2940<Integer> ACT_AT = class_2945.method_12791(TombUndead.class, class_2943.field_13327);
    @Nullable private class_2338 post;

    public TombUndead(class_1299<? extends TombUndead> type, class_1937 level) {
        super(type, level);
        // kind() already works here because it reads the entity type passed to super.
        this.field_6194 = kind() == Kind.JACKAL ? 5 : 8;
    }

    public Kind kind() {
        class_1299<?> t = method_5864();
        // Any type other than the guard or jackal entries counts as a MUMMY.
        return t == Tomb.TOMB_GUARD.get() ? Kind.GUARD : t == Tomb.JACKAL_MUMMY.get() ? Kind.JACKAL : Kind.MUMMY;
    }

    public static class_5132.class_5133 mummy() {
        return class_1588.method_26918().method_26868(class_5134.field_23716, 30).method_26868(class_5134.field_23719, 0.19)
            .method_26868(class_5134.field_23721, 5).method_26868(class_5134.field_23718, 0.5).method_26868(class_5134.field_23717, 24).method_26868(class_5134.field_23724, 2);
    }

    public static class_5132.class_5133 guard() {
        return class_1588.method_26918().method_26868(class_5134.field_23716, 26).method_26868(class_5134.field_23719, 0.24)
            .method_26868(class_5134.field_23721, 6).method_26868(class_5134.field_23724, 6).method_26868(class_5134.field_23717, 24);
    }

    public static class_5132.class_5133 jackal() {
        return class_1588.method_26918().method_26868(class_5134.field_23716, 20).method_26868(class_5134.field_23719, 0.36)
            .method_26868(class_5134.field_23721, 5).method_26868(class_5134.field_23717, 28).method_26868(class_5134.field_47761, 1.0);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        // Both values need defaults here before act(), actTime or setAct can read or write them.
        builder.method_56912(ACT, IDLE);
        builder.method_56912(ACT_AT, 0);
    }

    public int act() { return field_6011.method_12789(ACT); }

    public float actTime(float partialTick) {
        // Elapsed ticks since setAct plus the fractional tick; stamp 100, tick 112 and partial 0.5
        // give 12.5.
        return (int) method_73183().method_75260() - field_6011.method_12789(ACT_AT) + partialTick;
    }

    /**
     * Every call restamps ACT_AT, so setting the same act again restarts its timer.
     */
    public void setAct(int value) {
        field_6011.method_12778(ACT, value);
        field_6011.method_12778(ACT_AT, (int) method_73183().method_75260());
    }

    /**
     * A non-null post turns off the wander goal and enables the walk back in method_6007.
     */
    public void keep(class_2338 pos) { this.post = pos.method_10062(); }

    @Override
    protected void method_5959() {
        field_6201.method_6277(0, new class_1347(this));
        field_6201.method_6277(2, new class_1366(this, kind() == Kind.JACKAL ? 1.3 : 1.0, false) {
            // Stays blocked while rising, so a rising mob does not chase.
            @Override public boolean method_6264() { return act() != RISE && super.method_6264(); }
        });
        field_6201.method_6277(5, new class_1394(this, 0.7) {
            @Override public boolean method_6264() { return post == null && super.method_6264(); }
        });
        field_6201.method_6277(6, new class_1361(this, class_1657.class, 10));
        field_6201.method_6277(7, new class_1376(this));
        // Same-faction mobs named here are passed to the class_1399 goal, and method_18395 below
        // refuses them as targets.
        field_6185.method_6277(1, new class_1399(this, TombUndead.class, WormPriest.class).method_6318());
        field_6185.method_6277(2, new class_1400<>(this, class_1657.class, true));
    }

    @Override
    public boolean method_18395(class_1309 entity) {
        return !(entity instanceof TombUndead) && !(entity instanceof WormPriest) && super.method_18395(entity);
    }

    @Override
    public void method_6007() {
        super.method_6007();
        if (method_73183().method_8608()) {
            // While method_8608 is true, guards emit particles on 1 call in 8 and jackals on 1 in
            // 3, with none for mummies; the return below keeps the act logic off this side.
            if (kind() != Kind.MUMMY && field_5974.method_43048(kind() == Kind.JACKAL ? 3 : 8) == 0) {
                class_243 forward = class_243.method_1030(0, field_6241);
                // The particle sits up blocks high and fwd blocks ahead along the field_6241 yaw,
                // with ±0.15 jitter, and drifts slowly backward.
                double up = kind() == Kind.JACKAL ? 1.55 : 1.7, fwd = kind() == Kind.JACKAL ? 0.75 : 0.25;
                method_73183().method_8406(class_2398.field_22246,
                    method_23317() + forward.field_1352 * fwd + (field_5974.method_43058() - 0.5) * 0.3, method_23318() + up,
                    method_23321() + forward.field_1350 * fwd + (field_5974.method_43058() - 0.5) * 0.3,
                    -forward.field_1352 * 0.02, 0.02, -forward.field_1350 * 0.02);
            }
            return;
        }
        int current = act();
        float time = actTime(0);
        if (current == RISE) {
            // Navigation is stopped on every tick of the rise, and dust from the block beneath
            // shows every third tick.
            method_5942().method_6340();
            if (field_6012 % 3 == 0) {
                ((class_3218) method_73183()).method_65096(new class_2388(class_2398.field_11217, method_73183().method_8320(method_24515().method_10074())),
                    method_23317(), method_23318() + 0.2, method_23321(), 4, 0.35, 0.1, 0.35, 0.1);
            }
            if (time >= RISE_T) {
                setAct(IDLE);
            }
            return;
        }
        // current was read before this reset, so an act that times out here cannot also start an
        // idle act on the same tick.
        if ((current == ATTACK && time >= ATTACK_T) || (current == BLOCK && time >= BLOCK_T)
            || (current == LEAP && time >= LEAP_T)
            || ((current == LOOK || current == SHAKE || current == HOWL) && time >= RISE_T)) {
            setAct(IDLE);
        }
        // With no target, an idle mob starts an idle act on about 1 tick in 220: jackals pick
        // SHAKE or HOWL evenly, others LOOK.
        if (current == IDLE && method_5968() == null && field_5974.method_43048(220) == 0) {
            setAct(kind() == Kind.JACKAL ? (field_5974.method_43056() ? SHAKE : HOWL) : LOOK);
        }
        // A targetless mob whose navigation is idle and whose distance measure to its post is
        // above 4 heads to the centre of the post block.
        if (post != null && method_5968() == null && method_5942().method_6357() && post.method_19770(method_73189()) > 4) {
            method_5942().method_6337(post.method_10263() + 0.5, post.method_10264(), post.method_10260() + 0.5, 0.8);
        }
        class_1309 target = method_5968();
        // Jackals leap only from the ground at range between 2 and 5, and only on 1 chance in 20
        // per tick.
        if (kind() == Kind.JACKAL && target != null && current == IDLE && method_24828() && method_5739(target) < 5 && method_5739(target) > 2 && field_5974.method_43048(20) == 0) {
            class_243 dir = target.method_73189().method_1020(method_73189()).method_1029();
            // A normalized direction times 0.7 sideways with a fixed 0.42 lift; a target due east
            // gives (0.7, 0.42, 0).
            method_18800(dir.field_1352 * 0.7, 0.42, dir.field_1350 * 0.7);
            setAct(LEAP);
            method_5783(class_3417.field_57074.get(class_10824.class_10825.field_57087).comp_3781().comp_349(), 0.8f, 0.6f);
        }
    }

    @Override
    public boolean method_6121(class_3218 level, class_1297 entity) {
        // Set before the hit is resolved, so the attack act plays even when the hit fails.
        setAct(ATTACK);
        boolean hit = super.method_6121((class_3218) method_73183(), entity);
        if (hit && kind() == Kind.MUMMY && entity instanceof class_1309 living) {
            // A landed mummy hit applies the effect for 50 ticks at amplifier 1.
            living.method_37222(new class_1293(V11.effect(class_1294.field_5909), 50, 1), this);
        }
        return hit;
    }

    @Override
    public boolean method_64397(class_3218 level, class_1282 source, float amount) {
        if (kind() == Kind.MUMMY && source.method_48789(class_8103.field_42246)) {
            // Mummies take 2.5 times damage from sources with this tag; 4 becomes 10.
            amount *= 2.5f;
        }
        // The tomb guard blocks attacks coming from the front.
        if (kind() == Kind.GUARD && act() != RISE && !source.method_48789(class_8103.field_56242) && source.method_5510() != null && field_5974.method_43057() < 0.4f) {
            class_243 to = source.method_5510().method_1020(method_73189()).method_1029();
            class_243 face = class_243.method_1030(0, field_6283);
            // Dot of the direction to the source with the body facing; straight ahead gives 1 and
            // side-on gives 0, so only a cone of roughly 72° either side passes, and height off
            // level shrinks the value.
            if (to.field_1352 * face.field_1352 + to.field_1350 * face.field_1350 > 0.3) {
                setAct(BLOCK);
                method_5783(class_3417.field_15150.comp_349(), 1, 0.8f);
                // A block cancels all damage and skips the mummy check below.
                return false;
            }
        }
        boolean r = super.method_64397(level, source, amount);
        // After damage is taken, a mummy runs igniteMaybe on 1 chance in 4.
        if (r && kind() == Kind.MUMMY && field_5974.method_43048(4) == 0) {
            igniteMaybe(source);
        }
        return r;
    }

    private void igniteMaybe(class_1282 source) {
        // Only a living attacker holding an item with the field_41662 tag triggers method_5639(5).
        if (source.method_5529() instanceof class_1309 living && living.method_6047().method_31573(class_3489.field_41662)) {
            method_5639(5);
        }
    }

    public boolean method_29503() { return false; }

    protected boolean isSunBurnTick() { return false; }

    @Override
    protected class_3414 method_5994() {
        // Each sound switch covers every Kind with no default, so a new Kind needs a case in all
        // three.
        return switch (kind()) {
            case MUMMY -> TombSounds.MUMMY_AMBIENT.get();
            case GUARD -> TombSounds.GUARD_AMBIENT.get();
            case JACKAL -> TombSounds.JACKAL_AMBIENT.get();
        };
    }

    @Override
    protected class_3414 method_6011(class_1282 source) {
        return switch (kind()) {
            case MUMMY -> TombSounds.MUMMY_HURT.get();
            case GUARD -> TombSounds.GUARD_HURT.get();
            case JACKAL -> TombSounds.JACKAL_HURT.get();
        };
    }

    @Override
    protected class_3414 method_6002() {
        return switch (kind()) {
            case MUMMY -> TombSounds.MUMMY_DEATH.get();
            case GUARD -> TombSounds.GUARD_DEATH.get();
            case JACKAL -> TombSounds.JACKAL_DEATH.get();
        };
    }

    @Override
    protected void method_5712(class_2338 pos, class_2680 state) {
        // Step volume is 0.4; jackals get pitch 1.2, others 0.8.
        method_5783(kind() == Kind.GUARD ? TombSounds.GUARD_STEP.get() : kind() == Kind.JACKAL ? class_3417.field_14772 : class_3417.field_15046, 0.4f, kind() == Kind.JACKAL ? 1.2f : 0.8f);
    }

    @Override
    protected void method_5749(class_11368 input) {
        super.method_5749(input);
        class_2487 tag = Nbt.tag(input);
        if (tag.method_10545("Post")) {
            // Decodes the packed long that method_5652 writes.
            post = class_2338.method_10092(tag.method_68080("Post", 0L));
        }
        if (tag.method_10545("Act") && !method_73183().method_8608()) {
            // Only restored when method_8608 is false, and going through setAct makes the act's
            // timer start at the load tick.
            setAct(tag.method_68083("Act", IDLE));
        }
    }

    @Override
    protected void method_5652(class_11372 output) {
        super.method_5652(output);
        class_2487 tag = new class_2487();
        if (post != null) {
            // Without a post the key is left out, so loading leaves post null.
            tag.method_10544("Post", post.method_10063());
        }
        Nbt.put(output, tag);
    }
}
