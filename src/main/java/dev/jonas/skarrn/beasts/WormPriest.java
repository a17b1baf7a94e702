/*
 * Runs a ranged caster mob that keeps its current action and that action's start time in tracked
 * data, so both sides can work out how many ticks the action has run. Each tick, the side whose
 * level is a class_3218 steers the priest to stay at a middle distance from its target. It then
 * advances the active action at fixed tick marks, and while idle it counts down nextCast until
 * cast picks the next action with random rolls. Raising spawns undead around it, and draining
 * stores one undead's entity id so the other side can draw the tether. Below half health, rates
 * and counts go up.
 */
package dev.jonas.skarrn.beasts;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.class_1259;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1361;
import net.minecraft.class_1400;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3213;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

/**
 * A tomb priest that keeps its distance and casts instead of closing in.
 *
 * <p>{@code RAISE} calls undead up from the ground around it, {@code SKULL}
 * fires a soul skull at its target, and {@code DRAIN} tethers one of its own
 * undead and heals from it. Below half health it is blazing: it casts more
 * often, raises more dead and heals faster.
 */
public class WormPriest extends class_1588 {
    /**
     * Action codes kept in ACT; only IDLE lets the nextCast countdown run, and any unmatched code
     * such as HURT_BACK falls into the same default branch.
     */
    public static final int IDLE = 0;
    public static final int RAISE = 1;
    public static final int SKULL = 2;
    public static final int DRAIN = 3;
    /// Short flinch after taking damage
    public static final int HURT_BACK = 4;

    //act durations in ticks
    public static final int RAISE_T = 36;
    /**
     * The skull is launched at tick 12, halfway through.
     */
    public static final int SKULL_T = 24;
    /**
     * Upper bound only: a drain also ends as soon as its tether breaks.
     */
    public static final int DRAIN_T = 80;

    /**
     * ACT and ACT_AT are always written together by setAct, so the start time always matches the
     * current action.
     */
    private static final class_2940<Integer> ACT = class_2945.method_12791(WormPriest.class, class_2943.field_13327);
    /**
     * Level time, truncated to int, at which the current action started.
     */
    private static final class_2940<Integer> ACT_AT = class_2945.method_12791(WormPriest.class, class_2943.field_13327);
    /**
     * Entity id of the undead being drained, or -1 when there is none.
     */
    private static final class_2940<Integer> TETHER = class_2945.method_12791(WormPriest.class, class_2943.field_13327);

    /**
     * Its fill is set from the health fraction every tick, and its name is replaced by the custom
     * name when saved data is read.
     */
    private final class_3213 bar = new class_3213(class_2561.method_43471("entity.bestiary.worm_priest"), class_1259.class_1260.field_5780, class_1259.class_1261.field_5791);
    /**
     * Ticks left before an idle priest with a target casts; 60 for the first cast, then reset by
     * cast to 80–109, or 50–79 when blazing.
     */
    private int nextCast = 60;

    public WormPriest(class_1299<? extends WormPriest> type, class_1937 level) {
        super(type, level);
        this.field_6194 = 40;
    }

    public static class_5132.class_5133 attributes() {
        return method_26918()
                .method_26868(class_5134.field_23716, 120.0)
                .method_26868(class_5134.field_23719, 0.22)
                .method_26868(class_5134.field_23721, 4.0)
                .method_26868(class_5134.field_23724, 4.0)
                .method_26868(class_5134.field_23717, 32.0)
                .method_26868(class_5134.field_23718, 0.6);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(ACT, IDLE);
        builder.method_56912(ACT_AT, 0);
        // -1 makes tether() return null until a drain is chosen.
        builder.method_56912(TETHER, -1);
    }

    public int act() {
        return this.field_6011.method_12789(ACT);
    }

    public float actTime(float partialTick) {
        // Elapsed ticks since setAct: with ACT_AT at 1000 and level time at 1018, it gives 18 plus
        // partialTick; the server side passes 0, so the whole-number checks such as time == 18 can
        // match.
        return (int) this.method_73183().method_75260() - this.field_6011.method_12789(ACT_AT) + partialTick;
    }

    /**
     * Also restarts the clock when the same action is set again.
     */
    void setAct(int act) {
        this.field_6011.method_12778(ACT, act);
        this.field_6011.method_12778(ACT_AT, (int) this.method_73183().method_75260());
    }

    public boolean blazing() {
        // Strictly below half: with 120 maximum health, 59.5 is blazing and 60 is not.
        return this.method_6032() < this.method_6063() / 2.0F;
    }

    @Nullable
    public class_1309 tether() {
        int id = this.field_6011.method_12789(TETHER);
        // Null when no id is stored, when the id resolves to nothing, or when it resolves to
        // something that is not a class_1309.
        return id < 0 ? null : this.method_73183().method_8469(id) instanceof class_1309 living ? living : null;
    }

    protected void method_5959() {
        this.field_6201.method_6277(0, new net.minecraft.class_1347(this));
        this.field_6201.method_6277(6, new class_1361(this, class_1657.class, 16.0F));
        this.field_6201.method_6277(7, new net.minecraft.class_1376(this));
        this.field_6185.method_6277(1, new net.minecraft.class_1399(this));
        this.field_6185.method_6277(2, new class_1400<>(this, class_1657.class, true));
    }

    /// The dead obey it
    @Override
    public boolean method_18395(class_1309 e) {
        // Returns false for any TombUndead, whatever the inherited check says.
        return !(e instanceof TombUndead) && super.method_18395(e);
    }

    private List<TombUndead> dead() {
        // Every living TombUndead in the priest's box grown by 20 blocks, not only the ones it
        // raised; used for the raise limit, drain picks and the death sweep.
        return this.method_73183().method_8390(TombUndead.class, this.method_5829().method_1014(20.0), class_1309::method_5805);
    }

    @Override
    public void method_6007() {
        super.method_6007();

        if (this.method_73183().method_8608()) {
            class_1309 d = tether();
            if (d != null && act() == DRAIN) {
                //the tether: a thread of particles drawn from the priest to its catch
                class_243 origin = method_73189().method_1031(0, 1.6, 0);
                class_243 targetPos = d.method_73189().method_1031(0, (double) d.method_17682() * 0.6, 0);
                // Six particles a tick at random fractions along the line; sin(along·π) adds 0 at
                // both ends and 0.6 at the midpoint, so the thread bows upward.
                for (int k = 0; k < 6; k++) {
                    double along = this.field_5974.method_43058();
                    class_243 point = origin.method_35590(targetPos, along);
                    this.method_73183().method_8406(net.minecraft.class_2398.field_22246, point.field_1352, point.field_1351 + Math.sin(along * Math.PI) * 0.6, point.field_1350, 0, 0.01, 0);
                }
            }
            return;
        }

        // The cast holds because the other branch has already returned.
        net.minecraft.class_3218 level = (net.minecraft.class_3218) this.method_73183();
        this.bar.method_5408(this.method_6032() / this.method_6063());

        class_1309 target = this.method_5968();
        int currentAct = act();
        float time = actTime(0);

        if (target != null) {
            //keeps a middle distance: backs off when close, follows when far
            this.method_5988().method_6226(target, 30.0F, 30.0F);
            double d = this.method_5739(target);
            if (d < 6.0) {
                // Unit vector from the target to the priest, times four; only x and z are used, so
                // with the target at x=0 and the priest at x=3 it heads for x=7 at its current
                // height.
                class_243 away = this.method_73189().method_1020(target.method_73189()).method_1029().method_1021(4);
                this.method_5942().method_6337(this.method_23317() + away.field_1352, this.method_23318(), this.method_23321() + away.field_1350, 1.1);
            } else if (d > 14.0) {
                this.method_5942().method_6335(target, 0.9);
            } else {
                this.method_5942().method_6340();
            }
        }

        switch (currentAct) {
            case RAISE -> {
                // Raises once, at tick 18, because time takes each whole value once.
                if (time == 18) raise(level);
                if (time >= RAISE_T) setAct(IDLE);
            }
            case SKULL -> {
                // If the target is lost by tick 12, no skull is fired, but the action still runs
                // until tick 24.
                if (time == 12 && target != null) {
                    SoulSkull skull = new SoulSkull(level, this, target);
                    level.method_8649(skull);
                    this.method_5783(net.minecraft.class_3417.field_14588, 0.8F, 1.4F);
                }
                if (time >= SKULL_T) setAct(IDLE);
            }
            case DRAIN -> {
                class_1309 d = tether();
                // 400 is a squared distance, so the tether breaks beyond 20 blocks.
                if (d == null || !d.method_5805() || d.method_5858(this) > 400 || time >= DRAIN_T) {
                    //the tether broke: drop it
                    this.field_6011.method_12778(TETHER, -1);
                    setAct(IDLE);
                    break;
                }
                //heals from the tethered undead, more when blazing
                if (this.field_6012 % 10 == 0) {
                    this.method_6025(blazing() ? 3.0F : 2.0F);
                    d.method_64420(this.method_48923().method_48815(this, this), 1.5F);
                    level.method_65096(net.minecraft.class_2398.field_22246, d.method_23317(), d.method_23318() + 1, d.method_23321(), 4, 0.2, 0.3, 0.2, 0.02);
                }
            }
            default -> {
                // Pre-decrement: the cast fires on the tick the counter reaches 0, and nothing
                // counts while there is no target or while another action runs.
                if (target != null && --this.nextCast <= 0) cast(level, target);
            }
        }

        //mist rising above the priest, thicker when blazing
        if (this.field_6012 % (blazing() ? 2 : 5) == 0) {
            level.method_65096(net.minecraft.class_2398.field_22246, this.method_23317(), this.method_23318() + 2.25, this.method_23321(), 1, 0.15, 0.05, 0.15, blazing() ? 0.03 : 0.01);
        }
    }

    private void cast(net.minecraft.class_3218 level, class_1309 target) {
        // Raise is tried first, then drain, with skull as the fallback.
        List<TombUndead> dead = dead();
        int pace = blazing() ? 50 : 80;
        // When both the raise and drain conditions hold, the odds are 1/3 raise, 2/9 drain and 4/9
        // skull.
        if (dead.size() < (blazing() ? 6 : 4) && this.field_5974.method_43048(3) == 0) {
            setAct(RAISE);
            this.method_5783(TombSounds.PRIEST_CAST.get(), 1.5F, 0.8F);
        } else if (!dead.isEmpty() && this.method_6032() < this.method_6063() * 0.8F && this.field_5974.method_43048(3) == 0) {
            TombUndead tethered = dead.get(this.field_5974.method_43048(dead.size()));
            this.field_6011.method_12778(TETHER, tethered.method_5628());
            setAct(DRAIN);
            this.method_5783(TombSounds.PRIEST_CAST.get(), 1.2F, 1.3F);
        } else {
            setAct(SKULL);
        }
        // blazing is read here after the action is chosen; pace was fixed at the top of cast.
        this.nextCast = pace + this.field_5974.method_43048(30);
    }

    private void raise(net.minecraft.class_3218 level) {
        // Two or three spawns, or three or four when blazing.
        int count = (blazing() ? 3 : 2) + this.field_5974.method_43048(2);
        for (int k = 0; k < count; k++) {
            double angle = this.field_5974.method_43058() * Math.PI * 2.0;
            // Radius 2.5 to 5.5 blocks, at the priest's own foot height.
            double radius = 2.5 + this.field_5974.method_43058() * 3.0;
            class_2338 pos = class_2338.method_49637(this.method_23317() + Math.cos(angle) * radius, this.method_23318(), this.method_23321() + Math.sin(angle) * radius);
            // A rejected spot is not retried, so fewer undead than count may appear.
            if (!level.method_8320(pos.method_10074()).method_51367() || !level.method_8320(pos).method_26220(level, pos).method_1110()) continue;

            // Each of the three types has an equal one-in-three chance.
            class_1299<? extends TombUndead> type = switch (this.field_5974.method_43048(3)) {
                case 0 -> Tomb.TOMB_GUARD.get();
                case 1 -> Tomb.JACKAL_MUMMY.get();
                default -> Tomb.TOMB_MUMMY.get();
            };
            TombUndead undead = type.method_5883(level, class_3730.field_16471);
            if (undead == null) continue;
            // Centred on the block, with a random yaw.
            undead.method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, this.field_5974.method_43057() * 360.0F, 0);
            undead.method_5943(level, level.method_8404(pos), class_3730.field_16471, null);
            // Set before the undead is added to the level, so it starts in its rising action.
            undead.setAct(TombUndead.RISE);
            level.method_8649(undead);

            level.method_65096(new class_2388(net.minecraft.class_2398.field_11217, level.method_8320(pos.method_10074())), pos.method_10263() + 0.5, pos.method_10264() + 0.2, pos.method_10260() + 0.5, 20, 0.4, 0.1, 0.4, 0.15);
            level.method_65096(net.minecraft.class_2398.field_23114, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, 6, 0.3, 0.3, 0.3, 0.02);
        }
    }

    @Override
    public boolean method_64397(net.minecraft.class_3218 level, class_1282 source, float amount) {
        boolean hurt = super.method_64397(level, source, amount);
        //a chance to flinch when hit while idle
        if (hurt && act() == IDLE && this.field_5974.method_43048(3) == 0) setAct(HURT_BACK);
        if (act() == HURT_BACK && actTime(0) > 10) setAct(IDLE);
        return hurt;
    }

    @Override
    public void method_5837(class_3222 player) {
        super.method_5837(player);
        this.bar.method_14088(player);
    }

    @Override
    public void method_5742(class_3222 player) {
        super.method_5742(player);
        this.bar.method_14089(player);
    }

    @Override
    public void method_6078(class_1282 source) {
        super.method_6078(source);
        if (this.method_73183() instanceof net.minecraft.class_3218 level) {
            // Kills every living TombUndead within range with 1000 damage, including undead it did
            // not raise.
            for (TombUndead d : dead()) d.method_64420(this.method_48923().method_48831(), 1000.0F);
            level.method_65096(net.minecraft.class_2398.field_23114, this.method_23317(), this.method_23318() + 1.5, this.method_23321(), 40, 0.5, 0.8, 0.5, 0.05);
        }
    }

    protected boolean isSunBurnTick() {
        return false;
    }

    @Override
    protected net.minecraft.class_3414 method_5994() {
        return TombSounds.PRIEST_AMBIENT.get();
    }

    protected net.minecraft.class_3414 method_6011(class_1282 source) {
        return TombSounds.PRIEST_HURT.get();
    }

    protected net.minecraft.class_3414 method_6002() {
        return TombSounds.PRIEST_DEATH.get();
    }

    protected void method_5749(net.minecraft.class_11368 input) {
        super.method_5749(input);
        class_2487 t = dev.jonas.skarrn.neo.Nbt.tag(input);
        if (this.method_16914()) this.bar.method_5413(this.method_5476());
        // setAct restarts the clock, so a restored action begins again from tick 0; TETHER is not
        // read, so a restored DRAIN ends on its next tick.
        if (t.method_10545("Act") && !this.method_73183().method_8608()) setAct(t.method_68083("Act", 0));
    }
}
