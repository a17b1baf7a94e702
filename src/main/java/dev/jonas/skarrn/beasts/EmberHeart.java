/*
 * Runs a large multipart fire boss whose step() is called each tick with a class_3218 level. Each
 * call first does shared upkeep: timed scorch marks, rock landing markers, eclipse ambience, the
 * arrow-burning guard, chill and water boiling. It then drives a state machine in which WALK picks
 * the next attack by phase, distance, whether the target is behind, and chance. Each attack state
 * reads t, the ticks since it was entered, fires effects at fixed tick marks, and returns to WALK
 * through go(), which records the move in last so selection won't repeat it. Moves share falling,
 * landing, scorched, aim, rammed and blows between selection and execution, so any setup (rocks(),
 * aim, rammed, beamYaw) must happen before go() enters the state. Sleep, finger bits and the beam
 * end are tracked data, and lean() turns state and tick into the trunk pitch and drop that vent()
 * uses.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.Nbt;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.neoforge.entity.PartEntity;
import dev.jonas.skarrn.neo.neoforge.event.EventHooks;
import dev.jonas.skarrn.world.grand.LairBlocks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1259;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1680;
import net.minecraft.class_1685;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_239;
import net.minecraft.class_2390;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3486;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4770;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * The Ember Heart: a multipart fire colossus that sleeps until disturbed and then
 * fights through a tick-driven state machine of slams, thrown rocks, eruptions,
 * flame, charges, a sweeping beam, fire tides and an eclipse.
 */
public class EmberHeart extends Beast {

    /**
     * Returned by name() as this beast's identifier.
     */
    public static final String NAME = "ember_heart";

    // ---- state machine ids and their tick timings ----
    public static final int WALK = 0, SLAM = 1, ROCKS = 2, ERUPT = 3, COOLED = 4, WAKE = 5;
    /**
     * SMOKE lasts SMOKE_T ticks: it vents in place until SMOKE_ON, then spreads its cloud and
     * walks for the remaining 64 ticks.
     */
    public static final int SMOKE = 6, SMOKE_ON = 16, SMOKE_T = 80;
    /**
     * FLAME gathers fire until FLAME_ON and breathes from tick 16 to 65, 50 ticks in all. RUPTURE
     * cracks the ground until RUPTURE_ON, runs its fissure over ticks 22 to 40, and ends at
     * RUPTURE_T.
     */
    public static final int FLAME = 7, RUPTURE = 8, FLAME_ON = 16, FLAME_T = 66, RUPTURE_ON = 22, RUPTURE_T = 50;
    /**
     * BACKHAND strikes at BACK_HIT and ends at BACK_T. CHARGE holds still for CHARGE_GO ticks,
     * runs for up to CHARGE_RUN more (ticks 24 to 53), then coasts until CHARGE_T.
     */
    public static final int BACKHAND = 9, CHARGE = 10, BACK_HIT = 14, BACK_T = 30,
        CHARGE_GO = 24, CHARGE_RUN = 30, CHARGE_T = 70;
    /**
     * BEAM charges until BEAM_ON, fires until BEAM_T - 18 (ticks 34 to 93), then stands with no
     * beam until tick 112.
     */
    public static final int BEAM = 11, BEAM_ON = 34, BEAM_FIRE = 60, BEAM_T = 112;

    /**
     * TIDE slams at TIDE_HIT and runs TIDE_T ticks, which is long enough for the third band to
     * finish burning at tick 107.
     */
    public static final int TIDE = 12, TIDE_HIT = 22, TIDE_T = 120;
    /**
     * ECLIPSE vents smoke until ECLIPSE_ON; the darkness and ambient effects then last
     * ECLIPSE_LAST ticks, well past the state's own end at ECLIPSE_T.
     */
    public static final int ECLIPSE = 13, ECLIPSE_ON = 24, ECLIPSE_T = 44, ECLIPSE_LAST = 260;
    /**
     * Six set bits; this is the default of the tracked FINGERS value, which is saved and loaded as
     * "Fingers".
     */
    public static final int ALL_FINGERS = 0b111111;
    /**
     * Starting from heat 0, a full refill to six takes 6 × 110 = 660 ticks.
     */
    public static final int REGROW = 110; // ticks between heat regrowth
    /**
     * Starts 40 degrees off the target when the beam is chosen, and is turned at most 2.1 degrees
     * per tick while firing.
     */
    private float beamYaw;          // current yaw of the sweeping beam
    /**
     * The pan swings 14 degrees either side of this value.
     */
    private float flameYaw;         // centre of the flame breath's pan
    /** State to enter on the next walk tick, read from the "Force" tag (-1 none). */
    private int forced = -1;
    /**
     * Each burnt arrow costs one point; guard() both spends and regrows it.
     */
    private int heat = 6;           // arrows the body can still burn up before the guard drops
    public int ventShown = -1;
    private int nextFinger;
    /**
     * Tick at which guard() next adds one heat. It is set 110 ticks ahead when heat first drops
     * from 6, and again after each regrowth.
     */
    private int regrowAt;
    /**
     * Target spots of rocks already thrown. tickRocks() marks them with flames until
     * meteorLanded() removes any within 2 blocks of an impact.
     */
    private final List<class_243> landing = new ArrayList<>();
    /** Scorched ground: x, y, z and the tick it expires. */
    private final List<double[]> scorched = new ArrayList<>();
    /** Charge: start position, and the ids already rammed this charge. */
    private class_243 chargeFrom = class_243.field_1353;
    /**
     * Ids are added as entities are struck, so add() returning false skips anyone already hit. The
     * set is cleared whenever a charge is chosen or forced.
     */
    private final Set<Integer> rammed = new HashSet<>();
    /** Locked flat direction for the charge and the rupture line. */
    private class_243 aim = class_243.field_1353;
    /**
     * SLAM strikes the inner circle at SLAM_HIT, the outer ring ten ticks later at SLAM_RING, and
     * ends at SLAM_T.
     */
    public static final int SLAM_HIT = 24, SLAM_RING = 34, SLAM_T = 46;
    /**
     * Rocks leave one every 5 ticks from tick 20, so ticks 20, 25 and so on up to 60 can each
     * throw one.
     */
    public static final int ROCKS_T = 60;
    /**
     * ERUPT warns until ERUPT_ON, bursts all six spots on that tick, and ends at ERUPT_T.
     */
    public static final int ERUPT_ON = 26, ERUPT_T = 50;
    /**
     * Lengths of the cooled slump and of the wake-up.
     */
    public static final int COOLED_T = 80, WAKE_T = 40;

    /**
     * Overlay colours: BLOW marks the slam circle and backhand cone, FIRE the charge line, rupture
     * line, flame cone, eruption circles and slam ring.
     */
    private static final int BLOW = 0xFF6A30, FIRE = 0xFF3A10;
    /**
     * Registered with its default in method_5693. It is written by sleep(), wake() and loading,
     * and read through asleep().
     */
    private static final class_2940<Boolean> ASLEEP =
        class_2945.method_12791(EmberHeart.class, class_2943.field_13323);
    /**
     * Bit mask defaulting to ALL_FINGERS; here it is read through fingers() and carried through
     * saving and loading.
     */
    private static final class_2940<Integer> FINGERS =
        class_2945.method_12791(EmberHeart.class, class_2943.field_13327);
    /**
     * A zero vector means no beam. beam() sets it to the ray's end on each firing tick and zeroes
     * it afterwards, and beamEnd() turns the zero into null.
     */
    private static final class_2940<Vector3fc> BEAM_END =
        class_2945.method_12791(EmberHeart.class, class_2943.field_42237);
    /**
     * Counts finished blows: slam ring, smoke, flame, rupture, backhand, charge and beam. At 3 or
     * more, phase 2 WALK selection throws rocks even at close range and resets the count.
     */
    private int blows;
    /**
     * Cold build-up: snowballs add 12, method_5721 adds 2 per tick and boiled water adds 40, while
     * step() takes 1 off each tick. Passing 30 after that decrement sends it into COOLED and
     * resets chill to 0.
     */
    private int chill;
    private int last = -1; // last non-walk move, so the same one isn't picked twice in a row
    /**
     * Ticks of the last tide and eclipse. Starting at -1000 lets the first of each be picked
     * without waiting out the 500 or 900 tick gap.
     */
    private int tideAt = -1000;
    private int eclipseAt = -1000;
    /**
     * eclipse() draws its ambience until this tick; -1 keeps it off until the first eclipse.
     */
    private int eclipseUntil = -1;
    /**
     * Random angle in degrees, rolled when a tide starts, that rotates where inTide() leaves its
     * safe gaps.
     */
    private float tideTurn;
    /**
     * Makes the phase 2 feeder pillars rise at most once per entity.
     */
    private boolean fedOnce;

    /**
     * State changes made through here keep last naming the latest attack. WALK is left out so that
     * returning to walk doesn't erase which move just ran.
     */
    @Override protected void go(int s) {
        if (s != WALK) last = s;
        super.go(s);
    }

    /**
     * Pending target spots shared by two moves. rocks() fills it for ROCKS, which throws one entry
     * every 5 ticks. ERUPT refills it with six ring spots at tick 0 and clears it once they burst.
     */
    private final List<class_243> falling = new ArrayList<>();

    /**
     * The body's id is the counter's old value plus 1, and the override then numbers the parts
     * after it. With eight parts, a counter at 100 gives the body 101 and the parts 102 to 109,
     * and the counter ends at 109. parts is already set here because field initializers run before
     * the constructor body.
     */
    public EmberHeart(class_1299<? extends EmberHeart> type, class_1937 level) {
        super(type, level, class_1259.class_1260.field_5784);
        // reserve contiguous ids so every part gets its own right after the body
        method_5838(field_5978.getAndAdd(parts.length + 1) + 1);
    }

    /**
     * Part boxes whose world positions method_6007 sets each tick.
     */
    private final BeastPart head = new BeastPart(this, 1.6F, 1.3F, 2.0F).on("head", 0, -4.0F, -3.8F);
    private final BeastPart trunk = new BeastPart(this, 3.0F, 3.7F, 1.0F).on("body", 0, -28.5F, -7.4F);
    private final BeastPart armL = new BeastPart(this, 1.3F, 1.4F, 1.0F).on("arm1", 2.2F, 8.6F, 1);
    private final BeastPart armR = new BeastPart(this, 1.3F, 1.4F, 1.0F).on("arm-1", -2.2F, 8.6F, 1);
    private final BeastPart fistL = new BeastPart(this, 1.4F, 2.1F, 1.0F).on("fore1", 3.0F, 16.4F, -5.8F);
    private final BeastPart fistR = new BeastPart(this, 1.4F, 2.1F, 1.0F).on("fore-1", -3.0F, 16.4F, -5.8F);
    private final BeastPart legL = new BeastPart(this, 1.4F, 1.6F, 1.0F).on("leg1", 0.7F, 10.1F, -2.3F);
    private final BeastPart legR = new BeastPart(this, 1.4F, 1.6F, 1.0F).on("leg-1", -0.7F, 10.1F, -2.3F);
    /**
     * Array order fixes the id offsets: head gets the body id + 1, legR the body id + 8.
     */
    private final BeastPart[] parts = {head, trunk, armL, armR, fistL, fistR, legL, legR};

    public boolean isMultipartEntity() { return true; }
    @Override protected boolean partsCoverBody() { return true; }

    /**
     * Returns the live array, not a copy, so callers see the same part objects this class moves.
     */
    public PartEntity<?>[] getParts() {
        return parts;
    }

    // parts take the ids directly after the body's
    @Override public void method_5838(int id) {
        // parts is null if this runs while the superclass constructor is still executing, before
        // field initializers. Later calls, including the constructor's own, renumber every part
        // right after the body.
        super.method_5838(id);
        if (parts != null) for (int i = 0; i < parts.length; i++) parts[i].method_5838(id + i + 1);
    }

    /** Moves each part to its body-frame offset. */
    @Override public void method_6007() {
        // Runs after the base movement tick, so each part follows the body's updated position and
        // yaw.
        super.method_6007();
        if (method_73183().method_8608()) return; // part positions are placed on the server
        head.centre(bodyPoint(1.6, 0, 3.7));
        trunk.centre(bodyPoint(0.45, 0, 3.2));
        armL.centre(bodyPoint(0.55, 1.8, 3.0));
        armR.centre(bodyPoint(0.55, -1.8, 3.0));
        fistL.centre(bodyPoint(0.85, 2.1, 1.35));
        fistR.centre(bodyPoint(0.85, -2.1, 1.35));
        legL.centre(bodyPoint(0.1, 0.75, 0.8));
        legR.centre(bodyPoint(0.1, -0.75, 0.8));
    }

    /**
     * Returns a builder with seven attribute overrides on top of the set from
     * class_1588.method_26918().
     */
    public static class_5132.class_5133 attributes() {
        return class_1588.method_26918()
            .method_26868(class_5134.field_23716, 400.0)
            .method_26868(class_5134.field_23724, 8.0)
            .method_26868(class_5134.field_23718, 1.0)
            .method_26868(class_5134.field_23717, 48.0)
            .method_26868(class_5134.field_23721, 16.0)
            .method_26868(class_5134.field_23719, 0.2)
            .method_26868(class_5134.field_47761, 1.5);
    }

    /**
     * Defaults: awake, all six finger bits set, and a zero beam end that beamEnd() reads as no
     * beam.
     */
    @Override protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(ASLEEP, false);
        builder.method_56912(FINGERS, ALL_FINGERS);
        builder.method_56912(BEAM_END, new Vector3f());
    }

    public boolean asleep() { return field_6011.method_12789(ASLEEP); }
    public int fingers() { return field_6011.method_12789(FINGERS); }
    /** The beam's end point, or null while no beam is firing. */
    public @Nullable class_243 beamEnd() {
        Vector3f v = new Vector3f(field_6011.method_12789(BEAM_END));
        // Anything under 1e-6 squared length counts as the zero sentinel. The sentinel is written
        // when a beam is chosen, and each tick after firing ends.
        return v.lengthSquared() < 1.0e-6 ? null : new class_243(v.x, v.y, v.z);
    }
    /**
     * Only sets the flag. A player's hit, or a target within 14 flat blocks, undoes it through
     * wake().
     */
    public void sleep() { field_6011.method_12778(ASLEEP, true); }

    @Override public int woundStyle() { return MOLTEN; }

    @Override protected String name() { return NAME; }
    @Override protected class_2394 blood() { return BeastFx.MAGMA.get().of(0xFF6A1A, 1f); }
    @Override public float[] portrait() { return new float[]{3.6f, 4.4f}; }

    /** Entities tagged "test" simply take the nearest player in range. */
    @Override protected @Nullable class_1657 hunt(class_3218 level, double range) {
        // A command tag of "test" bypasses Beast's own targeting and takes the closest player
        // within range, with no filter.
        if (method_5752().contains("test"))
            return level.method_8604(method_23317(), method_23318(), method_23321(), range, p -> true);
        return super.hunt(level, range);
    }

    @Override protected boolean wanders() { return false; }
    // immune to fire
    public boolean method_5753() { return true; }

    /**
     * Adjusts the amount before passing it on. A snowball raises it to at least 2 and adds 12
     * chill, and COOLED doubles it, so a snowball on a cooled heart deals at least 4.
     */
    @Override public boolean method_64397(class_3218 level, class_1282 src, float amount) {
        // snowballs chill the heart
        if (src.method_5526() instanceof class_1680) {
            chill += 12;
            amount = Math.max(amount, 2.0F); // a snowball always deals at least 2
        }
        // Only a player attacker wakes it, and only when the level is not the client's; other
        // damage leaves it asleep.
        if (asleep() && !method_73183().method_8608() && src.method_5529() instanceof class_1657) wake();
        if (state() == COOLED) amount *= 2.0F; // cooled, it takes double damage
        return super.method_64397(level, src, amount);
    }

    /** Instead of a daze it cools down, unless already cooled or asleep. */
    @Override protected void daze(class_3218 level, int ticks) {
        if (state() == COOLED || asleep()) return;
        voice().bark("dazed", 2);
        method_5783(class_3417.field_15102, 3.0F, 0.6F);
        BeastFx.burst(level, BeastFx.SMOKE, 0xD8D4CC, 3.0F, method_73189().method_1031(0, 3, 0), 20, 1.2, 0.05, 0.08);
        go(COOLED);
    }

    /**
     * lean() checks asleep() before the state, so clearing the flag first is what lets the WAKE
     * haul-up pose show.
     */
    private void wake() {
        field_6011.method_12778(ASLEEP, false);
        go(WAKE);
    }

    /**
     * Each phase change roars, shakes the area and goes straight into ERUPT, cutting off whatever
     * move was running.
     */
    @Override protected void newPhase(class_3218 level, int phase) {
        method_5783(BeastSounds.EMBER_ROAR.get(), 5.0F, 0.9F);
        Area.shake(level, method_73189(), 1.0F, 24, 30);
        go(ERUPT);
    }
    /**
     * Built lazily by feeders() the first time pillars are needed.
     */
    @Override protected Pillars newPillars() {
        return new Pillars(this, class_2246.field_10092.method_9564(), LairBlocks.EMBER_WARD.get().method_9564(),
            0xFF7A20, class_3417.field_14576, class_3417.field_15102);
    }
    /**
     * pillars.holds() later keeps the beam from melting the blocks raised here.
     */
    private void feeders(class_3218 level) {
        if (pillars == null) pillars = newPillars();
        pillars.raise(level, method_73189(), 3, 9.0);
    }

    /**
     * t is the tick count in the current state and ph the phase. Upkeep runs first, even while
     * asleep or without a target, so scorch marks, rock markers, eclipse ambience and arrow
     * burning continue. Then chill can force COOLED, sleep can only end through wake(), and a
     * missing target sends it back to WALK and stops horizontal motion.
     */
    @Override protected void step(class_3218 level, @Nullable class_1309 target, int t, int ph) {
        // The pillars == null test also skips this if pillars were already built some other way.
        if (ph >= 2 && !fedOnce && pillars == null) {
            fedOnce = true;
            feeders(level); // raised once, on first reaching phase 2
        }
        tickRocks(level);
        tickScorch(level);
        eclipse(level);
        guard(level);
        // With the decay below this is a net +1 chill per tick: from 0, chill passes 30 after 31
        // ticks.
        if (method_5721()) chill += 2;
        // standing in water boils it away, at the cost of a lot of heat
        if (method_5799() && !asleep()) {
            boolean boiled = false;
            // Scans one block beyond the hitbox on each side, and from one block below the feet to
            // one above.
            for (class_2338 q : class_2338.method_10097(
                class_2338.method_49637(method_5829().field_1323 - 1, method_23318() - 1, method_5829().field_1321 - 1),
                class_2338.method_49637(method_5829().field_1320 + 1, method_23318() + 1, method_5829().field_1324 + 1))) {
                if (!level.method_8316(q).method_15767(class_3486.field_15517)) continue;
                level.method_8501(q, class_2246.field_10124.method_9564());
                BeastFx.burst(level, BeastFx.THICK, 0xE8E6E2, 3.0F, class_243.method_24953(q), 3, 0.5, 0.05, 0.15);
                boiled = true;
            }
            if (boiled) {
                level.method_8396(null, method_24515(), class_3417.field_19198, class_3419.field_15251, 4.0F, 0.6F);
                // +40 takes chill past 30 at once, so the check below cools it in this same tick
                // unless it is already COOLED.
                chill += 40;
            }
        }
        // Decrements only while positive, so chill never drops below 0. Three quick snowballs make
        // 36, the decrement gives 35 and it cools; two make 24 and simply decay away. The state
        // test keeps chill from restarting COOLED.
        if (chill > 0 && --chill > 30 && state() != COOLED) {
            chill = 0;
            method_5783(class_3417.field_15102, 3.0F, 0.5F);
            BeastFx.burst((class_3218) method_73183(), BeastFx.SMOKE, 0xD8D4CC, 3.0F, method_73189().method_1031(0, 3, 0), 20, 1.2, 0.05, 0.08);
            go(COOLED);
        }
        if (asleep()) {
            // While asleep nothing below runs; this distance check is the only way out besides a
            // player's hit.
            if (target != null && flatDistance(target.method_73189()) < 14) wake();
            return;
        }
        if (target == null) {
            // Vertical speed is kept so it still falls while idle.
            if (state() != WALK) go(WALK);
            method_18800(0, method_18798().field_1351, 0);
            return;
        }
        class_243 tp = target.method_73189();
        switch (state()) {
            case WALK -> {
                // a forced move skips the selection below
                if (forced >= 0) {
                    // aim becomes the flat unit direction to the target. If the target is straight
                    // above or below (squared flat length under 0.001), the current facing yaw is
                    // used instead.
                    class_243 rel0 = tp.method_1020(method_73189()).method_18805(1, 0, 1);
                    aim = rel0.method_1027() < 1.0e-3 ? class_243.method_1030(0.0F, method_36454()) : rel0.method_1029();
                    face(tp);
                    // Each forced move gets the setup its normal selection gives it; a forced
                    // ROCKS still needs rocks() to fill falling. Moves not listed need nothing
                    // here.
                    switch (forced) {
                        case ROCKS -> rocks(level, tp, ph);
                        case FLAME -> flameYaw = method_36454();
                        case CHARGE -> rammed.clear();
                        // A forced beam always starts 40 degrees to the same side, where normal
                        // selection picks a side at random.
                        case BEAM -> beamYaw = yawOf(aim) + 40;
                        default -> {}
                    }
                    go(forced);
                    // Cleared so the forced move runs once; only loading sets it.
                    forced = -1;
                    return;
                }
                face(tp);
                // Horizontal distance to the target; every selection rule below compares against
                // it.
                double d = flatDistance(tp);
                if (d > 4.0) {
                    // Walking speed is 0.13 + 0.03 per phase, for example 0.19 at phase 2.
                    class_243 dir = tp.method_1020(method_73189()).method_18805(1, 0, 1).method_1029().method_1021(0.13 + 0.03 * ph);
                    method_18800(dir.field_1352, method_18798().field_1351, dir.field_1350);
                    // Step effects are timed by the entity's age, not by time in the state.
                    if (field_6012 % 14 == 0) {
                        method_5783(BeastSounds.EMBER_STEP.get(), 3.0F, 1.0F);
                        BeastFx.ring(level, 0x4A4244, method_73189(), 2.5, 10);
                        Area.shake(level, method_73189(), 0.2F, 8, 6);
                    }
                } else method_18800(0, method_18798().field_1351, 0);
                // Minimum walking time before any pick: 16 ticks from phase 3, 26 before that.
                // Until then it only walks.
                if (t < (ph >= 3 ? 16 : 26)) return;
                class_243 rel = tp.method_1020(method_73189()).method_18805(1, 0, 1);
                // behind is true when the dot product of the flat target direction and the facing
                // is below -0.25, i.e. the target is more than about 104 degrees off its facing.
                boolean behind = rel.method_1027() > 1.0e-3
                    && rel.method_1029().method_1026(class_243.method_1030(0.0F, method_36454())) < -0.25;
                // Branches are tried in order, and each random roll happens only if the earlier
                // conditions of its branch hold. If none matches it stays in WALK and tries again
                // next tick. For example, at phase 1 with the target 12 away only the 50% rupture
                // can fire, and right after a rupture nothing can fire until the target comes
                // within 10.
                if (ph >= 2 && d < 18 && last != TIDE && field_6012 - tideAt > 500 && field_5974.method_43057() < 0.2f) {
                    tideAt = field_6012;
                    tideTurn = field_5974.method_43057() * 360.0f;
                    method_5783(BeastSounds.EMBER_ROAR.get(), 5.0F, 0.7F);
                    go(TIDE);
                } else if (ph >= 2 && last != ECLIPSE && field_6012 - eclipseAt > 900 && field_5974.method_43057() < 0.12f) {
                    eclipseAt = field_6012;
                    method_5783(BeastSounds.EMBER_SMOKE.get(), 5.0F, 0.6F);
                    go(ECLIPSE);
                } else if (ph >= 3 && !behind && d > 6 && d < 26 && last != BEAM && field_5974.method_43057() < 0.3f) {
                    // the beam starts 40 degrees off to either side and sweeps in
                    beamYaw = yawOf(rel) + (field_5974.method_43056() ? 40 : -40);
                    method_5783(BeastSounds.EMBER_ROAR.get(), 5.0F, 0.6F);
                    // Zeroing the end first keeps a stale end point from showing during the
                    // charge-up.
                    field_6011.method_12778(BEAM_END, new Vector3f());
                    go(BEAM);
                } else if (behind && d < 6.5) {
                    Area.cone(method_73189(), method_36454() + 180, 6.5F, 1.3F).show(level, 14, BLOW);
                    method_5783(BeastSounds.EMBER_ROAR.get(), 2.5F, 1.4F);
                    go(BACKHAND);
                } else if (ph >= 2 && d > 10 && d < 24 && last != CHARGE && field_5974.method_43057() < 0.35f) {
                    // aim is locked here and used unchanged for the whole charge.
                    aim = rel.method_1029();
                    Area.line(method_73189(), yawOf(aim), 22, 3.4F).show(level, 24, FIRE);
                    method_5783(BeastSounds.EMBER_ROAR.get(), 5.0F, 0.8F);
                    rammed.clear();
                    go(CHARGE);
                } else if (ph >= 2 && d < 10 && last != SMOKE && field_5974.method_43057() < 0.22f) {
                    Area.circle(method_73189(), 9.0F).show(level, 16, 0x50484A);
                    method_5783(BeastSounds.EMBER_SMOKE.get(), 4.0F, 0.8F);
                    go(SMOKE);
                } else if (d > 9 && last != RUPTURE && field_5974.method_43056()) {
                    aim = tp.method_1020(method_73189()).method_18805(1, 0, 1).method_1029();
                    Area.line(method_73189(), yawOf(aim), 20, 2.6F).show(level, 22, FIRE);
                    method_5783(BeastSounds.EMBER_ROAR.get(), 4.0F, 1.1F);
                    special();
                    go(RUPTURE);
                } else if (ph >= 2 && (d > 9 || blows >= 3)) {
                    blows = 0;
                    rocks(level, tp, ph);
                    go(ROCKS);
                } else if (d >= 4.5 && d < 10) {
                    Area.cone(method_73189(), method_36454(), 10, 0.45F).show(level, 16, FIRE);
                    flameYaw = method_36454();
                    method_5783(BeastSounds.EMBER_ROAR.get(), 3.0F, 1.3F);
                    go(FLAME);
                } else if (d < 7) {
                    Area.circle(fist(), 3.2F).show(level, 24, BLOW);
                    go(SLAM);
                }
            }
            case SLAM -> {
                method_18800(0, method_18798().field_1351, 0);
                // Inner blow: 18 + 4 per phase (26 at phase 2) within 3.2 of the fist point, plus
                // a scorch mark lasting 50 ticks.
                if (t == SLAM_HIT) {
                    hit(level, Area.circle(fist(), 3.2F), 18 + 4 * ph, 0.6, 0.9, 0);
                    burn(level, fist(), 3);
                    Area.ring(fist(), 3.2F, 7.5F).show(level, 10, FIRE);
                    Area.shake(level, fist(), 1.0F, 16, 14);
                    level.method_8396(null, class_2338.method_49638(fist()), BeastSounds.EMBER_SLAM.get(), class_3419.field_15251, 3.0F, 1.0F);
                    BeastFx.ring(level, 0x3A3436, fist(), 3.5, 28);
                    BeastFx.burst(level, BeastFx.MAGMA, 0xFF6A1A, 1.4F, fist().method_1031(0, 0.4, 0), 18, 1.2, 0.18, 0.5);
                    BeastFx.burst(level, BeastFx.SPARK, 0xFFC24A, 1.0F, fist().method_1031(0, 0.5, 0), 30, 1.4, 0.25, 0.4);
                    fireRing(level, fist(), 0.8, 0.42, 40);
                    debris(level, fist(), 40);
                    scorch(fist(), 50);
                }
                // Ten ticks later the ring between 3.2 and 7.5 takes 10 + 3 per phase, and the
                // blow is counted.
                if (t == SLAM_RING) {
                    hit(level, Area.ring(fist(), 3.2F, 7.5F), 10 + 3 * ph, 0.8, 0.6, 0);
                    fireRing(level, fist(), 3.2, 0.5, 56);
                    blows++;
                }
                // Flames rise from both hands over ticks 7 to 21, climbing 0.22 higher each tick.
                if (t > 6 && t < 22)
                    for (int k = -1; k <= 1; k += 2)
                        BeastFx.one(level, BeastFx.FIRE, 0xFFFFFF, 1.6F, hand(k).method_1031(0, 1.2 + (t - 6) * 0.22, 0), new class_243(0, 0.05, 0));
                if (t >= SLAM_T) go(WALK);
            }
            case ROCKS -> {
                // rocks are thrown from the vent while it stands still
                method_18800(0, method_18798().field_1351, 0);
                class_243 v = vent();
                // The vent flares on every third tick of the first 20, before any rock leaves.
                if (t < 20 && t % 3 == 0) {
                    BeastFx.jet(level, BeastFx.FIRE, 0xFFFFFF, 1.1F, v, new class_243(0, 1, 0), 3, 0.2, 0.12);
                    BeastFx.burst(level, BeastFx.SMOKE, 0x3A3436, 2.6F, v, 2, 0.4, 0.04, 0.12);
                }
                // k is the index of the rock due this tick: t = 20 gives 0, t = 25 gives 1. At
                // phase 2 the five spots go at ticks 20 to 40, and later ticks find k past the end
                // of the list.
                int k = (t - 20) / 5;
                if (t >= 20 && (t - 20) % 5 == 0 && k < falling.size()) {
                    class_243 to = falling.get(k);
                    // Launched from the vent toward the stored spot. landing records the spot for
                    // tickRocks() and meteorLanded().
                    Meteor.launch(level, this, v, to, 30 + field_5974.method_43048(6), 11 + field_5974.method_43058() * 5);
                    landing.add(to);
                    BeastFx.jet(level, BeastFx.FIRE, 0xFFFFFF, 1.3F, v, to.method_1020(v).method_18805(1, 0, 1).method_1029().method_1031(0, 2.2, 0), 8, 0.35, 0.15);
                    BeastFx.jet(level, BeastFx.MAGMA, 0xFF6A1A, 1.6F, v, new class_243(0, 1, 0), 6, 0.6, 0.35);
                    BeastFx.burst(level, BeastFx.SMOKE, 0x2E2A2C, 3.2F, v.method_1031(0, 0.6, 0), 5, 0.5, 0.05, 0.14);
                    level.method_8396(null, class_2338.method_49638(v), class_3417.field_14970, class_3419.field_15251, 3.0F, 0.5F);
                    Area.shake(level, method_73189(), 0.25F, 12, 4);
                }
                if (t >= ROCKS_T) go(WALK);
            }
            case ERUPT -> {
                method_18800(0, method_18798().field_1351, 0);
                // Clears leftover rock spots before refilling with the ring.
                if (t == 0) falling.clear();
                if (t == 0) for (int i = 0; i < 6; i++) { // six eruption spots in a ring around it
                    // Six spots 60 degrees apart, each shifted by up to 0.4 radians, 6 blocks out
                    // and dropped onto the surface by ground().
                    double a = i * Math.PI / 3 + field_5974.method_43058() * 0.4;
                    class_243 p = ground(level, method_73189().method_1031(Math.cos(a) * 6, 0, Math.sin(a) * 6));
                    Area.circle(p, 2.4F).show(level, 26, FIRE);
                    falling.add(p);
                }
                // Warning flames on every third tick grow larger and rise faster as t climbs;
                // smoke comes every 6 ticks and debris every 9.
                if (t < ERUPT_ON && t % 3 == 0)
                    for (class_243 p : falling) {
                        class_243 q = p.method_1031((field_5974.method_43058() - 0.5) * 3.0, 0.1, (field_5974.method_43058() - 0.5) * 3.0);
                        BeastFx.one(level, BeastFx.FIRE, 0xFFFFFF, 1.0F + t / 26.0F, q, new class_243(0, 0.04 + 0.004 * t, 0));
                        if (t % 6 == 0) BeastFx.one(level, BeastFx.SMOKE, 0x3A3436, 1.6F, q.method_1031(0, 0.3, 0), new class_243(0, 0.03, 0));
                        if (t % 9 == 0) debris(level, p, 6);
                    }
                // All six spots burst together, each dealing 14 + 3 per phase within 2.4. Clearing
                // falling afterwards leaves it empty for rocks().
                if (t == ERUPT_ON) {
                    for (class_243 p : falling) {
                        hit(level, Area.circle(p, 2.4F), 14 + 3 * ph, 1.0, 0.3, 0);
                        BeastFx.jet(level, BeastFx.FIRE, 0xFFFFFF, 2.4F, p.method_1031(0, 0.3, 0), new class_243(0, 1, 0), 22, 0.95, 0.1);
                        BeastFx.jet(level, BeastFx.FIRE, 0xFFFFFF, 3.2F, p.method_1031(0, 0.3, 0), new class_243(0, 1, 0), 14, 0.6, 0.2);
                        BeastFx.jet(level, BeastFx.MAGMA, 0xFF7A20, 1.5F, p.method_1031(0, 0.2, 0), new class_243(0, 1, 0), 14, 0.7, 0.55);
                        BeastFx.burst(level, BeastFx.SMOKE, 0x2A2426, 3.4F, p.method_1031(0, 3.0, 0), 8, 0.8, 0.03, 0.12);
                        BeastFx.ring(level, 0x3A3436, p, 2.0, 14);
                        debris(level, p, 24);
                        scorch(p, 60);
                        burn(level, p, 2);
                    }
                    falling.clear();
                    method_5783(BeastSounds.EMBER_RUPTURE.get(), 4.0F, 0.8F);
                }
                if (t >= ERUPT_T) go(WALK);
            }
            case COOLED -> {
                method_18800(0, method_18798().field_1351, 0);
                // Smoke every 4 ticks while it lies cooled; damage taken is doubled for as long as
                // this state lasts.
                if (t % 4 == 0)
                    BeastFx.burst(level, BeastFx.SMOKE, 0xE8E4DC, 2.4F,
                        method_73189().method_1031(0, 3, 0), 3, 1.4, 0.02, 0.08);
                // Ends after 80 ticks. Chill can't restart it meanwhile, because the chill check
                // skips COOLED.
                if (t >= COOLED_T) {
                    method_5783(BeastSounds.EMBER_ROAR.get(), 4.0F, 1.2F);
                    go(WALK);
                }
            }
            case WAKE -> {
                // Roars on entry, then stands for 40 ticks while lean() hauls it upright.
                if (t == 0) method_5783(BeastSounds.EMBER_ROAR.get(), 5.0F, 0.8F);
                if (t >= WAKE_T) go(WALK);
            }
            case SMOKE -> {
                class_243 v = vent();
                // First 16 ticks: it stands still and vents smoke upward.
                if (t < SMOKE_ON) {
                    method_18800(0, method_18798().field_1351, 0);
                    BeastFx.jet(level, BeastFx.THICK, 0x2E2A2C, 2.6F, v, new class_243(0, 1, 0), 3, 0.2, 0.3);
                } else {
                    if (t == SMOKE_ON) method_5783(BeastSounds.EMBER_SMOKE.get(), 5.0F, 1.0F);
                    BeastFx.jet(level, BeastFx.THICK, 0x3A3638, 4.5F, v, new class_243(0, 0.5, 0), 4, 0.35, 0.9);
                    for (int i = 0; i < 9; i++) { // the cloud itself, swirling around it
                        // The square root of a uniform number spreads puffs evenly over the
                        // 9-block disc instead of bunching them at the centre.
                        double a = field_5974.method_43058() * Math.PI * 2, r = Math.sqrt(field_5974.method_43058()) * 9;
                        // Adds 0 to 3 steps of 0x060606 to the base colour, so the puffs vary in
                        // grey.
                        BeastFx.one(level, BeastFx.THICK, 0x302C2D + field_5974.method_43048(4) * 0x060606, 5.0F + field_5974.method_43057() * 2.5F,
                            new class_243(method_23317() + Math.cos(a) * r, method_23318() + 0.4 + field_5974.method_43058() * 3.2, method_23321() + Math.sin(a) * r),
                            new class_243(-Math.sin(a) * 0.025, 0.004, Math.cos(a) * 0.025));
                    }
                    // walks toward the target inside its own cloud
                    face(tp);
                    // Stops closing in at 3 blocks; otherwise it moves 0.2 per tick.
                    if (flatDistance(tp) > 3.0) {
                        class_243 dir = tp.method_1020(method_73189()).method_18805(1, 0, 1).method_1029().method_1021(0.2);
                        method_18800(dir.field_1352, method_18798().field_1351, dir.field_1350);
                    } else method_18800(0, method_18798().field_1351, 0);
                }
                // Counted as a blow only once the full 80 ticks run out.
                if (t >= SMOKE_T) { blows++; go(WALK); }
            }
            case FLAME -> {
                method_18800(0, method_18798().field_1351, 0);
                // Mouth point: 1.6 ahead along the facing yaw and 3.4 up. It is recomputed after
                // the pan changes the yaw.
                class_243 mouth = method_73189().method_1019(class_243.method_1030(0.0F, method_36454()).method_1021(1.6)).method_1031(0, 3.4, 0);
                if (t < FLAME_ON) {
                    for (int i = 0; i < 3; i++) { // draw-in: fire gathering at the mouth
                        class_243 from = mouth.method_1031(field_5974.method_43059() * 1.4, field_5974.method_43059() * 0.8, field_5974.method_43059() * 1.4);
                        BeastFx.one(level, BeastFx.FIRE, 0xFFFFFF, 0.9F, from, mouth.method_1020(from).method_1021(0.16));
                    }
                } else if (t < FLAME_T) {
                    // slow pan to either side of the starting yaw
                    method_36456(flameYaw + 14F * (float) Math.sin((t - FLAME_ON) * 0.13));
                    // Body and head yaw are set to match, so the cone, jets and model follow the
                    // pan. The sine advances 0.13 radians per tick, a period of about 48 ticks, so
                    // the 50 breathing ticks make roughly one full swing of ±14 degrees.
                    method_5636(method_36454());
                    method_5847(method_36454());
                    // f is 10 long along the facing, tilted 10 degrees downward.
                    class_243 f = class_243.method_1030(10.0F, method_36454());
                    mouth = method_73189().method_1019(class_243.method_1030(0.0F, method_36454()).method_1021(1.6)).method_1031(0, 3.4, 0);
                    BeastFx.jet(level, BeastFx.FIRE, 0xFFFFFF, 1.1F, mouth, f, 8, 1.0, 0.05);   // core
                    BeastFx.jet(level, BeastFx.FIRE, 0xFFFFFF, 1.9F, mouth, f, 10, 0.8, 0.12);  // body
                    BeastFx.jet(level, BeastFx.FIRE, 0xFFFFFF, 2.3F, mouth, f, 6, 0.64, 0.2);   // flicker edge
                    BeastFx.jet(level, BeastFx.SPARK, 0xFFD060, 0.6F, mouth, f, 4, 0.95, 0.25); // cinders
                    if (t % 3 == 0) {
                        BeastFx.one(level, BeastFx.FIERY, 0xFFFFFF, 1.5F,
                            mouth.method_1019(f.method_1021(6.0 + field_5974.method_43058() * 3)).method_1031(0, 1.2, 0), new class_243(0, 0.07, 0));
                    }
                    if (t % 3 == 0) { // flames on the ground under the breath
                        class_243 g = ground(level, method_73189().method_1019(f.method_18805(1, 0, 1).method_1029()
                            .method_1024((float) ((field_5974.method_43058() - 0.5) * 0.7)).method_1021(3 + field_5974.method_43058() * 7)));
                        BeastFx.jet(level, BeastFx.FIRE, 0xFFFFFF, 2.2F, g.method_1031(0, 0.2, 0), new class_243(0, 1, 0), 4, 0.25, 0.3);
                        if (t % 9 == 0) scorch(g, 40);
                    }
                    // Every 5 ticks the cone deals 4 + phase and sets everything inside alight.
                    // The 11-block box around the body covers the 10-long cone.
                    if (t % 5 == 0) {
                        Area cone = Area.cone(method_73189(), method_36454(), 10, 0.45F);
                        hit(level, cone, 4 + ph, 0.0, 0.15, 0);
                        for (class_1309 e : level.method_18467(class_1309.class, method_5829().method_1014(11)))
                            if (e != this && cone.contains(e)) e.method_5639(4.0F);
                    }
                    // The breath sound plays on the first breathing tick.
                    if (t == FLAME_ON) method_5783(BeastSounds.EMBER_FLAME.get(), 5.0F, 1.0F);
                }
                if (t >= FLAME_T) { blows++; go(WALK); }
            }
            case RUPTURE -> {
                method_18800(0, method_18798().field_1351, 0);
                // Ticks 8 to 20, even ticks only: random cracks up to 20 blocks out along aim, as
                // a warning.
                if (t > 6 && t < RUPTURE_ON && t % 2 == 0) {
                    class_243 q = ground(level, method_73189().method_1019(aim.method_1021(2 + field_5974.method_43058() * 18)));
                    debris(level, q, 3);
                    BeastFx.one(level, BeastFx.FIRE, 0xFFFFFF, 1.2F, q.method_1031(0, 0.1, 0), new class_243(0, 0.05, 0));
                }
                if (t >= RUPTURE_ON && t < RUPTURE_ON + 20 && (t - RUPTURE_ON) % 2 == 0) {
                    // the fissure runs outward along the locked line
                    double dist = 2 + (t - RUPTURE_ON) * 0.9;
                    class_243 p = ground(level, method_73189().method_1019(aim.method_1021(dist)));
                    // Each step deals 12 + 3 per phase within 1.8 of its point.
                    hit(level, Area.circle(p, 1.8F), 12 + 3 * ph, 0.9, 0.3, 0);
                    BeastFx.jet(level, BeastFx.MAGMA, 0xFF6A1A, 1.4F, p.method_1031(0, 0.2, 0), new class_243(0, 1, 0), 7, 0.55, 0.25);
                    BeastFx.jet(level, BeastFx.FIRE, 0xFFFFFF, 2.0F, p.method_1031(0, 0.2, 0), new class_243(0, 1, 0), 8, 0.75, 0.08);
                    BeastFx.jet(level, BeastFx.FIRE, 0xFFFFFF, 2.8F, p.method_1031(0, 0.2, 0), new class_243(0, 1, 0), 10, 0.45, 0.2);
                    if ((t - RUPTURE_ON) % 4 == 0) scorch(p, 40);
                    // Tick 40 is the last fissure step and gets the end burst.
                    if (t == RUPTURE_ON + 18) {
                        BeastFx.jet(level, BeastFx.MAGMA, 0xFF7A20, 1.6F, p.method_1031(0, 0.3, 0), new class_243(0, 1, 0), 18, 0.75, 0.5);
                        fireRing(level, p, 0.6, 0.35, 28);
                        Area.shake(level, p, 0.6F, 14, 10);
                    }
                    level.method_65096(new class_2388(class_2398.field_11217, class_2246.field_10092.method_9564()),
                        p.field_1352, p.field_1351 + 0.3, p.field_1350, 16, 0.6, 0.4, 0.6, 0.2);
                    if ((t - RUPTURE_ON) % 4 == 0)
                        level.method_8396(null, class_2338.method_49638(p), BeastSounds.EMBER_RUPTURE.get(), class_3419.field_15251, 1.4F, 0.9F + field_5974.method_43057() * 0.3F);
                    // Fire is set on every third step, at ticks 22, 28, 34 and 40.
                    if ((t - RUPTURE_ON) % 6 == 0) burn(level, p, 1);
                }
                if (t >= RUPTURE_T) { blows++; go(WALK); }
            }
            case BACKHAND -> {
                method_18800(0, method_18798().field_1351, 0);
                // Uses the same cone shown when the move was chosen; entities struck also have
                // their shield broken.
                if (t == BACK_HIT) {
                    class_243 dummy = null;
                    Area back = Area.cone(method_73189(), method_36454() + 180, 6.5F, 1.3F);
                    hit(level, back, 12 + 3 * ph, 0.3, 1.6, 0);
                    for (class_1309 e : level.method_18467(class_1309.class, method_5829().method_1009(7, 3, 7)))
                        if (e != this && back.contains(e)) breakShield(e);
                    level.method_8396(null, method_24515(), BeastSounds.EMBER_SLAM.get(), class_3419.field_15251, 2.5F, 1.3F);
                    BeastFx.burst(level, BeastFx.SPARK, 0xFFC24A, 1.0F,
                        method_73189().method_1019(class_243.method_1030(0.0F, method_36454() + 180.0F).method_1021(3)).method_1031(0, 2, 0),
                        24, 1.4, 0.25, 0.4);
                    method_36456(method_36454() + 180); // turns round to face the struck side
                    method_5636(method_36454());
                    blows++;
                }
                if (t >= BACK_T) go(WALK);
            }
            case CHARGE -> {
                if (t < CHARGE_GO) { // lock the line first: it will not correct while running
                    method_18800(0, method_18798().field_1351, 0);
                    method_36456(yawOf(aim));
                    method_5636(method_36454());
                    if (t % 6 == 0)
                        BeastFx.burst(level, BeastFx.MAGMA, 0xFF6A1A, 1.3F, method_73189().method_1031(0, 0.3, 0), 6, 1.2, 0.15, 0.2);
                    // The start point is taken on the last still tick, so the 24-block stop
                    // measures only the run.
                    if (t == CHARGE_GO - 1) chargeFrom = method_73189();
                    return;
                }
                if (t < CHARGE_GO + CHARGE_RUN) {
                    // Speed is 0.5 + 0.06 per phase, reapplied along the locked aim every running
                    // tick.
                    double sp = 0.5 + 0.06 * ph;
                    method_18800(aim.field_1352 * sp, method_18798().field_1351, aim.field_1350 * sp);
                    if (t % 2 == 0) burn(level, method_73189(), 1); // leaves a trail of fire
                    if (t % 4 == 0) { Area.shake(level, method_73189(), 0.35F, 12, 6); method_5783(BeastSounds.EMBER_STEP.get(), 3.0F, 1.2F); }
                    // Ram zone: a circle of 2.6 centred 2.4 ahead of the body.
                    class_243 front = method_73189().method_1019(aim.method_1021(2.4));
                    for (class_1309 e : level.method_18467(class_1309.class, method_5829().method_1009(2.5, 1, 2.5)))
                        if (e != this && Area.circle(front, 2.6F).contains(e) && rammed.add(e.method_5628())) {
                            hit(level, Area.circle(e.method_73189(), 0.5F), 14 + 3 * ph, 0.3, 1.8, 0);
                            breakShield(e);
                            e.method_5639(4.0F);
                        }
                    // Collisions during the first four running ticks (24 to 27) are ignored. After
                    // the recoil it goes to WALK, and daze() moves it straight into COOLED.
                    if (field_5976 && t > CHARGE_GO + 3) { // ran into a wall: recoil and cool down
                        Area.shake(level, method_73189(), 1.0F, 18, 16);
                        level.method_8396(null, method_24515(), BeastSounds.EMBER_SLAM.get(), class_3419.field_15251, 4.0F, 0.7F);
                        BeastFx.burst(level, BeastFx.MAGMA, 0xFF6A1A, 1.6F, front.method_1031(0, 1.5, 0), 30, 1.5, 0.3, 0.6);
                        method_18800(-aim.field_1352 * 0.3, 0.1, -aim.field_1350 * 0.3);
                        go(WALK);
                        daze(level, 80);
                        return;
                    }
                    // stop once it has run the full length of the shown line
                    if (method_73189().method_1022(chargeFrom) > 24) go(WALK);
                    return;
                }
                // After the run it coasts at 0.1 along aim until CHARGE_T.
                method_18800(aim.field_1352 * 0.1, method_18798().field_1351, aim.field_1350 * 0.1);
                if (t >= CHARGE_T) { blows++; go(WALK); }
            }
            case BEAM -> beam(level, target, t, ph);
            case TIDE -> {
                method_18800(0, method_18798().field_1351, 0);
                tide(level, t, ph);
                if (t >= TIDE_T) go(WALK);
            }
            case ECLIPSE -> {
                method_18800(0, method_18798().field_1351, 0);
                // Smoke rises from the vent on every other tick before the darkness falls.
                if (t < ECLIPSE_ON && t % 2 == 0)
                    BeastFx.jet(level, BeastFx.SMOKE, 0x1E1A1C, 4.0F, vent(), new class_243(0, 1, 0), 4, 0.6, 0.18);
                if (t == ECLIPSE_ON) { // darkness for every player nearby
                    // eclipse() keeps drawing until this tick, 260 ticks on, long after the state
                    // has returned to WALK.
                    eclipseUntil = field_6012 + ECLIPSE_LAST;
                    level.method_8396(null, method_24515(), class_3417.field_38831, class_3419.field_15251, 3.0F, 0.5F);
                    // Players within 32 of the hitbox get field_38092 for 260 ticks at amplifier 0
                    // with particles hidden. Players for whom method_68878 or method_7325 holds
                    // are skipped.
                    for (class_1657 p : level.method_18467(class_1657.class, method_5829().method_1014(32)))
                        if (!p.method_68878() && !p.method_7325())
                            p.method_6092(new class_1293(V11.effect(class_1294.field_38092), ECLIPSE_LAST, 0, false, false));
                    BeastFx.burst(level, BeastFx.SMOKE, 0x1A1618, 6.0F, method_73189().method_1031(0, 3, 0), 40, 6.0, 0.2, 0.06);
                }
                if (t >= ECLIPSE_T) go(WALK);
            }
            // Any unknown state id falls back to WALK.
            default -> go(WALK);
        }
    }

    /** Yaw a flat direction points along. */
    private static float yawOf(class_243 d) { return (float) (Math.atan2(d.field_1350, d.field_1352) * (180 / Math.PI)) - 90; }

    /**
     * The vent sits over the trunk and is rotated forward by lean(). Upright it is 5.0 up. Asleep
     * (pitch 0.45, drop 0.38) it moves about 1.57 forward and sits about 4.26 up.
     */
    public class_243 vent() {
        class_243 f = class_243.method_1030(0.0F, field_6283);
        float[] l = lean();                         // the vent tilts with the trunk
        double a = l[0];                            // forward pitch
        double fwd = 3.6 * Math.sin(a),
            up = 1.4 + 3.6 * Math.cos(a) - l[1];    // minus the drop
        return method_73189().method_1019(f.method_1021(fwd)).method_1031(0, up, 0);
    }

    /**
     * Clamps to 0..1, then applies the smoothstep curve, so lean() can pass raw ratios that run
     * below 0 or above 1. ease(0.5) is 0.5 and ease(0.25) is 0.15625.
     */
    private static float ease(float x) { x = Math.max(0.0F, Math.min(1.0F, x)); return x * x * (3 - 2 * x); }

    /** {pitch, drop} of the trunk for the current move. */
    private float[] lean() {
        // Time in the state as a float, so the ratios below are not integer divisions.
        float t = field_6012 - stateStart;
        // Sleeping overrides every state's pose.
        if (asleep()) return new float[]{0.45F, 0.38F};
        switch (state()) {
            case SLAM -> { // rears back, then comes down into the blow
                // up peaks at t = 19 (pitch -0.25, rearing back). At t = 24 up is back to 0 and p
                // is 1, giving a forward pitch of 0.35 as the blow lands.
                float up = t < SLAM_HIT - 5 ? ease(t / (SLAM_HIT - 5)) : 1 - ease((t - SLAM_HIT + 5) / 5.0F);
                float p = t < SLAM_HIT - 5 ? 0 : ease((t - SLAM_HIT + 5) / 5.0F) * (1 - ease((t - SLAM_HIT - 8) / 12.0F));
                return new float[]{-0.25F * up + 0.35F * p, 0};
            }
            case ROCKS -> { // bobs while charging the vent, then rears back while throwing
                if (t < 20) return new float[]{0.08F * Math.abs((float) Math.sin(t / 20.0F * Math.PI * 4)), 0};
                // Rearing starts at tick 20 over 8 ticks and eases out from tick 44 over 14.
                float p = ease((t - 20) / 8.0F) * (1 - ease((t - 44) / 14.0F));
                return new float[]{-0.22F * p, -0.12F * p};
            }
            case ERUPT -> {
                float p = ease(t / 15.0F) * (1 - ease((t - ERUPT_ON - 8) / 14.0F));
                return new float[]{-0.2F * p, 0};
            }
            case COOLED -> { // slumps forward
                // Ramps in over 10 ticks and back out over the last 10 of COOLED_T.
                float s = ease(t / 10.0F) * (1 - ease((t - COOLED_T + 10) / 10.0F));
                return new float[]{0.3F * s, 0.5625F * s};
            }
            case WAKE -> { // hauls itself upright
                float p = ease(t / (float) WAKE_T);
                // Starts at the sleep-like {0.45, 0.375} and eases to upright, with a backward
                // arch of up to 0.2 midway; at p = 0.5 the pitch is 0.025.
                return new float[]{0.45F * (1 - p) - 0.2F * (float) Math.sin(p * Math.PI), 0.375F * (1 - p)};
            }
            case SMOKE -> { // leans low over its smoke
                float s = ease(t / 12.0F) * (1 - ease((t - SMOKE_T + 12) / 12.0F));
                return new float[]{0.75F * s, 0.3125F * s};
            }
            case FLAME -> {
                float s = ease(t / 16.0F) * (1 - ease((t - FLAME_T + 8) / 8.0F));
                return new float[]{0.25F * s, 0};
            }
            case RUPTURE -> { // rears up, slams down, then recovers
                // down starts only 4 ticks before RUPTURE_ON, so the slam lands as the fissure
                // opens. rel fades everything over the last 10 ticks.
                float up = ease(t / 18.0F), down = ease((t - RUPTURE_ON + 4) / 4.0F),
                    rel = 1 - ease((t - RUPTURE_T + 10) / 10.0F);
                return new float[]{(-0.2F * up + 0.75F * down) * rel, 0.4375F * down * rel};
            }
            default -> {
                // Outside any move, a non-hunting mood of 1 or 2 gives a low slump.
                if (!hunting() && (mood() == 1 || mood() == 2))
                    return new float[]{0.2F, 0.6875F};
                return new float[]{0, 0};
            }
        }
    }

    @Override public void method_5773() {
        super.method_5773();
    }

    @Override public void method_5650(class_1297.class_5529 why) { super.method_5650(why); }

    /**
     * Inner and outer radii of the three tide rings in blocks. The 2-block gaps between bands, the
     * ground inside 3 and everything beyond 16.5 never burn.
     */
    private static final double[][] BANDS = {{3, 6}, {8, 11}, {13, 16.5}};
    /** Whether a point lies in the burning part of tide band k. */
    private boolean inTide(class_243 p, int k) {
        class_243 rel = p.method_1020(method_73189());
        double r = Math.sqrt(rel.field_1352 * rel.field_1352 + rel.field_1350 * rel.field_1350);
        if (r < BANDS[k][0] || r > BANDS[k][1]) return false;
        // Each band's pattern is shifted 40 degrees further than the band inside it, so the safe
        // gaps step round going outward.
        double a = Math.toDegrees(Math.atan2(rel.field_1350, rel.field_1352)) - tideTurn - k * 40;
        // The double modulo keeps a in [0, 120) even for negative angles, so -50 becomes 70. For
        // band 1 with tideTurn 0, a point at 60 degrees gives 20 and is safe, while one at 100
        // degrees gives 60 and burns.
        a = ((a % 120) + 120) % 120;
        return a > 34; // the first 34 degrees of every 120 degree sector stay safe
    }

    /**
     * Band k warns from tick 22 + 18k for 26 ticks, then burns for 24. Band 0 burns ticks 48 to
     * 71, band 1 66 to 89 and band 2 84 to 107, so the burning overlaps and sweeps outward before
     * TIDE_T.
     */
    private void tide(class_3218 level, int t, int ph) {
        if (t == TIDE_HIT) {
            Area.shake(level, method_73189(), 1.1F, 24, 20);
            level.method_8396(null, method_24515(), BeastSounds.EMBER_SLAM.get(), class_3419.field_15251, 4.0F, 0.7F);
            BeastFx.ring(level, 0x3A3436, method_73189(), 3.0, 30);
        }
        for (int k = 0; k < BANDS.length; k++) {
            int show = TIDE_HIT + k * 18, up = show + 26, end = up + 24;
            if (t < show || t >= end) continue;
            double r0 = BANDS[k][0], r1 = BANDS[k][1];
            // The sample count grows with the outer radius: 36, 56 and 78 for the three bands.
            int pts = (int) (12 + r1 * 4);
            if (t < up) { // warning: embers and smoke where the band will burn
                if (t % 3 == 0) for (int n = 0; n < pts; n++) {
                    double a = field_5974.method_43058() * Math.PI * 2, r = r0 + field_5974.method_43058() * (r1 - r0);
                    class_243 q = method_73189().method_1031(Math.cos(a) * r, 0.1, Math.sin(a) * r);
                    // Samples outside the burning sectors are dropped, so the warnings mark only
                    // spots that will burn.
                    if (inTide(q, k))
                        BeastFx.one(level, n % 3 == 0 ? BeastFx.EMBER : BeastFx.SMOKE,
                            n % 3 == 0 ? 0xFFFFFF : 0x2E2A2C, n % 3 == 0 ? 0.8F : 1.2F, q, new class_243(0, 0.03, 0));
                }
                if (t == show) level.method_8396(null, method_24515(), class_3417.field_15021, class_3419.field_15251, 4.0F, 0.6F);
                continue;
            }
            if (t == up) level.method_8396(null, method_24515(), class_3417.field_14576, class_3419.field_15251, 5.0F, 0.5F);
            if (t % 2 == 0) for (int n = 0; n < pts; n++) {
                double a = field_5974.method_43058() * Math.PI * 2, r = r0 + field_5974.method_43058() * (r1 - r0);
                class_243 q = method_73189().method_1031(Math.cos(a) * r, 0.2, Math.sin(a) * r);
                if (!inTide(q, k)) continue;
                if (n % 4 == 0) BeastFx.one(level, BeastFx.FIRE, 0xFFFFFF, 1.4F, q, new class_243(0, 0.12, 0));
                else if (n % 4 == 1) level.method_65096(class_2398.field_11239, q.field_1352, q.field_1351, q.field_1350, 1, 0, 0, 0, 0);
                else BeastFx.one(level, BeastFx.MAGMA, 0xFF6A1A, 1.0F, q, new class_243(0, 0.06, 0));
            }
            // Every 5 ticks from the band's start it deals 7 + 2 per phase and fire. Players for
            // whom method_68878 or method_7325 holds are skipped, as is anyone not on the ground
            // at that tick.
            if ((t - up) % 5 == 0) // damages grounded entities standing in the burning part of this band
                for (class_1309 e : level.method_18467(class_1309.class, method_5829().method_1009(r1 + 1, 3, r1 + 1)))
                    if (e != this && !(e instanceof class_1657 p && (p.method_68878() || p.method_7325())) && e.method_24828() && inTide(e.method_73189(), k)) {
                        e.method_64420(method_48923().method_48812(this), 7 + 2 * ph);
                        e.method_5639(4.0F);
                    }
        }
    }

    /** Ambient effects while the eclipse lasts. */
    private void eclipse(class_3218 level) {
        // Nothing is drawn once the stored end tick has passed. The field starts at -1, so this
        // stays idle until the first eclipse.
        if (field_6012 >= eclipseUntil) return;
        if (field_6012 % 3 == 0) { // the glowing heart in its chest
            class_243 heart = method_73189().method_1019(class_243.method_1030(0.0F, method_36454()).method_1021(0.9)).method_1031(0, 3.1, 0);
            BeastFx.one(level, BeastFx.FIRE, 0xFFFFFF, 1.6F, heart, class_243.field_1353);
            BeastFx.one(level, BeastFx.SPARK, 0xFFC24A, 1.2F, heart, new class_243(field_5974.method_43059() * 0.03, 0.03, field_5974.method_43059() * 0.03));
        }
        if (field_6012 % 4 == 0) { // drifting smoke around the arena
            double a = field_5974.method_43058() * Math.PI * 2, r = 4 + field_5974.method_43058() * 18;
            BeastFx.one(level, BeastFx.SMOKE, 0x1A1618, 5.0F,
                method_73189().method_1031(Math.cos(a) * r, 1 + field_5974.method_43058() * 3, Math.sin(a) * r),
                new class_243(field_5974.method_43059() * 0.01, 0.005, field_5974.method_43059() * 0.01));
        }
    }

    /**
     * 3.5 blocks ahead along the facing yaw, at foot height; slam areas and effects are centred
     * here.
     */
    private class_243 fist() { return method_73189().method_1019(class_243.method_1030(0.0F, method_36454()).method_1021(3.5)); }

    /** Sets fire on random surface spots within r blocks. */
    private void burn(class_3218 level, class_243 at, int r) {
        // Tries r * 2 random columns in the square ±r around the point, for example 4 tries over a
        // 5×5 square when r = 2. Each is lifted to the heightmap top, and fire is set only where
        // that spot is air and fire may be placed.
        class_2338 c = class_2338.method_49638(at);
        for (int i = 0; i < r * 2; i++) {
            class_2338 p = level.method_8598(class_2902.class_2903.field_13203,
                c.method_10069(field_5974.method_43048(2 * r + 1) - r, 0, field_5974.method_43048(2 * r + 1) - r));
            if (level.method_8320(p).method_26215() && class_4770.method_30032(level, p, class_2350.field_11036))
                level.method_8501(p, class_4770.method_24416(level, p));
        }
    }

    /**
     * Refills falling with 3 + phase surface spots for ROCKS to throw; it must run before ROCKS is
     * entered. Scatter uses Gaussian offsets scaled by 5 blocks.
     */
    private void rocks(class_3218 level, class_243 at, int ph) {
        falling.clear();
        for (int i = 0; i < 3 + ph; i++) // the first lands on the target, the rest scatter around it
            falling.add(ground(level, i == 0 ? at : at.method_1031(field_5974.method_43059() * 5, 0, field_5974.method_43059() * 5)));
        method_5783(BeastSounds.EMBER_ROCKS.get(), 4.0F, 1.0F);
    }

    /** Flames mark where thrown rocks are about to land. */
    private void tickRocks(class_3218 level) {
        // Runs every fourth tick, and only while thrown rocks have spots recorded.
        if (landing.isEmpty() || field_6012 % 4 != 0) return;
        for (class_243 to : landing)
            BeastFx.one(level, BeastFx.FIRE, 0xFFFFFF, 1.1F, to.method_1031(field_5974.method_43059() * 0.9, 0.1, field_5974.method_43059() * 0.9), new class_243(0, 0.03, 0));
    }

    /**
     * Clears markers whose spot lies within 2 blocks (squared distance under 4) of the impact. It
     * then deals 10 + 3 per phase within 2.6 and adds fire, a scorch mark and burning at the spot.
     * The phase is read at impact, not at the throw.
     */
    void meteorLanded(class_3218 level, class_243 at) {
        landing.removeIf(q -> q.method_1025(at) < 4);
        hit(level, Area.circle(at, 2.6F), 10 + 3 * phase(), 0.5, 0.6, 0);
        BeastFx.burst(level, BeastFx.MAGMA, 0xFF6A1A, 1.4F, at.method_1031(0, 0.4, 0), 18, 0.8, 0.22, 0.55);
        BeastFx.jet(level, BeastFx.FIRE, 0xFFFFFF, 2.6F, at.method_1031(0, 0.3, 0), new class_243(0, 1, 0), 14, 0.5, 0.25);
        BeastFx.burst(level, BeastFx.FIERY, 0xFFFFFF, 3.0F, at.method_1031(0, 1.0, 0), 6, 0.8, 0.04, 0.1);
        fireRing(level, at, 0.5, 0.3, 20);
        level.method_8396(null, class_2338.method_49638(at), BeastSounds.EMBER_SLAM.get(), class_3419.field_15251, 2.0F, 1.2F);
        Area.shake(level, at, 0.5F, 12, 8);
        scorch(at, 60);
        burn(level, at, 2);
    }

    /** A ring of flames racing outward from an impact. */
    private void fireRing(class_3218 level, class_243 at, double r, double speed, int n) {
        // n flames spaced evenly round the point, each jittered by up to 0.1 radians, moving
        // outward at the given speed plus a small lift.
        for (int i = 0; i < n; i++) {
            double a = i * Math.PI * 2 / n + field_5974.method_43058() * 0.1;
            class_243 d = new class_243(Math.cos(a), 0, Math.sin(a));
            BeastFx.one(level, BeastFx.FIRE, 0xFFFFFF, 2.4F, at.method_1019(d.method_1021(r)).method_1031(0, 0.3, 0),
                d.method_1021(speed).method_1031(0, 0.03, 0));
        }
    }

    /** Block particles of the ground under a point. */
    private void debris(class_3218 level, class_243 at, int n) {
        // Uses the block under the point; air falls back to a fixed block state so there is always
        // something to show.
        class_2338 below = class_2338.method_49638(at).method_10074();
        class_2680 state = level.method_8320(below);
        if (state.method_26215()) state = class_2246.field_22091.method_9564();
        level.method_65096(new class_2388(class_2398.field_11217, state),
            at.field_1352, at.field_1351 + 0.2, at.field_1350, n, 0.7, 0.2, 0.7, 0.25);
    }

    /**
     * Capped at 48 live marks; past that, new ones are dropped rather than queued.
     */
    private void scorch(class_243 at, int ticks) {
        if (scorched.size() < 48) scorched.add(new double[]{at.field_1352, at.field_1351, at.field_1350, field_6012 + ticks});
    }

    private void tickScorch(class_3218 level) {
        if (scorched.isEmpty()) return;
        // Expired marks are removed every tick, but drawing happens only every third tick.
        scorched.removeIf(s -> s[3] < field_6012);
        if (field_6012 % 3 != 0) return;
        for (double[] s : scorched) {
            class_243 p = new class_243(s[0] + field_5974.method_43059() * 0.7, s[1] + 0.1, s[2] + field_5974.method_43059() * 0.7);
            boolean dying = s[3] - field_6012 < 20; // only smoke in the last second
            if (!dying) BeastFx.one(level, BeastFx.FIRE, 0xFFFFFF, 1.3F + field_5974.method_43057(), p, new class_243(0, 0.05, 0));
            // Marks that are still burning also smoke one time in four.
            if (dying || field_5974.method_43048(4) == 0)
                BeastFx.one(level, BeastFx.SMOKE, 0x2E2A2C, 1.8F, p.method_1031(0, 0.3, 0), new class_243(0, 0.04, 0));
        }
    }

    /** The point the beam is fired from. */
    public class_243 chest() {
        // 1.35 ahead along the body yaw and 2.9 up; beam() casts and deals damage from here.
        return method_73189().method_1019(class_243.method_1030(0.0F, field_6283).method_1021(1.35)).method_1031(0, 2.9, 0);
    }

    /**
     * side is ±1 for the two hands. The local offset (±1.9 sideways, 0.8 back, 0.65 up) is rotated
     * by 180 minus the body yaw onto the world axes.
     */
    private class_243 hand(int side) {
        double x = side * 1.9, y = 0.65, z = -0.8, r = Math.toRadians(180.0F - field_6283);
        double c = Math.cos(r), sn = Math.sin(r);
        return method_73189().method_1031(-x * c + z * sn, y, x * sn + z * c);
    }

    /** Burns up incoming arrows while heat lasts; heat regrows one per interval. */
    private void guard(class_3218 level) {
        // Regrowth comes before the early return, so it continues while heat is 0, while asleep or
        // while cooled.
        if (heat < 6 && field_6012 >= regrowAt) { heat++; regrowAt = field_6012 + REGROW; }
        if (heat == 0 || asleep() || state() == COOLED || method_29504()) return;
        class_238 body = method_5829().method_1014(1.2);
        class_238 near = method_5829().method_1014(3.5);
        // Selects moving class_1665 projectiles near the body, excluding class_1685 and any it
        // owns, that move faster than 0.5 blocks per tick (squared speed over 0.25).
        for (class_1665 arrow : level.method_8390(class_1665.class, near, candidate ->
            !(candidate instanceof class_1685)
            && candidate.method_24921() != this && candidate.method_18798().method_1027() > 0.25)) {
            class_243 pos = arrow.method_73189(), vel = arrow.method_18798();
            // An arrow is caught if it is already inside the grown box, or if its straight path
            // over the next six ticks of velocity crosses that box.
            if (body.method_1006(pos) || !body.method_992(pos, pos.method_1019(vel.method_1021(6))).isEmpty()) {
                // If heat runs out partway through a volley, the remaining arrows get through.
                if (heat == 0) break;
                if (heat == 6) regrowAt = field_6012 + REGROW; // regrowth timer starts on the first loss
                heat--;
                BeastFx.burst(level, BeastFx.FIRE, 0xFFFFFF, 0.9F, pos, 3, 0.1, 0.04, 0.03);
                level.method_65096(class_2398.field_11237, pos.field_1352, pos.field_1351, pos.field_1350, 2, 0.1, 0.05, 0.1, 0.01);
                for (int i = 0; i < 6; i++) { // ash along the arrow's last path
                    class_243 q = pos.method_1020(vel.method_1029().method_1021(i * 0.12));
                    level.method_65096(class_2398.field_22247, q.field_1352, q.field_1351, q.field_1350, 4, 0.04, 0.04, 0.04, 0);
                    level.method_65096(class_2398.field_23956, q.field_1352, q.field_1351, q.field_1350, 2, 0.04, 0.04, 0.04, 0);
                    level.method_65096(new class_2390(V11.rgb(0.18F, 0.16F, 0.15F), 0.7F), q.field_1352, q.field_1351, q.field_1350, 2, 0.05, 0.03, 0.05, 0);
                }
                level.method_8396(null, class_2338.method_49638(pos), class_3417.field_15102, class_3419.field_15251, 0.6F, 1.8F);
                // The arrow is removed, so it never reaches the body.
                arrow.method_31472();
            }
        }
    }

    /** Charges at the chest, then sweeps a beam toward the target, melting soft blocks it hits. */
    private void beam(class_3218 level, @Nullable class_1309 target, int t, int ph) {
        // Holds still for the whole move.
        method_18800(0, method_18798().field_1351, 0);
        class_243 chest = chest();
        if (t < BEAM_ON) { // charge-up: sparks drawn into the chest
            // Faces the target only while charging; during firing, the capped sweep sets the yaw.
            if (target != null) face(target.method_73189());
            for (int i = 0; i < 4; i++) {
                class_243 from = chest.method_1019(new class_243(field_5974.method_43059(), field_5974.method_43059(), field_5974.method_43059())
                    .method_1029().method_1021(3.0 + field_5974.method_43058() * 2));
                BeastFx.one(level, i % 2 == 0 ? BeastFx.SPARK : BeastFx.FIRE, 0xFFFFFF, 1.0F, from, chest.method_1020(from).method_1021(0.12));
            }
            if (t == 4) level.method_8396(null, class_2338.method_49638(chest), class_3417.field_14703, class_3419.field_15251, 4.0F, 0.5F);
            if (t == BEAM_ON - 6) method_5783(BeastSounds.EMBER_ROAR.get(), 5.0F, 0.7F);
        } else if (t < BEAM_T - 18) {
            float want = target == null ? beamYaw : yawOf(target.method_73189().method_1020(chest));
            // The wrapped yaw difference is clamped to ±2.1 degrees per tick, so a start 40
            // degrees off takes about 19 ticks to line up. With no target, want equals beamYaw and
            // the yaw stays put.
            beamYaw += class_3532.method_15363(class_3532.method_15393(want - beamYaw), -2.1F, 2.1F); // turn rate is capped
            method_36456(beamYaw);
            method_5636(beamYaw);
            method_5847(beamYaw);
            class_243 aimAt = target == null
                ? chest.method_1019(class_243.method_1030(20.0F, beamYaw).method_1021(20))
                : target.method_73189().method_1031(0, 0.6, 0);
            // beam follows the swept yaw, with its pitch aimed at the target's height
            double flat = Math.max(2, Math.sqrt((aimAt.field_1352 - chest.field_1352) * (aimAt.field_1352 - chest.field_1352)
                + (aimAt.field_1350 - chest.field_1350) * (aimAt.field_1350 - chest.field_1350)));
            // The direction is the flat yaw vector times the flat distance (at least 2) plus the
            // height gap, normalised. The pitch therefore aims at the target's height while the
            // yaw stays on the sweep.
            class_243 dir = class_243.method_1030(0.0F, beamYaw).method_1021(flat).method_1031(0, aimAt.field_1351 - chest.field_1351, 0).method_1029();
            // Ray of up to 32 blocks against block collision shapes, ignoring fluids and excluding
            // this entity.
            class_3965 struck = level.method_17742(new class_3959(chest, chest.method_1019(dir.method_1021(32)),
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
            class_243 end = struck.method_17784();
            // Every fourth tick the struck block can melt if griefing is allowed for this entity,
            // Beasts.soft accepts it and no pillar holds it. Event 2001 plays the block's break
            // effect.
            if (t % 4 == 0 && struck.method_17783() == class_239.class_240.field_1332 && EventHooks.canEntityGrief(level, this)) {
                class_2338 q = struck.method_17777();
                class_2680 st = level.method_8320(q);
                if (Beasts.soft(level, q, st) && (pillars == null || !pillars.holds(q))) {
                    level.method_20290(2001, q, class_2248.method_9507(st));
                    // One time in three the block becomes field_10092, otherwise field_10124; fire
                    // follows only if the result is air and fire can be placed there.
                    level.method_8501(q, field_5974.method_43048(3) == 0 ? class_2246.field_10092.method_9564() : class_2246.field_10124.method_9564());
                    if (level.method_8320(q).method_26215()
                        && class_4770.method_30032(level, q, class_2350.field_11036))
                        level.method_8501(q, class_4770.method_24416(level, q));
                }
            }
            // Written on every firing tick so the synced end point follows the sweep.
            field_6011.method_12778(BEAM_END, new Vector3f((float) end.field_1352, (float) end.field_1351, (float) end.field_1350));
            // Every third tick, anything whose box grown by 0.4 meets the chest-to-end segment
            // takes 5 + 1.5 per phase and burns. Players for whom method_68878 or method_7325
            // holds are skipped.
            if (t % 3 == 0)
                for (class_1309 e : level.method_18467(class_1309.class, new class_238(chest, end).method_1014(1.0)))
                    if (e != this && !(e instanceof class_1657 p && (p.method_68878() || p.method_7325()))
                        && !e.method_5829().method_1014(0.4).method_992(chest, end).isEmpty()) {
                        e.method_64420(method_48923().method_48812(this), 5.0F + 1.5F * ph);
                        e.method_5639(5.0F);
                    }
            BeastFx.burst(level, BeastFx.FIRE, 0xFFFFFF, 2.2F, end, 5, 0.3, 0.12, 0.2);
            BeastFx.burst(level, BeastFx.MAGMA, 0xFF6A1A, 1.0F, end, 2, 0.3, 0.15, 0.3);
            if (t % 3 == 0) BeastFx.one(level, BeastFx.SMOKE, 0x2E2A2C, 2.4F, end.method_1031(0, 0.5, 0), new class_243(0, 0.06, 0));
            for (int i = 0; i < 3; i++)
                BeastFx.one(level, BeastFx.SPARK, 0xFFD070, 0.7F, chest.method_35590(end, field_5974.method_43058()), // sparks along the beam
                    new class_243(field_5974.method_43059() * 0.04, 0.03, field_5974.method_43059() * 0.04));
            if (t % 5 == 0) scorch(end, 40);
            if (t % 8 == 0) burn(level, end, 1);
            if (t % 10 == 0) level.method_8396(null, class_2338.method_49638(end), class_3417.field_14993, class_3419.field_15251, 3.0F, 0.6F);
            if (t == BEAM_ON) method_5783(BeastSounds.EMBER_FLAME.get(), 5.0F, 0.6F);
        } else field_6011.method_12778(BEAM_END, new Vector3f());
        // Leaving the move counts as a blow.
        if (t >= BEAM_T) { blows++; go(WALK); }
    }

    /** The point at the top of the terrain column below p. */
    private static class_243 ground(class_3218 level, class_243 p) {
        // Keeps the x and z of p and replaces y with the heightmap top of that column; the point
        // is not centred in the block.
        class_2338 top = level.method_8598(class_2902.class_2903.field_13203, class_2338.method_49638(p));
        return new class_243(p.field_1352, top.method_10264(), p.field_1350);
    }

    @Override protected int deathColour() { return 0xFF7A2A; }

    /**
     * One EMBER_CORE stack, passed through Beasts.withDisc along with the disc entry and this
     * entity's random.
     */
    @Override protected List<class_1799> loot() {
        return Beasts.withDisc(List.of(new class_1799(Beasts.EMBER_CORE.get())), Beasts.DISC_EMBER_HEART, field_5974);
    }

    /**
     * After the base data, writes a compound holding Asleep and Fingers through Nbt.put. Force is
     * never written, so a forced move read on load is gone after the next save.
     */
    @Override protected void method_5652(class_11372 out) {
        super.method_5652(out);
        class_2487 tag = new class_2487();
        oldSave_(tag);
        Nbt.put(out, tag);
    }

    private void oldSave_(class_2487 tag) {
        tag.method_10556("Asleep", asleep());
        tag.method_10569("Fingers", fingers());
    }

    @Override protected void method_5749(class_11368 in) {
        super.method_5749(in);
        oldLoad_(Nbt.tag(in));
    }

    private void oldLoad_(class_2487 tag) {
        // Asleep defaults to false when missing; Fingers and Force change only when present.
        field_6011.method_12778(ASLEEP, tag.method_68566("Asleep", false));
        if (tag.method_10545("Fingers")) field_6011.method_12778(FINGERS, tag.method_68083("Fingers", 0));
        // step() uses this on the first WALK tick that has a target.
        if (tag.method_10545("Force")) forced = tag.method_68083("Force", 0);
    }

    /**
     * No ambient sound while asleep.
     */
    @Override protected class_3414 method_5994() { return asleep() ? null : BeastSounds.EMBER_STEP.get(); }
    protected class_3414 method_6011(class_1282 source) { return class_3417.field_14959; }
    protected class_3414 method_6002() { return class_3417.field_15055; }
    @Override public float method_6017() { return 0.4F; }
}
