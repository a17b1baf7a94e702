/*
 * Registers six abilities tied to beast drop items and runs them from three entry points: the
 * right-click listener use, and the public castNow and castSecond. register must run first, since
 * it fills USES, which decides which ability an item casts, and ACTIONS, which maps each ability
 * id to the method that performs it. Most actions start an effect and hand Casts.run a per-tick
 * callback that returns true once its part of the effect is over. Only use applies cooldowns, and
 * only after the action returns true; ember_orbs is the exception and sets its own cooldown when
 * its orbs end. The HELD map is shared state between emberOrbs, held and fireOne, so a right click
 * throws an orb only while that player's orb task is still running.
 */
package dev.jonas.skarrn.ability;

import dev.jonas.skarrn.beasts.Area;
import dev.jonas.skarrn.beasts.BeastFx;
import dev.jonas.skarrn.beasts.BeastSounds;
import dev.jonas.skarrn.beasts.Beasts;
import dev.jonas.skarrn.beasts.ColossusSounds;
import dev.jonas.skarrn.fx.Variants;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.neoforge.common.NeoForge;
import dev.jonas.skarrn.neo.neoforge.event.entity.player.PlayerInteractEvent;
import dev.jonas.skarrn.neo.neoforge.event.tick.PlayerTickEvent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_4770;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Abilities granted by beast drops: the heart's breath and fan, the eye's sonar, the ink's throw, the core's orbs, the teeth's dig. */
public final class Drops {

    /**
     * Holds only static state and methods, so it is never instantiated.
     */
    private Drops() {}

    /**
     * Pairs a registered ability with the cooldown length in ticks that use applies after a cast.
     * ticks is always the positive length, even when the value handed to Abilities.add was
     * negated.
     */
    private record Use(Abilities.Ability ability, int ticks) {}

    /**
     * Registration order matters. When an item has two entries, the first added is the plain cast
     * and the second the sneaking one, so adding frost_breath before ice_fan makes the breath the
     * heart's default.
     */
    private static final List<Use> USES = new ArrayList<>();

    /**
     * Registers an ability that shares the item's cooldown rather than keeping its own.
     */
    private static void add(String id, Supplier<? extends class_1792> item, int wait, int colour, Abilities.Action a) {
        add(id, item, wait, colour, a, false);
    }

    private static void add(String id, Supplier<? extends class_1792> item, int wait, int colour, Abilities.Action a, boolean own) {
        // The cooldown's sign carries the mode: positive for a per-ability cooldown, negative for
        // the item cooldown. use later reads the ability's cooldown() and treats a value above
        // zero as per-ability. For example, sand_teeth is registered with -300 while its Use keeps
        // 300.
        USES.add(new Use(Abilities.add(id, Abilities.Key.USE, item, own ? wait : -wait, colour, null), wait));
        ACTIONS.put(id, a);
    }

    /**
     * Maps an ability id to its action. castNow, castSecond and use look up any picked Use here
     * without a null check, which holds because add always puts both entries.
     */
    private static final Map<String, Abilities.Action> ACTIONS = new HashMap<>();

    /**
     * Shared 400-tick cooldown for deep_sight and ember_orbs. emberOrbs separately sets a 400-tick
     * item cooldown of its own when its orbs end.
     */
    private static final int WAIT = 400;
    /**
     * Icy colour passed with the frost effects and as the colour argument to most Casts.hurt
     * calls, including the sand teeth's.
     */
    private static final int HIT = 0xDFF6FF;

    /**
     * Must run once only. A second call would add duplicate Use entries, and pick would then treat
     * each duplicate as the item's second ability.
     */
    static void register() {
        // The heart's two abilities keep their own cooldowns, so breath and fan cool
        // independently. The other four items use the item cooldown.
        add("frost_breath", Beasts.COLOSSUS_HEART, 240, HIT, Drops::frostBreath, true);
        add("ice_fan", Beasts.COLOSSUS_HEART, 160, HIT, Drops::iceFan, true);
        add("deep_sight", Beasts.DEEP_EYE, WAIT, 0x4AB8C8, Drops::deepSight);
        add("ink_throw", Beasts.DEEP_INK, 20, 0x6A3A8A, Drops::inkThrow);
        add("ember_orbs", Beasts.EMBER_CORE, WAIT, 0xFF8A2A, Drops::emberOrbs);
        add("sand_teeth", Beasts.SAND_MAW_TOOTH, 300, 0xD8BC84, Drops::sandTeeth);

        Frost.register();

        // use handles casting from a right click; warm runs after every player tick.
        NeoForge.EVENT_BUS.addListener(Drops::use);
        NeoForge.EVENT_BUS.addListener(Drops::warm);
    }

    /** Casts the main-hand item's ability: the first, or the second when sneaking; an ember core with orbs up throws one instead. */
    public static boolean castNow(class_3222 p, boolean sneak) {
        // Unlike use, this path neither checks nor sets any cooldown, which leaves both to whoever
        // calls it.
        var s = p.method_6047();
        // Throwing an orb takes priority only when not sneaking. With sneak set, the call falls
        // through to pick even while orbs are up.
        if (!sneak && s.method_31574(Beasts.EMBER_CORE.get())
            && p.method_51469() instanceof class_3218 l0 && fireOne(l0, p)) return true;
        // The argument is ORed with the player's own sneak state, so either one selects the second
        // ability.
        var u = pick(p, s, sneak || p.method_5715());
        // Returns false when no ability matches the held item, or when the action itself reports
        // failure, as emberOrbs does with orbs already up.
        return u != null && p.method_51469() instanceof class_3218 l
            && ACTIONS.get(u.ability().id()).cast(l, p, s);
    }

    /**
     * Chooses between the two abilities using whether the player is sneaking at this moment.
     */
    private static Use pick(class_1657 p, class_1799 s) { return pick(p, s, p.method_5715()); }

    /**
     * Collects the Uses whose item matches the stack, in registration order. Sneaking picks the
     * second only when at least two exist, so an item with a single ability casts it either way.
     * Example: the colossus heart yields [frost_breath, ice_fan], so sneaking casts ice_fan. A
     * third entry would never be chosen. Returns null when nothing matches.
     */
    private static Use pick(class_1657 p, class_1799 s, boolean sneak) {
        var mine = new ArrayList<Use>();
        for (var u : USES) if (s.method_31574(u.ability().item().get())) mine.add(u);
        if (mine.isEmpty()) return null;
        return sneak && mine.size() > 1 ? mine.get(1) : mine.get(0);
    }

    /**
     * Runs on both logical sides. The client side only checks the cooldown and cancels the event;
     * the action runs only for a server player in a server level.
     */
    private static void use(PlayerInteractEvent.RightClickItem e) {
        var s = e.getItemStack();
        var p = e.getEntity();

        // With orbs up, right click throws one instead of casting.
        if (s.method_31574(Beasts.EMBER_CORE.get())
            && p instanceof class_3222 sp && p.method_73183() instanceof class_3218 l0
            && fireOne(l0, sp)) {
            // Cancelling with a result consumes the click, so the item's normal use does not also
            // run.
            e.setCanceled(true);
            e.setCancellationResult(class_1269.field_5812);
            return;
        }

        var u = pick(p, s);
        // Items with no registered ability are left to normal click handling.
        if (u == null) return;

        // Abilities with their own cooldown track it per ability; the rest use the item cooldown.
        var two = u.ability().cooldown() > 0;
        // On the client, the end tick of a per-ability cooldown comes from the first element of
        // the array in Abilities.CLIENT. On the server it comes from Abilities.until. Both are
        // compared with this level time.
        var now = p.method_73183().method_75260();
        var seen = p.method_73183().method_8608() ? Abilities.CLIENT.get(u.ability().id()) : null;
        // A missing client entry counts as ready. Any case still cooling returns here, before
        // cancelling, so a click on a cooling item is not consumed by this listener.
        if (two ? (p.method_73183().method_8608() ? seen != null && seen[0] > now : Abilities.until(p, u.ability()) > now)
                : p.method_7357().method_7904(V11.stack(s.method_7909())))
            return;

        // Cancelled on the client as well once off cooldown, so neither side runs the item's own
        // use.
        e.setCanceled(true);
        e.setCancellationResult(class_1269.field_5812);

        // The cooldown is applied only if the action returns true, so a failed cast leaves the
        // ability ready.
        if (p instanceof class_3222 sp && p.method_73183() instanceof class_3218 l) {
            // ember_orbs sets its own cooldown once the orbs are gone.
            if (ACTIONS.get(u.ability().id()).cast(l, sp, s) && !u.ability().id().equals("ember_orbs")) {
                // A per-ability cooldown goes through Abilities.cool with the positive tick count.
                // A shared one sets the cooldown on the stack's item, which the check above then
                // applies to every item-cooldown ability of that item.
                if (two) Abilities.cool(sp, u.ability(), u.ticks());
                else p.method_7357().method_62835(V11.stack(s.method_7909()), u.ticks());
            }
        }
    }

    /** Holding the colossus heart or the ember core in the off hand keeps a player from freezing. */
    private static void warm(PlayerTickEvent.Post e) {
        var p = e.getEntity();
        // Server only. Skipped when the player's freeze count is already zero, so the reset is not
        // repeated every tick for nothing.
        if (p.method_73183().method_8608() || p.method_32312() == 0) return;
        // Only the off hand counts; holding either item in the main hand gives no warmth.
        var off = p.method_6079();
        if (off.method_31574(Beasts.COLOSSUS_HEART.get()) || off.method_31574(Beasts.EMBER_CORE.get()))
            p.method_32317(0);
    }

    /**
     * Ray-casts from the eye along the look vector for reach blocks and returns the hit position,
     * which on a miss is the end of the ray.
     */
    private static class_243 aim(class_3218 l, class_1657 p, double reach) {
        return l.method_17742(new class_3959(p.method_33571(),
            p.method_33571().method_1019(p.method_5720().method_1021(reach)),
            class_3959.class_3960.field_17558, class_3959.class_242.field_1348, p))
            .method_17784();
    }

    /**
     * True when the block containing the point has a non-empty collision shape. Blocks without
     * collision, such as air, do not count as solid.
     */
    private static boolean solid(class_3218 l, class_243 at) {
        var b = class_2338.method_49638(at);
        return !l.method_8320(b).method_26220(l, b).method_1110();
    }

    /**
     * Ray-casts for blocks between two points and returns the hit point, or null on a miss, so
     * callers read null as a clear path.
     */
    private static class_243 wall(class_3218 l, class_243 a, class_243 b, class_1297 by) {
        var hit = l.method_17742(new class_3959(a, b,
            class_3959.class_3960.field_17558, class_3959.class_242.field_1348, by));
        return hit.method_17783() == class_239.class_240.field_1333 ? null : hit.method_17784();
    }

    /** A rotation that points the local +Z along {@code d}. */
    private static Quaternionf along(class_243 d) {
        // rotationTo builds the shortest rotation from +Z to d. Example: d = (1, 0, 0) gives a
        // quarter turn about +Y.
        return new Quaternionf().rotationTo(0f, 0f, 1f,
            (float) d.field_1352, (float) d.field_1351, (float) d.field_1350);
    }

    // Frost (colossus heart)
    // -------------------------------------------------------------------------------------------

    private static class_243 scatter(class_3218 l, class_243 d, double spread) {
        // Adds Gaussian noise scaled by spread on each axis, with the vertical axis at 70 percent,
        // then normalises. The result is a unit direction near d; with spread 0, d comes back
        // normalised.
        return d.method_1031(
            l.field_9229.method_43059() * spread, l.field_9229.method_43059() * spread * 0.7, l.field_9229.method_43059() * spread
        ).method_1029();
    }

    /**
     * Frost breath: a short inhale, then a cone of frost that slows and chills whatever it catches,
     * puts out fire, freezes still water and lays snow that thaws again later. A variant swaps the
     * plain cone for a frost tornado.
     */
    private static boolean frostBreath(class_3218 l, class_3222 p, class_1799 s) {
        // The first OPEN ticks are the inhale. The breath then runs until b = t - OPEN reaches
        // OUT, so a full cast spans 7 + 46 = 53 ticks.
        var OPEN = 7;
        var OUT = 46;
        // Collects the positions Frost.snow lays, so that Frost.thaw can later clear them whether
        // the breath ends normally or is cut short.
        var laid = new ArrayList<class_2338>();
        // The gaze is read again every tick, so the cone follows the caster's head as it turns.
        var gaze = new Craft.Gaze(p);
        Craft.sound(l, p.method_33571(), ColossusSounds.INHALE.get(), 0.7f, 1.5f);
        Craft.sound(l, p.method_33571(), class_3417.field_47192, 0.8f, 0.7f);
        Casts.run(l, t -> {
            // If the caster dies or changes level, the task ends early but still hands the laid
            // snow to Frost.thaw, with 160 instead of the 200 used on a normal end.
            if (!p.method_5805() || p.method_51469() != l) {
                Frost.thaw(l, laid, 160);
                return true;
            }
            gaze.read(p);
            var look = gaze.look;
            // The mouth sits 0.45 ahead of the eye and 0.18 below it.
            var mouth = gaze.eye.method_1019(look.method_1021(0.45)).method_1023(0, 0.18, 0);
            if (t <= OPEN) {   // inhale: frost drawn toward the mouth
                for (int k = 0; k < 3; k++) {
                    var from = mouth.method_1019(look.method_1021(1.2))
                        .method_1031(l.field_9229.method_43059() * 0.7, l.field_9229.method_43059() * 0.5, l.field_9229.method_43059() * 0.7);
                    Craft.fly(l, class_2398.field_28013, from, mouth.method_1020(from).method_1021(0.22));
                }
                if (t == OPEN) Craft.puff(l, class_2398.field_28013, mouth, 6, 0.1, 0.02);
                return false;
            }
            // b counts breath ticks starting at 1. The start sounds (b == 1), the repeating sound
            // (b % 6 == 3) and every periodic effect below are keyed on it.
            int b = t - OPEN;
            if (b == 1) {   // the breath starts
                Craft.sound(l, mouth, ColossusSounds.BREATH.get(), 1.1f, 1.35f);
                Craft.sound(l, mouth, class_3417.field_27848, 1.2f, 0.55f);
                Craft.sound(l, mouth, class_3417.field_49049.comp_349(), 0.6f, 0.6f);
            }
            if (b % 6 == 3) Craft.sound(l, mouth,
                class_3417.field_27852, 0.9f, 0.6f + l.field_9229.method_43057() * 0.2f);
            // The reach starts at 9 and is cut to the distance from the mouth to the first block,
            // but never below 1.5, so a breath pressed against a wall still covers a short cone.
            double reach = 9.0;
            var stop = wall(l, mouth, mouth.method_1019(look.method_1021(reach)), p);
            if (stop != null) reach = Math.max(1.5, stop.method_1022(mouth));
            // A value of 0 keeps the plain cone. A value of 1 draws the tornado but still catches
            // targets by the cone. A value of 2 or more also catches targets by the tornado's
            // footprint.
            int make = Variants.of("frost_breath", 1);
            if (make > 0) {
                Frost.tornado(l, mouth, look, b, reach, make);
            } else {
                // The plain cone.
                BeastFx.jet(l, BeastFx.CHUNK, l.field_9229.method_43048(5) < 2 ? 1 : 0, 1.3f,
                    mouth.method_1019(look.method_1021(0.4)), look, 4, 0.8, 0.17);
                for (int k = 0; k < 3; k++) BeastFx.one(l, BeastFx.SMOKE, 0xE6F3FF,
                    1.5f + l.field_9229.method_43057(), mouth.method_1019(look.method_1021(0.6)),
                    scatter(l, look, 0.17).method_1021(0.45 + l.field_9229.method_43058() * 0.15));
                for (int k = 0; k < 6; k++) Craft.fly(l, class_2398.field_28013,
                    mouth, scatter(l, look, 0.20).method_1021(0.45 + l.field_9229.method_43058() * 0.45));
                for (int k = 0; k < 2; k++) Craft.fly(l, class_2398.field_11230,
                    mouth, scatter(l, look, 0.12).method_1021(0.6 + l.field_9229.method_43058() * 0.3));
                var m = mouth.method_1019(look.method_1021(1.0 + l.field_9229.method_43058() * Math.min(reach, 6.0)));
                Craft.fly(l, class_2398.field_11204, m, scatter(l, look, 0.30).method_1021(0.12));
                if (b % 2 == 0) BeastFx.one(l, BeastFx.FROST, HIT, 1.4f,
                    mouth.method_1019(look.method_1021(1.2)), scatter(l, look, 0.12).method_1021(0.35));
            }

            if (stop != null && b % 2 == 0) {   // frost and snow burst where the breath meets a wall
                Craft.puff(l, class_2398.field_28013, stop.method_1020(look.method_1021(0.3)), 4, 0.4, 0.06);
                Craft.puff(l, new class_2388(class_2398.field_11217,
                    class_2246.field_10491.method_9564()), stop.method_1020(look.method_1021(0.2)), 3, 0.3, 0.1);
            }

            // Stronger variants catch targets in the tornado's footprint instead of the cone.
            var whirl = make >= 2 ? Frost.foot(l, mouth, look, b, reach, make) : null;

            // Candidates are gathered within reach + 4 and then filtered. In the cone case, a foe
            // is skipped when its centre is beyond reach + 0.6 or more than about 28 degrees off
            // the look (dot product below 0.88). In the footprint case, it is skipped when its
            // offset from whirl measures over 2 by method_37267, or it lies outside the band from
            // 0.5 below to 4.5 above whirl. The check with p.method_6057 belongs to the cone
            // operand only, because || binds tighter than the conditional expression.
            for (var x : Casts.foes(p, mouth, reach + 4.0)) {
                var c = x.method_73189().method_1031(0, x.method_17682() * 0.5, 0);
                var to = c.method_1020(mouth);
                if (whirl != null
                    ? (x.method_73189().method_1020(whirl).method_37267() > 2.0
                        || x.method_23318() > whirl.field_1351 + 4.5 || x.method_23318() + x.method_17682() < whirl.field_1351 - 0.5)
                    : (to.method_1033() > reach + 0.6 || to.method_1029().method_1026(look) < 0.88) || !p.method_6057(x)) continue;
                // Every caught foe gets this effect each tick at amplifier 2 for 40 ticks.
                // Frost.shut then decides whether the chill, the push and the damage also apply.
                x.method_5646();
                x.method_6092(new class_1293(V11.effect(class_1294.field_5909), 40, 2));
                if (!Frost.shut(x)) {
                    Frost.chill(l, x, 9);
                    // The push is horizontal only, 0.025 per tick along the look.
                    x.method_5762(look.field_1352 * 0.025, 0, look.field_1350 * 0.025);
                    x.field_6037 = true;
                    // Damage lands on every fifth breath tick, so 2.0 is dealt nine times over 46
                    // ticks (b = 5, 10, ..., 45).
                    if (b % 5 == 0) Casts.hurt(l, p, x, 2.0f, HIT);
                }
                if (b % 3 == 0) Craft.puff(l, class_2398.field_28013, c, 3, x.method_17681() * 0.4, 0.02);
            }

            // Put out fire, freeze still water and lay snow along the cone.
            if (b % 2 == 0) for (int k = 0; k < 3; k++) {
                double d = 1.5 + l.field_9229.method_43058() * (reach - 1.2);
                var at = mouth.method_1019(scatter(l, look, 0.14).method_1021(d));
                var q = class_2338.method_49638(at);
                // Each probe checks the block at the point and up to three below it, and stops at
                // the first block it acts on. Fire is removed; still water with air above becomes
                // ice, with a block tick scheduled 500 to 700 ticks away; air moves the probe
                // down; any other block gets snow above it on a one-in-four roll. Both block
                // changes also need p.method_36971 to pass.
                for (int dy = 0; dy >= -3; dy--) {
                    var r = q.method_10069(0, dy, 0);
                    var st = l.method_8320(r);
                    if (st.method_26204() instanceof class_4770 && p.method_36971(l, r)
                        && Beasts.soft(l, r, st)) {
                        l.method_8650(r, false);
                        Craft.sound(l, class_243.method_24953(r),
                            class_3417.field_15102, 0.6f, 1.4f);
                        break;
                    }
                    if (st.method_27852(class_2246.field_10382) && st.method_26227().method_15771()
                        && l.method_8320(r.method_10084()).method_26215() && p.method_36971(l, r)) {
                        l.method_8501(r, class_2246.field_10110.method_9564());   // still water turns to ice
                        l.method_64310(r, class_2246.field_10110, class_3532.method_15395(l.field_9229, 500, 700));
                        break;
                    }
                    if (st.method_26215()) continue;   // air: look further down
                    if (l.field_9229.method_43048(4) == 0) Frost.snow(l, p, r.method_10084(), laid);
                    break;
                }
            }

            // After OUT breath ticks the breath closes with a final puff and passes the laid snow
            // to Frost.thaw with 200.
            if (b >= OUT) {
                Craft.puff(l, class_2398.field_11204, mouth.method_1019(look.method_1021(0.6)), 3, 0.1, 0.02);
                Frost.thaw(l, laid, 200);
                return true;
            }
            return false;
        });
        // Returns true as soon as the breath is scheduled, so use applies the cooldown when the
        // breath starts, not when it ends.
        return true;
    }

    /**
     * Ice fan: five icicles form in a crescent around the caster's head and launch one after
     * another at what the caster aims at.
     */
    private static boolean iceFan(class_3218 l, class_3222 p, class_1799 s) {
        var eye = p.method_33571();
        var pitch = p.method_36455();
        var yaw = p.method_36454();
        sound(l, eye, ColossusSounds.CRYSTAL.get(), 0.9f, 1.5f);
        sound(l, eye, class_3417.field_43154, 0.9f, 1.4f);
        var look = p.method_5720();
        // The horizontal vector perpendicular to the yaw; the factor 0.017453292 turns degrees
        // into radians.
        var right = new class_243(
            -class_3532.method_15362(yaw * 0.017453292f), 0,
            -class_3532.method_15374(yaw * 0.017453292f));
        // k runs from -2 to 2, giving five icicles. Each is aimed 11 degrees of yaw apart from the
        // next, placed 0.62 apart sideways, and raised by 0.55 - 0.13·k², which is 0.55 at the
        // centre and 0.03 at the ends. Each step away from the centre also pulls the icicle 0.1
        // further back toward the eye.
        for (int k = -2; k <= 2; k++) {
            var dir = class_243.method_1030(pitch, yaw + k * 11);
            var from = eye.method_1019(right.method_1021(k * 0.62))
                .method_1031(0, 0.55 - 0.13 * k * k, 0)
                .method_1019(look.method_1021(0.5 - 0.1 * Math.abs(k)));
            // Staggers the launches at ticks 7, 9, 11, 13 and 15 for k = -2 through 2, so they
            // fire in order of k.
            int loose = 7 + (k + 2) * 2;
            // Spawned at scale 0.15; the pose call below grows them to scale 1 over loose ticks
            // while they wait.
            var ice = icicle(l, from, dir, 0.15f);
            // Keep the icicle alive until it has launched and landed.
            for (var x : ice) if (x != null) x.life(loose + 420);
            pose(ice, from, dir, 1f, loose);
            Casts.run(l, t -> {
                if (t < loose) return false;   // wait for this icicle's turn
                // The aim is read at launch, not at cast, so each icicle heads for what the caster
                // looks at when its turn comes.
                var to = aim(l, p).method_1020(from);
                // lift the aim a little with distance
                double n = to.method_1033() / 1.6;
                to = to.method_1031(0, 0.009 * n * n, 0);
                // If the target is within one block (squared length at most 1), the icicle keeps
                // its formed direction. Either way it moves at 1.6 blocks per tick.
                lance(l, p, from, (to.method_1027() > 1 ? to.method_1029() : dir).method_1021(1.6), ice);
                return true;
            });
        }
        return true;
    }

    private static class_243 aim(class_3218 l, class_3222 p) {
        // Looks up to 48 blocks ahead and stops at the first block, if any.
        var eye = p.method_33571();
        var end = eye.method_1019(p.method_5720().method_1021(48));
        var b = wall(l, eye, end, p);
        if (b != null) end = b;
        // The first living thing close to the sight line, else where the sight line ends.
        var hit = V11.entityHit(l, p, eye, end, new class_238(eye, end).method_1014(1),
            e -> e instanceof class_1309 && e != p && !e.method_7325(), 0.3f);
        // Aims at 60 percent of the hit entity's height. The filter keeps only living entities,
        // excluding the caster and those for which method_7325 holds.
        return hit != null ? hit.method_17782().method_73189().method_1031(0, hit.method_17782().method_17682() * 0.6, 0) : end;
    }

    /** An icicle of two display blocks: a body and a thinner tip. */
    private static PowerBlock[] icicle(class_3218 l, class_243 at, class_243 dir, float g) {
        // Both parts share one rotation, so they stay aligned along dir.
        var r = along(dir).rotateZ(0.6f);   // turned a little about its own axis
        var body = PowerBlock.spawn(l, class_2246.field_10225.method_9564(), at, 200, r,
            new Vector3f(0.17f * g, 0.17f * g, 0.75f * g), PowerBlock.Pivot.CENTRE);
        var tip = PowerBlock.spawn(l, class_2246.field_10384.method_9564(), at, 200, r,
            new Vector3f(0.10f * g, 0.10f * g, 0.42f * g), PowerBlock.Pivot.CENTRE);
        // Either part may be null if its spawn failed; pose and every caller skip null parts.
        var c = new PowerBlock[] { body, tip };
        // A pose with 0 ticks places the body and tip at their offsets straight away.
        pose(c, at, dir, g, 0);
        return c;
    }

    /**
     * The body centre sits 0.10·g behind at and the tip 0.45·g ahead of it along dir, so the tip
     * leads in flight. ticks is passed to both the pose and the move of each part.
     */
    private static void pose(PowerBlock[] c, class_243 at, class_243 dir, float g, int ticks) {
        var r = along(dir).rotateZ(0.6f);
        if (c[0] != null) c[0].pose(r, new Vector3f(0.17f * g, 0.17f * g, 0.75f * g), PowerBlock.Pivot.CENTRE, ticks)
            .to(at.method_1020(dir.method_1021(0.10 * g)), ticks);
        if (c[1] != null) c[1].pose(r, new Vector3f(0.10f * g, 0.10f * g, 0.42f * g), PowerBlock.Pivot.CENTRE, ticks)
            .to(at.method_1019(dir.method_1021(0.45 * g)), ticks);
    }

    /** Flies an icicle on a falling arc until it hits a foe or a block, then crumbles it. */
    private static void fly(class_3218 l, class_3222 p, PowerBlock[] c, class_243 from, class_243 v0) {
        // One-element arrays let the per-tick callback carry position and velocity from one tick
        // to the next.
        var pos = new class_243[] { from };
        var v = new class_243[] { v0 };
        Casts.run(l, t -> {
            var next = pos[0].method_1019(v[0]);
            var stop = wall(l, pos[0], next, p);
            // The box spans from the current point to the wall point or the next step, grown by
            // 0.35, so a fast step still catches foes along the way.
            var hit = Casts.foes(p, new class_238(pos[0], stop != null ? stop : next).method_1014(0.35));
            if (!hit.isEmpty()) {
                // Only the first foe found is hit.
                var x = hit.get(0);
                Casts.hurt(l, p, x, 5.0f, HIT);
                x.method_6092(new class_1293(V11.effect(class_1294.field_5909), 60, 1));
                Frost.chill(l, x, 75);
                Casts.shove(x, v[0].method_1029().method_1021(0.25), 0.1);
                crumble(l, c, x.method_73189().method_1031(0, x.method_17682() * 0.6, 0), true);
                return true;
            }
            // Flight goes on for at most 40 ticks, with 0.018 taken from the vertical speed each
            // tick.
            if (stop == null && t <= 40) {
                pos[0] = next;
                v[0] = v[0].method_1031(0, -0.018, 0);
                pose(c, pos[0], v[0].method_1029(), 1f, 1);
                if (t % 2 == 0) Craft.fly(l, class_2398.field_28013, pos[0], v[0].method_1021(-0.05));
                if (t % 3 == 0) Craft.fly(l, class_2398.field_11230, pos[0], class_243.field_1353);
                return false;
            }
            // After a wall hit the icicle is set 0.05 back along its path so it appears lodged.
            // When time runs out, it simply stops at the next step.
            var at = stop != null ? stop.method_1020(v[0].method_1029().method_1021(0.05)) : next;
            pose(c, at, v[0].method_1029(), 1f, 1);
            Craft.sound(l, at, class_3417.field_15104, 0.7f, 1.7f);
            Craft.sound(l, at, class_3417.field_14583, 0.6f, 1.4f);
            Craft.puff(l, new class_2388(class_2398.field_11217, class_2246.field_10225.method_9564()), at, 5, 0.1, 0.08);
            // Stuck in the wall for a moment before it crumbles.
            Casts.run(l, u -> {
                // Crumbles 28 ticks after lodging.
                if (u < 28) return false;
                crumble(l, c, at, false);
                return true;
            });
            return true;
        });
    }

    private static void crumble(class_3218 l, PowerBlock[] c, class_243 at, boolean loud) {
        // Removes both parts before the effects play at the given point.
        for (var b : c) if (b != null) b.method_31472();
        BeastFx.burst(l, BeastFx.CHUNK, 0, 0.9f, at, loud ? 7 : 4, 0.15, 0.15, 0.2);
        BeastFx.burst(l, BeastFx.CHUNK, 2, 0.8f, at, loud ? 3 : 2, 0.15, 0.12, 0.2);
        Craft.puff(l, class_2398.field_28013, at, loud ? 8 : 4, 0.2, 0.04);
        Craft.sound(l, at, class_3417.field_15081, loud ? 0.8f : 0.4f, 1.5f + l.field_9229.method_43057() * 0.3f);
    }

    /**
     * Flies an icicle in a straight line until it hits foes or a block, leaves loaded chunks or
     * runs out of time, then shatters it, hurting and freezing whatever it hit.
     */
    private static void lance(class_3218 l, class_3222 p,
                              class_243 from, class_243 v0, PowerBlock[] ice) {
        // Caps the flight at 400 ticks.
        var HOLD = 400;
        sound(l, from, BeastSounds.ICE_SPIKE.get(), 0.7f, 1.5f + l.field_9229.method_43057() * 0.2f);
        sound(l, from, class_3417.field_15001.comp_349(), 0.5f, 1.6f);
        var pos = new class_243[] { from };
        var v = new class_243[] { v0 };
        Casts.run(l, t -> {
            var next = pos[0].method_1019(v[0]);
            // The box covers the whole step grown by 0.45, so foes between ticks are caught.
            var hit = Casts.foes(p, new class_238(pos[0], next).method_1014(0.45));
            // Only the block at the next point is tested, by its collision shape.
            boolean wall = solid(l, next);
            // The position moves before the stop test, so every end of flight shatters at next.
            pos[0] = next;
            pose(ice, next, v[0].method_1029(), 1f, 1);
            if (t % 2 == 0) l.method_65096(class_2398.field_28013, next.field_1352, next.field_1351, next.field_1350, 1, 0.05D, 0.05D, 0.05D, 0.0D);
            // Keeps flying while nothing is hit, the next block is not solid, time is under HOLD
            // and the block at next passes method_8477.
            if (hit.isEmpty() && !wall && t < HOLD && l.method_8477(class_2338.method_49638(next))) return false;
            // Every foe in the swept box is hurt and frozen, not just the first as in fly.
            for (var x : hit) {
                Casts.hurt(l, p, x, 4.0f, HIT);
                freeze(x, 100);
                Fx.follow(l, Fx.Kind.RIME, x, class_243.field_1353, 50);
            }
            // Shatters at the first foe's body at 55 percent of its height, or half a block back
            // along the path when no foe was hit.
            var at = hit.isEmpty() ? next.method_1020(v[0].method_1029().method_1021(0.5))
                : hit.get(0).method_73189().method_1031(0, hit.get(0).method_17682() * 0.55, 0);
            l.method_65096(new class_2388(class_2398.field_11217, class_2246.field_10225.method_9564()),
                at.field_1352, at.field_1351, at.field_1350, 14, 0.2, 0.2, 0.2, 0.15);
            BeastFx.burst(l, BeastFx.CHUNK, l.field_9229.method_43056() ? 0 : 12, 1.1f, at, 5, 0.2, 0.18, 0.25);
            sound(l, at, BeastSounds.DRAKE_SHATTER.get(), 0.6f, 1.5f);
            sound(l, at, class_3417.field_15081, 0.6f, 1.3f + l.field_9229.method_43057() * 0.3f);
            for (var x : ice) if (x != null) x.method_31472();
            return true;
        });
    }

    private static void freeze(class_1309 x, int ticks) {
        x.method_5646();
        // Adds ticks to the larger of the current freeze count and the method_32315 value, capped
        // at that value + 140. Example: current 0, the second value 140, ticks 100 gives min(280,
        // 240) = 240.
        x.method_32317(Math.min(x.method_32315() + 140, Math.max(x.method_32312(), x.method_32315()) + ticks));
        x.method_6092(new class_1293(V11.effect(class_1294.field_5909), 60, 2));
    }

    /**
     * No player is excluded, so the caster hears the sound too.
     */
    static void sound(class_3218 l, class_243 at, class_3414 s, float vol, float pitch) {
        l.method_43128(null, at.field_1352, at.field_1351, at.field_1350,
            s, class_3419.field_15248, vol, pitch);
    }

    // The sonar (deep eye)
    // -------------------------------------------------------------------------------------------

    /** Sonar: a wave spreads out to 32 blocks and makes every living thing it reaches glow, nearest first.
        In water the caster also gets two effects for seeing and moving there. */
    private static boolean deepSight(class_3218 l, class_3222 p, class_1799 s) {
        // The wave starts after an OPEN delay of 7 ticks and then grows over WAVE ticks.
        var OPEN = 7;
        var WAVE = 26;
        var R = 32.0;
        var c = p.method_33571();
        // The wave itself is drawn on the client.
        Fx.send(l, Fx.Kind.SONAR, c, class_243.field_1353, (float) R, p.method_5628());
        sound(l, c, BeastSounds.DEEP_GROAN.get(), 0.5f, 1.6f);
        sound(l, c, class_3417.field_15155, 0.8f, 0.5f);
        if (p.method_5799() || p.method_5869()) {
            p.method_6092(new class_1293(V11.effect(class_1294.field_5925), 240, 0, false, false));
            p.method_6092(new class_1293(V11.effect(class_1294.field_5927), 200, 0, false, false));
        }
        // Living things in range, nearest first.
        var all = l.method_8390(class_1309.class, new class_238(c, c).method_1014(R),
            x -> x != p && x.method_5805() && x.method_5707(c) < R * R);
        all.sort(Comparator.comparingDouble(x -> x.method_5707(c)));
        var next = new int[] { 0 };
        Casts.run(l, t -> {
            if (t == OPEN) {
                sound(l, c, class_3417.field_14700, 0.9f, 1.3f);
                sound(l, c, class_3417.field_43154, 1.0f, 0.5f);
            }
            if (t < OPEN) return false;
            float k = Math.min(1f, (t - OPEN) / (float) WAVE);
            // Example: halfway through the wave, k = 0.5 gives 32 × 0.875 + 0.5 = 28.5.
            double reach = R * (1 - Math.pow(1 - k, 3)) + 0.5; // ease-out: fast at first, then settling on max
            // Tests each entity's current position against reach + 1, while the order comes from
            // cast-time distance. An entity that has moved can therefore wait behind a nearer one.
            while (next[0] < all.size() && all.get(next[0]).method_73189().method_1022(c) <= reach + 1) {
                var x = all.get(next[0]++);
                // Entities that died since the cast are skipped but still advance the index, so
                // they count toward the twelve pings.
                if (!x.method_5805()) continue;
                x.method_6092(new class_1293(V11.effect(class_1294.field_5912), 200, 0, false, false));
                Fx.follow(l, Fx.Kind.PING, x, class_243.field_1353, 0);
                // The pitch rises 0.06 per index: 0.66 for the first, 1.32 for the twelfth.
                if (next[0] <= 12)   // a rising ping for each of the first twelve found
                    V11.notify(p, class_3417.field_26980, class_3419.field_15248,
                        0.7f, 0.6f + next[0] * 0.06f);
            }
            // Ends when k reaches 1, at t = 33; the final reach of 32.5 covers the whole range R.
            return k >= 1f;
        });
        return true;
    }

    // The cloud (ink)
    // -------------------------------------------------------------------------------------------

    /** Ink throw: a glob of ink flies from the eye and bursts into an ink cloud where it stops. */
    private static boolean inkThrow(class_3218 l, class_3222 p, class_1799 s) {
        // Starts at 1.2 along the look plus the caster's current motion.
        var v = new class_243[] { p.method_5720().method_1021(1.2).method_1019(p.method_18798()) };
        var pos = new class_243[] { p.method_33571().method_1023(0, 0.10, 0) };
        // If spawn returns null, the glob still flies and bursts; only the moving and removal of b
        // are skipped.
        var b = PowerShape.spawn(l, PowerShape.Kind.NONE, pos[0], 0x6A2A88, 62);
        if (b != null) Fx.follow(l, Fx.Kind.INK_GLOB, b, v[0], 0);
        if (!p.method_31549().field_7477) s.method_7934(1); // used up unless in creative
        sound(l, pos[0], class_3417.field_14873, 0.7f, 0.5f);
        sound(l, pos[0], BeastSounds.DEEP_SPIT.get(), 0.5f, 1.6f);

        Casts.run(l, t -> {
            pos[0] = pos[0].method_1019(v[0]);
            // Falls by 0.05 per tick, then keeps 99 percent of its speed.
            v[0] = v[0].method_1031(0, -0.05, 0).method_1021(0.99);
            if (b != null) b.to(pos[0]);
            // Stops on a foe, inside a block, or after 60 ticks.
            if (!Casts.foes(p, new class_238(pos[0], pos[0]).method_1014(0.6)).isEmpty()
                || solid(l, pos[0]) || t >= 60) {
                if (b != null) b.method_31472();
                // Inside a block: burst half a step back.
                var at = solid(l, pos[0]) ? pos[0].method_1020(v[0].method_1029().method_1021(0.5)) : pos[0];
                // The cloud has radius 3.5.
                inkCloud(l, p, at, 3.5);
                return true;
            }
            return false;
        });
        return true;
    }

    /** Makes an ink splat of radius {@code r} at {@code c} on behalf of {@code p}. */
    public static void inkCloudFor(class_3218 l, class_1657 p, class_243 c, double r) {
        // The public route for other code to make the large splat, rather than inkCloud's smaller
        // cloud.
        splat(l, p, c, r);
    }

    /**
     * A large ink splat: chunks of ink fly outward at once, then for 80 ticks the cloud lingers,
     * blinding and slowing those inside and making mobs drop targets inside or near it.
     */
    static void splat(class_3218 l, class_1657 p, class_243 c, double r) {
        Craft.sound(l, c, BeastSounds.INK_SPLAT.get(), 1.3f, 1.0f);
        Craft.sound(l, c, class_3417.field_15121, 1.3f, 0.6f);
        Craft.sound(l, c, class_3417.field_15095, 1.0f, 0.5f);
        // 26 chunks fly out at random angles, with horizontal speed from 0.15 to 0.45 and upward
        // speed from 0.12 to 0.42.
        for (int i = 0; i < 26; i++) {
            double a = l.field_9229.method_43058() * Math.PI * 2, sp = 0.15 + l.field_9229.method_43058() * 0.3;
            BeastFx.one(l, BeastFx.CHUNK, 0x0A, 1.1f + l.field_9229.method_43057(), c,
                new class_243(Math.cos(a) * sp,
                    0.12 + l.field_9229.method_43058() * 0.3, Math.sin(a) * sp));
        }
        l.method_65096(class_2398.field_11233, c.field_1352, c.field_1351, c.field_1350, 70, .5, .4, .5, .25);
        BeastFx.burst(l, BeastFx.INK, 0x2A1430, 3, c, 26, r * .4, .1, .06);

        Casts.run(l, t -> {
            // On every other tick, ten particles appear about 0.45·r sideways and from 0.4 below
            // to 1.8 above c.
            if (t % 2 == 0) {
                for (int k = 0; k < 10; k++) {
                    var at = c.method_1031(l.field_9229.method_43059() * r * 0.45,
                        l.field_9229.method_43058() * 2.2 - 0.4, l.field_9229.method_43059() * r * 0.45);
                    Craft.fly(l, class_2398.field_11233, at,
                        new class_243(l.field_9229.method_43059() * .02, -.01, l.field_9229.method_43059() * .02));
                }
                for (int k = 0; k < 2; k++) BeastFx.one(l, BeastFx.INK, 0x2A1430,
                    3f + l.field_9229.method_43057(),
                    c.method_1031(l.field_9229.method_43059() * r * 0.40, l.field_9229.method_43058() * 1.6 - 0.2, l.field_9229.method_43059() * r * 0.40),
                    new class_243(0, 0.004, 0));
            }

            // The cloud acts every 5 ticks: t = 1, 6, 11, and so on.
            if (t % 5 == 1) {
                var in = (Predicate<class_1309>) x -> x.method_5707(c) < r * r;
                // Scans 24 blocks around c although the effects need the entity within r. The
                // wider scan lets a mob outside the cloud drop a target that is inside it.
                for (var m : l.method_8390(class_1309.class,
                        new class_238(c, c).method_1014(24), x -> x != p && x.method_5805())) {
                    var inside = in.test(m);
                    // Entities that are not players inside the cloud are always affected. A player
                    // is affected only when method_68878 is false and p.method_7256 returns true
                    // for them.
                    if (inside && (!(m instanceof class_1657 o) || (!o.method_68878() && p.method_7256(o)))) {
                        m.method_6092(new class_1293(V11.effect(class_1294.field_5919), 60));
                        m.method_6092(new class_1293(V11.effect(class_1294.field_5909), 30, 1));
                        if (m instanceof class_1657 bp)
                            bp.method_6092(new class_1293(V11.effect(Beasts.INKED), 60));
                    }
                    // A mob loses its target when either the mob or its target is inside the
                    // cloud, whoever the target is.
                    if (m instanceof class_1308 mob && mob.method_5968() != null
                        && (inside || in.test(mob.method_5968())))
                        mob.method_5980(null);
                }
            }
            if (t == 1 || t % 25 == 0)
                Craft.sound(l, c, class_3417.field_14650, 0.4f, 0.5f);
            // Lasts 80 ticks.
            return t >= 80;
        });
    }

    // Ember orbs (ember core)
    // -------------------------------------------------------------------------------------------

    /** The orbs each player has up, by player id. */
    private static final Map<UUID, List<PowerOrb>> HELD = new HashMap<>();

    /**
     * right is the flat facing turned a quarter turn. The point is 0.5 ahead of the eye, 0.38 to
     * that side and 0.4 down.
     */
    private static class_243 hand(class_1657 p) {
        var look = p.method_5720();
        var f = Casts.flat(p);
        var right = new class_243(-f.field_1350, 0, f.field_1352);
        return p.method_33571().method_1019(look.method_1021(0.5))
            .method_1019(right.method_1021(0.38)).method_1031(0, -0.4, 0);
    }

    private static boolean emberOrbs(class_3218 l, class_3222 p, class_1799 s) {
        // use tries fireOne before this, so only castNow with sneak set reaches this line with
        // orbs up.
        if (!held(p).isEmpty()) return false;   // orbs already up
        Craft.sound(l, hand(p), class_3417.field_15013, 1f, 0.6f);
        Craft.sound(l, hand(p), BeastSounds.EMBER_FLAME.get(), 0.7f, 1.4f);
        Craft.puff(l, class_2398.field_11240, hand(p), 12, 0.10, 0.06);

        var list = new ArrayList<PowerOrb>();
        // Stored before any orb spawns, so fireOne can throw each orb as soon as it is added.
        HELD.put(p.method_5667(), list);
        // Records each orb's spawn tick to drive its rise from the hand.
        var born = new HashMap<PowerOrb, Integer>();
        var gaze = new Craft.Gaze(p);
        Casts.run(l, t -> {
            gaze.read(p);
            // Three orbs rise out of the hand, four ticks apart.
            for (int k = 0; k < 3; k++) if (t == 1 + k * 4 && p.method_5805()) {
                var b = PowerOrb.spawn(l, gaze.hand(), 0xFF8A2A, 0.3f, 640);
                if (b != null) { list.add(b); born.put(b, t); }
                Craft.sound(l, gaze.hand(), class_3417.field_14970, 0.7f, 0.7f + k * 0.12f);
                Craft.puff(l, class_2398.field_11240, gaze.hand(), 6, 0.08, 0.05);
                Craft.puff(l, class_2398.field_11239, gaze.hand(), 1, 0.05, 0);
            }
            var left = held(p);
            // Ends when no orbs remain after t = 9 (so the spawning window is not cut short), when
            // the caster dies, or after t = 600. It then removes any leftover orbs, clears the map
            // entry and sets the 400-tick item cooldown that use skipped.
            if (left.isEmpty() && t > 9 || !p.method_5805() || t > 600) {
                for (var o : left) { Craft.puff(l, class_2398.field_11237, o.method_73189(), 4, 0.1, 0.02);
                    Craft.sound(l, o.method_73189(), class_3417.field_15102, 0.6f, 1.2f); o.method_31472(); }
                HELD.remove(p.method_5667());
                p.method_7357().method_62835(V11.stack(Beasts.EMBER_CORE.get()), 400);
                return true;
            }
            var crown = gaze.eye.method_1031(0, 0.95, 0);
            var from = gaze.hand();
            double time = l.method_75260();
            for (int i = 0; i < left.size(); i++) {
                var o = left.get(i);
                Integer bornAt = born.get(o);
                // Orbs share the ring evenly: with three, the phases are 0, 2π/3 and 4π/3. They
                // spread out again when one is thrown.
                float phase = (float)(i * Math.PI * 2 / left.size());
                var ring = PowerOrb.ring(gaze.eye, time, phase);
                // Each new orb eases from the hand to its place on the ring over nine ticks,
                // with a small arc upward on the way, and then orbits.
                double up = bornAt != null ? class_3532.method_15350((t - bornAt) / 9.0, 0, 1) : 1;
                // Smoothstep 3u² - 2u³, so the move eases in and out; at u = 0.5, e = 0.5.
                double e = up * up * (3 - 2 * up);
                // The sine adds up to 0.4 of lift at the middle of the path.
                var at = from.method_35590(ring, e).method_1031(0, Math.sin(e * Math.PI) * 0.4, 0);
                o.method_5814(at.field_1352, at.field_1351, at.field_1350);
                // orbit gets the caster only once up reaches 1, and null while the orb is still
                // rising.
                o.orbit(up >= 1 ? p : null, phase);
                if ((t + i) % 2 == 0) Craft.fly(l, class_2398.field_11240,
                    at.method_1031(l.field_9229.method_43059() * 0.08, 0, l.field_9229.method_43059() * 0.08), new class_243(0, 0.02, 0));
                if ((t + i) % 5 == 0) Craft.fly(l, class_2398.field_11251,
                    at.method_1031(0, 0.15, 0), new class_243(0, 0.03, 0));
                if ((t + i) % 9 == 0) BeastFx.one(l, BeastFx.EMBER, 0xFFFFFF, 1f, at, new class_243(0, 0.03, 0));
            }
            if (t % 20 == 0) Craft.sound(l, crown, class_3417.field_14993, 0.6f, 1.2f);
            return false;
        });
        return true;
    }

    private static List<PowerOrb> held(class_1657 p) {
        var l = HELD.get(p.method_5667());
        // Players without orbs get an immutable empty list, which callers only read.
        if (l == null) return List.of();
        l.removeIf(o -> !o.method_5805());   // drop orbs that are gone
        // Returns the live list from HELD, so removing from it changes the shared state.
        return l;
    }

    /** Throws the first held orb toward where the player aims; it speeds up and bursts on a foe or a block. */
    private static boolean fireOne(class_3218 l, class_3222 p) {
        var left = held(p);
        if (left.isEmpty()) return false;
        // Orbs are thrown in list order, oldest first.
        var b = left.remove(0);
        b.orbit(null, 0);   // stop it orbiting
        var to = new Craft.Gaze(p).aim(l, p, 48);
        var pos = new class_243[] { b.method_73189() };
        // The direction is fixed at launch; only the speed changes in flight.
        var dir = to.method_1020(pos[0]).method_1029();
        final double[] speed = { 1.1 };
        Craft.sound(l, pos[0], class_3417.field_15231, 0.7f, 1.4f);
        Craft.sound(l, pos[0], class_3417.field_14970, 0.9f, 0.9f);
        Craft.puff(l, class_2398.field_11240, pos[0], 8, 0.1, 0.08);
        Casts.run(l, t -> {
            // The speed for each step is read before it grows: 1.1 on the first step, then 0.12
            // more each tick, capped at 1.9.
            var v = dir.method_1021(speed[0]); speed[0] = Math.min(1.9, speed[0] + 0.12);
            var next = pos[0].method_1019(v);
            var stop = wall(l, pos[0], next, p);
            var hit = Casts.foes(p, new class_238(pos[0], stop != null ? stop : next).method_1014(0.5));
            // Flies for up to 40 ticks while neither a foe nor a wall is met.
            if (hit.isEmpty() && stop == null && t < 40) {
                b.method_5814(next.field_1352, next.field_1351, next.field_1350);
                b.method_18799(dir.method_1021(Math.min(1.9, speed[0])));
                // flame trail along the step
                for (int k = 0; k < 3; k++)
                    Craft.fly(l, class_2398.field_11240, pos[0].method_1019(v.method_1021(k / 3.0)).method_1031(l.field_9229.method_43059() * 0.08, l.field_9229.method_43059() * 0.08, l.field_9229.method_43059() * 0.08), v.method_1021(-0.04));
                Craft.fly(l, class_2398.field_11237, pos[0], v.method_1021(-0.03).method_1031(0, 0.02, 0));
                if (t % 2 == 0) BeastFx.one(l, BeastFx.FIRE, 0xFFFFFF, 0.7f, pos[0], v.method_1021(-0.05));
                pos[0] = next;
                return false;
            }
            // When a wall and a foe are met on the same step, the wall point wins.
            var at = stop != null ? stop.method_1020(dir.method_1021(0.3))   // just short of the wall
                : !hit.isEmpty() ? hit.get(0).method_73189().method_1031(0, hit.get(0).method_17682() * 0.5, 0) : next;
            b.method_31472();
            // ground is true only for wall hits, so fires start only there.
            burst(l, p, at, stop != null);
            return true;
        });
        return true;
    }

    private static void burst(class_3218 l, class_3222 p, class_243 at, boolean ground) {
        // Foes within 2.4 take 7 damage, get method_5639 with 5, and are pushed horizontally away
        // at 0.55. A foe exactly at the centre is given a zero push direction.
        for (var x : Casts.foes(p, at, 2.4)) {
            Casts.hurt(l, p, x, 7.0f, 0xFF8A2A);
            x.method_5639(5f);
            var d = x.method_73189().method_1020(at).method_18805(1, 0, 1);
            Casts.shove(x, d.method_1027() > 0.001 ? d.method_1029().method_1021(0.55) : class_243.field_1353, 0.35);
        }
        l.method_65096(class_2398.field_11236, at.field_1352, at.field_1351, at.field_1350, 1, 0, 0, 0, 0);
        Craft.puff(l, class_2398.field_11240, at, 26, 0.30, 0.16);
        Craft.puff(l, class_2398.field_11239, at, 6, 0.30, 0);
        Craft.puff(l, class_2398.field_11237, at, 8, 0.4, 0.04);
        BeastFx.burst(l, BeastFx.FIRE, 0xFFFFFF, 1.2f, at, 10, 0.4, 0.10, 0.12);
        BeastFx.burst(l, BeastFx.EMBER, 0xFFFFFF, 1f, at, 16, 0.20, 0.25, 0.30);
        BeastFx.burst(l, BeastFx.CHUNK, 0x05, 1.1f, at, 5, 0.2, 0.2, 0.3);
        Craft.sound(l, at, class_3417.field_15152.comp_349(), 0.8f, 1.5f);
        Craft.sound(l, at, class_3417.field_15013, 1f, 0.7f);
        Craft.sound(l, at, class_3417.field_14576, 1f, 0.8f);
        if (ground) { // set a few fires where it hit the ground
            // Three random spots within about 0.9. Each probes from one block above down to two
            // below for an air block with a non-air block under it.
            for (int k = 0; k < 3; k++) {
                var q = class_2338.method_49638(at.method_1031(l.field_9229.method_43059() * 0.9, 0.3, l.field_9229.method_43059() * 0.9));
                for (int dy = 1; dy >= -2; dy--) {
                    var r = q.method_10069(0, dy, 0);
                    if (!l.method_8320(r).method_26215() || l.method_8320(r.method_10074()).method_26215()) continue;
                    // Fire is placed only where both checks pass, but the probe stops at the first
                    // qualifying spot either way.
                    if (p.method_36971(l, r) && class_4770.method_30032(l, r, class_2350.field_11036))
                        l.method_8501(r, class_4770.method_24416(l, r));
                    break;
                }
            }
        }
        // Shakes the area around the burst point.
        Area.shake(l, at, 0.15f, 8, 6);
    }

    // Sand teeth (sand maw tooth)
    // -------------------------------------------------------------------------------------------

    private static boolean sandTeeth(class_3218 l, class_3222 p, class_1799 s) {
        // dir is the caster's flat facing; side is that facing turned a quarter turn.
        var dir = Casts.flat(p);
        var side = new class_243(-dir.field_1350, 0, dir.field_1352);
        var o = p.method_73189();
        // Shared by all ten teeth, so each foe is hurt and shoved at most once per cast.
        var hit = new HashSet<class_1309>();
        Craft.sound(l, o, BeastSounds.MAW_BURROW.get(), 0.9f, 1.3f);
        Craft.sound(l, o, class_3417.field_15074, 1.0f, 0.6f);
        Craft.smash(l, o.method_1019(dir.method_1021(0.8)));
        Craft.furrow(l, o.method_1019(dir.method_1021(1.2)), dir, 12, 1.0, 1.5, 0.32);
        // Ten teeth, from 1.6 to 11.5 blocks ahead and 1.1 apart.
        int N = 10;
        for (int k = 0; k < N; k++) {
            double d = 1.6 + k * 1.1;          // teeth alternate left and right along the line
            var at = Casts.floor(l, o.method_1019(dir.method_1021(d))
                .method_1019(side.method_1021((k % 2 == 0 ? 0.55 : -0.55) + l.field_9229.method_43059() * 0.15)));
            // Example: the first tooth at d = 1.6 rises at t = 4; the last, at d = 11.5, rises at
            // t = 3 + 7 = 10.
            int delay = 3 + (int)(d / 1.5);    // farther teeth rise later
            // The first two teeth are 1 or 2 blocks tall, the rest 2 or 3.
            int tall = k < 2 ? 1 + l.field_9229.method_43048(2) : 2 + l.field_9229.method_43048(2);
            boolean loud = k % 2 == 0;
            Casts.run(l, t -> {
                if (t < delay) return false;
                var foot = class_2338.method_49638(at);
                // if the tooth can't rise here, try one block up
                boolean up = Craft.tooth(l, p, foot, tall, 36 + l.field_9229.method_43048(14))
                    || Craft.tooth(l, p, foot.method_10084(), tall, 40);
                // now and then a short tooth off to one side
                if (l.field_9229.method_43048(5) < 2) {
                    var q = class_2338.method_49638(at.method_1019(side.method_1021(l.field_9229.method_43056() ? 1 : -1)));
                    Craft.tooth(l, p, q, 1, 30 + l.field_9229.method_43048(10));
                }
                // Foes in a box reaching 1.1 out sideways and 1.8 up and down from the tooth take
                // 8 damage and a forward shove.
                for (var x : Casts.foes(p, new class_238(at, at).method_1009(1.1, 1.8, 1.1))) if (hit.add(x)) {
                    Casts.hurt(l, p, x, 8.0f, HIT);
                    Casts.shove(x, dir.method_1021(0.25), 0.9);
                }
                Craft.puff(l, new class_2388(class_2398.field_11206,
                    class_2246.field_10102.method_9564()), at.method_1031(0, 1.2, 0), 8, 0.4, 0);
                Craft.puff(l, new class_2388(class_2398.field_11217,
                    class_2246.field_9979.method_9564()), at.method_1031(0, 0.4, 0), 10, 0.3, 0.2);
                BeastFx.burst(l, BeastFx.CHUNK, l.field_9229.method_43056() ? 3 : 4, 1.3f, at.method_1031(0, 0.4, 0), 4, 0.3, 0.16, 0.38);
                // The heavy sounds play when the main tooth rose, or on even teeth regardless.
                if (up || loud) {
                    Craft.sound(l, at, class_3417.field_14692, 0.7f, 0.6f + l.field_9229.method_43057() * 0.2f);
                    Craft.sound(l, at, class_3417.field_28033, 0.8f, 0.6f);
                }
                return true;
            });
        }
        // Returns true once the teeth are scheduled, so the cooldown starts at once.
        return true;
    }

    // Second ability
    // -------------------------------------------------------------------------------------------

    /** Casts the second ability of the main-hand item, if it has one. */
    public static boolean castSecond(class_3222 p) {
        // Matches items the same way pick does, but ignores sneaking, never falls back to the
        // first ability, and neither checks nor sets a cooldown.
        var s = p.method_6047();
        var mine = new ArrayList<Use>();
        for (var u : USES) if (s.method_31574(u.ability().item().get())) mine.add(u);
        return mine.size() > 1 && p.method_51469() instanceof class_3218 l
            && ACTIONS.get(mine.get(1).ability().id()).cast(l, p, s);
    }

    /**
     * The ink throw's cloud: for 80 ticks it blinds and slows those inside and makes mobs inside
     * stop targeting the thrower.
     */
    static void inkCloud(class_3218 l, class_1657 p, class_243 c, double r) {
        // Radius r bounds both the affected area and the scan.
        Fx.send(l, Fx.Kind.INK_SPLASH, c, (float)r); // the splash is the client's to draw
        sound(l, c, BeastSounds.INK_SPLAT.get(), 1.1f, 0.9f);
        sound(l, c, class_3417.field_15121, 1.1f, 0.6f);
        sound(l, c, class_3417.field_15095, 0.8f, 0.5f);
        Casts.run(l, t -> {
            // Acts every 10 ticks (t = 1, 11, 21, ...) on living entities within r, other than the
            // thrower.
            if (t % 10 == 1) for (var m : l.method_8390(class_1309.class,
                    new class_238(c, c).method_1014(r),
                    x -> x != p && x.method_5805() && x.method_5707(c) < r * r)) {
                // Players are skipped when p.method_7256 returns false for them.
                if (m instanceof class_1657 o && !p.method_7256(o)) continue;
                m.method_6092(new class_1293(V11.effect(class_1294.field_5919), 60));
                m.method_6092(new class_1293(V11.effect(class_1294.field_5909), 40, 1));
                if (m instanceof class_1657 bp)
                    bp.method_6092(new class_1293(V11.effect(Beasts.INKED), 60));
                // Unlike splat, a mob drops its target only when that target is the thrower.
                if (m instanceof class_1308 mob && mob.method_5968() == p) mob.method_5980(null);
            }
            // Lasts 80 ticks, like splat.
            return t >= 80;
        });
    }
}
