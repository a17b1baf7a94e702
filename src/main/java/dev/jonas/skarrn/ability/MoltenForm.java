/*
 * Turns a player into a timed molten form and runs the two abilities that only work inside it.
 * Using the Effigy calls begin, which stores an absolute deadline in the player's persistent data,
 * adds attribute modifiers keyed by FORM, and puts the cooldown on the item. Each server player
 * tick checks that deadline and calls end, which removes the same modifiers, once it passes or the
 * player dies. While the form lasts, two damage listeners set targets and close attackers alight,
 * and slam and hurl run timed sequences through Casts.run; both refuse to start outside the form.
 */
package dev.jonas.skarrn.ability;

import dev.jonas.skarrn.beasts.Area;
import dev.jonas.skarrn.beasts.BeastFx;
import dev.jonas.skarrn.neo.Persist;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.neoforge.common.NeoForge;
import dev.jonas.skarrn.neo.neoforge.event.entity.living.LivingIncomingDamageEvent;
import dev.jonas.skarrn.neo.neoforge.event.tick.PlayerTickEvent;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_5134;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * MOLTEN FORM. A transformation, not a button pressed twice. Using the Effigy
 * puts you in the form for fifteen seconds: your walk leaves magma and smoke
 * under your feet, your hits set things alight, and anything that hits you up
 * close learns heat the hard way. While in it the other two abilities become
 * real: a slam around you and a molten rock thrown ahead.
 */
public final class MoltenForm {
    private MoltenForm() {}

    public static final String FORM = "molten_form";
    /**
     * Stores an absolute game time, not a countdown, so tick can compare it with the level clock
     * and compute the time left without updating it every tick.
     */
    static final String UNTIL = "bestiary_molten_until"; // long abs time - NBT holds deadlines
    /**
     * 300 ticks at 20 ticks per second; the effect begin grants lasts LENGTH + 20 = 320 ticks, one
     * second past the form.
     */
    static final int LENGTH = 20 * 15;                   // 15 seconds of form
    /**
     * 3600 ticks, three minutes; the Effigy's cooldown, also passed negated to Abilities.add for
     * the USE entry.
     */
    static final int WAIT = 20 * 60 * 3;
    static final int ORANGE = 0xFF8A2A;

    public static final class Effigy extends class_1792 {
        Effigy(class_1792.class_1793 p) { super(p); }

        /**
         * Refuses while the item is cooling down or the form is already on, so a second use can't
         * restart or stack the form. The form starts only for a server player, but the cooldown is
         * set on both sides once the checks pass.
         */
        @Override public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
            player.method_5998(hand);
            if (player.method_7357().method_7904(V11.stack(this))
                    || Relics.in(player, FORM)) return class_1269.field_5811;
            if (player instanceof class_3222 sp) begin(sp);
            player.method_7357().method_62835(V11.stack(this), WAIT);
            return class_1269.field_5812;
        }
        /**
         * Writes the tooltip through Relics.power under the "molten_effigy" key.
         */
        @Override public void method_67187(class_1799 stack, class_1792.class_9635 ctx,
                                            class_10712 display,
                                            Consumer<class_2561> add, class_1836 flag) {
            List<class_2561> lines = V11.lines(add);
            Relics.power(lines, "molten_effigy");
        }
    }

    /**
     * Registers the USE entry with no handler and two handlers that recheck the form themselves,
     * then adds the scorch, tick and struck listeners to the event bus.
     */
    static void init() {
        // USE - the Effigy's one transformation.
        Abilities.add(FORM, Abilities.Key.USE, Relics.EFFIGY, -WAIT, ORANGE, null);
        // The other two abilities, which only work while the form lasts.
        Abilities.add("magma_slam", Abilities.Key.PRIMARY, Relics.EFFIGY, 100,
                0xFFD25A, MoltenForm::slam);
        Abilities.add("magma_hurl", Abilities.Key.SECONDARY, Relics.EFFIGY, 120,
                0xFF5A1A, MoltenForm::hurl);
        NeoForge.EVENT_BUS.addListener(MoltenForm::scorch);
        NeoForge.EVENT_BUS.addListener(MoltenForm::tick);
        // Hits dealt from inside the form set the target alight.
        NeoForge.EVENT_BUS.addListener(MoltenForm::struck);
    }

    /**
     * Deadline is now plus LENGTH: at game time 1000 the form runs until 1300. Every modifier uses
     * the FORM key so end can remove it by that key. The first four use one operation, and the
     * step penalty of -0.2 uses the other.
     */
    static void begin(class_3222 player) {
        class_3218 level = player.method_51469();
        Persist.of(player).method_10544(UNTIL, level.method_75260() + LENGTH);
        Relics.modify(player, class_5134.field_47760, FORM, 0.35,
                class_1322.class_1323.field_6328);
        Relics.modify(player, class_5134.field_23721, FORM, 4.0,
                class_1322.class_1323.field_6328);
        Relics.modify(player, class_5134.field_23724, FORM, 8.0,
                class_1322.class_1323.field_6328);
        Relics.modify(player, class_5134.field_23718, FORM, 0.8,
                class_1322.class_1323.field_6328);
        // The cost: a heavier step while the form lasts.
        Relics.modify(player, class_5134.field_23719, FORM, -0.2,
                class_1322.class_1323.field_6331);
        player.method_6092(new class_1293(V11.effect(class_1294.field_5918),
                LENGTH + 20, 0, true, false));
        // Effects are centred one block above the feet.
        class_243 heart = player.method_73189().method_1031(0, 1, 0);
        BeastFx.burst(level, BeastFx.MAGMA, ORANGE, 2F, heart, 40, .8, .25, .3);
        BeastFx.burst(level, BeastFx.SMOKE, 0x2A2420, 1.2F, heart, 10, .7, .06, .12);
        level.method_8396(null, player.method_24515(), Relics.MOLTEN_ON.get(),
                class_3419.field_15248, 1.4F, 1F);
        Area.shake(level, player.method_73189(), 0.2F, 6F, 6);
    }

    /**
     * Clears the deadline, then removes the FORM modifiers from the same five attributes begin
     * changed. This list has to match begin, or a modifier would stay after the form ends.
     */
    static void end(class_3222 player) {
        Persist.of(player).method_10551(UNTIL);
        for (var a : List.of(class_5134.field_47760, class_5134.field_23721,
                class_5134.field_23724, class_5134.field_23718,
                class_5134.field_23719)) {
            Relics.unmodify(player, a, FORM);
        }
        class_3218 level = player.method_51469();
        BeastFx.burst(level, BeastFx.SMOKE, 0x3A322C, 1.2F,
                player.method_73189().method_1031(0, 1, 0), 10, .7, .06, .12);
        level.method_8396(null, player.method_24515(), Relics.MOLTEN_OFF.get(),
                class_3419.field_15248, 1.3F, 1F);
    }

    /**
     * Runs only for server players in the form. Death or a passed deadline ends the form and
     * returns before any effects are drawn. Fire is put out on every tick the form lasts.
     */
    private static void tick(PlayerTickEvent.Post e) {
        if (!(e.getEntity() instanceof class_3222 player)) return;
        if (!Relics.in(player, FORM)) return;
        if (!player.method_5805() || !Relics.until(player, UNTIL)) {
            end(player);
            return;
        }
        class_3218 level = player.method_51469();
        // No fire sticks to the bearer while the form lasts.
        player.method_5646();
        // Trail every fifth tick while grounded and moving (velocity measure above 0.002). The
        // step sound's 10-tick check sits inside the 5-tick one, so it plays on ticks 10, 20, 30
        // and so on, every other trail.
        if (player.method_24828() && player.method_18798().method_37268() > 0.002
                && player.field_6012 % 5 == 0) {
            BeastFx.burst(level, BeastFx.MAGMA, ORANGE, 0.9F,
                    player.method_73189().method_1031(0, .05, 0), 3, .25, .02, .05);
            BeastFx.one(level, BeastFx.SMOKE, 0x3A322C, 1.2F,
                    player.method_73189().method_1031(0, .2, 0), new class_243(0, .03, 0));
            if (player.field_6012 % 10 == 0)
                level.method_8396(null, player.method_24515(), Relics.MOLTEN_STEP.get(),
                        class_3419.field_15248, 1F, .9F + level.field_9229.method_43057() * .2F);
        }
        // Embers rise from head height every eighth tick.
        if (player.field_6012 % 8 == 0)
            BeastFx.one(level, BeastFx.EMBER, ORANGE, .8F,
                    player.method_73189().method_1031(0, 1.6, 0), new class_243(0, .05, 0));
        // The direction from the body yaw is scaled by -0.45 times the player's scale to point
        // behind. It is then lifted to 85% of the player's height.
        if (player.field_6012 % 6 == 0) {
            // A thin curl of smoke rising from behind the shoulders.
            class_243 back = class_243
                    .method_1030(0, player.field_6283).method_1021(-0.45 * player.method_55693());
            BeastFx.one(level, BeastFx.SMOKE, 0x3A322C, 1.3F,
                    player.method_73189().method_1019(back).method_1031(0, player.method_17682() * .85, 0),
                    new class_243(0, .06, 0));
        }
        // A warning, once, two seconds before the form runs out.
        long left = Persist.of(player).method_68080(UNTIL, 0) - level.method_75260();
        // Exact equality, so the warning plays only on the tick when 40 ticks, two seconds,
        // remain.
        if (left == 40) {
            level.method_8396(null, player.method_24515(), class_3417.field_15102,
                    class_3419.field_15248, 0.6F, 0.6F);
        }
    }

    /** Answer with fire when you hit: whatever the form strikes catches alight. */
    private static void struck(LivingIncomingDamageEvent e) {
        // Only hits whose attacking entity is a player count.
        if (!(e.getSource().method_5526() instanceof class_1657 attacker)) return;
        // Runs on the server side only, and only while the attacker is in the form.
        if (!Relics.in(attacker, FORM) || attacker.method_73183().method_8608()) return;
        e.getEntity().method_5639(4);
    }

    // -- The abilities, valid only inside the form (Abilities calls these) --

    /** PRIMARY: a slam after a short windup - fire, damage and knockback all
     *  around you. */
    public static final String SLAM = "molten_slam";
    /**
     * Ticks between pressing slam and the impact.
     */
    static final int WINDUP = 8;

    private static boolean slam(class_3218 level, class_3222 player,
                                 class_1799 stack) {
        // Refused outside the form or while a slam is already charging. The SLAM modifier of 0.001
        // serves as the charging flag, so it must be removed on every exit from the loop below.
        if (!Relics.in(player, FORM) || Relics.in(player, SLAM)) return false;
        Relics.modify(player, class_5134.field_47760, SLAM, 0.001,
                class_1322.class_1323.field_6328); // a near no-op marker: we use it as the "charging" flag
        level.method_8396(null, player.method_24515(), Relics.MOLTEN_WINDUP.get(),
                class_3419.field_15248, 1.2F, 1F);
        // Lasts WINDUP + 4 = 12 ticks at amplifier 3, covering the windup.
        player.method_6092(new class_1293(V11.effect(class_1294.field_5909), WINDUP + 4, 3, true, false));
        // The callback gets the loop's age and returns true to stop. Strike lands at age 8 and the
        // flag clears at age 14.
        Casts.run(level, age -> {
            // If the player dies, changes level or leaves the form, the flag is still cleared so
            // later slams aren't blocked.
            if (!player.method_5805() || player.method_51469() != level || !Relics.in(player, FORM)) {
                Relics.unmodify(player, class_5134.field_47760, SLAM);
                return true;
            }
            if (age == WINDUP) strike(level, player);
            if (age >= WINDUP + 6) {
                Relics.unmodify(player, class_5134.field_47760, SLAM);
                return true;
            }
            return false;
        });
        return true;
    }

    private static void strike(class_3218 level, class_3222 player) {
        var at = player.method_73189();
        // The impact: a shockwave, the heaviest shake, and a ring of fire.
        Fx.send(level, Fx.Kind.SLAM, at, 1.3F);
        Area.shake(level, at, 0.4F, 10F, 8);
        level.method_8396(null, player.method_24515(), Relics.MOLTEN_SLAM.get(),
                class_3419.field_15248, 1.6F, 1F);
        BeastFx.ring(level, 0x5A3A2A, at, 5, 28);
        // Twenty-four flames at 15-degree steps on a 1.2-block circle, each moving outward at
        // 0.35.
        for (int i = 0; i < 24; i++) {
            double a = i * Math.PI * 2 / 24;
            BeastFx.one(level, BeastFx.FIRE, ORANGE, 1.6F,
                    at.method_1031(Math.cos(a) * 1.2, 0.2, Math.sin(a) * 1.2),
                    new class_243(Math.cos(a) * .35, .08, Math.sin(a) * .35));
        }
        // Hits every foe Casts.foes returns within 4.5 of the impact point.
        for (class_1309 e : Casts.foes(player, at, 4.5)) {
            Combos.burn(level, player, e); // the slam is also an igniter
            Casts.hurt(level, player, e, 8F, ORANGE);
            e.method_5639(5);
            // Horizontal offset from the centre. A foe standing on the centre (squared length
            // under 1e-4) gets a zero direction instead of normalising a zero vector. Any other
            // foe is pushed away along a unit direction scaled to 0.9.
            class_243 out = e.method_73189().method_1020(at)
                    .method_18805(1, 0, 1);
            Casts.shove(e, out.method_1027() < 1e-4
                    ? class_243.field_1353 : out.method_1029().method_1021(0.9), 0.55);
        }
    }

    /** SECONDARY: the far throw - a molten rock lobbed long, bursting where
     *  it lands. */
    private static boolean hurl(class_3218 level, class_3222 player,
                                 class_1799 stack) {
        // Aims along the look vector for up to 22 blocks. On a miss, the target is Casts.floor at
        // the 22-block point; on a hit, it is the hit position.
        if (!Relics.in(player, FORM)) return false;
        class_243 eye = player.method_33571();
        class_243 look = player.method_5720();
        var hit = level.method_17742(new class_3959(eye,
                eye.method_1019(look.method_1021(22)),
                class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348, player));
        class_243 to = hit.method_17783()
                == class_239.class_240.field_1333
                ? Casts.floor(level, eye.method_1019(look.method_1021(22))) : hit.method_17784();
        // The rock rides an arc from the shoulder to where it lands, tumbling
        // on the way.
        class_243 from = player.method_73189().method_1031(0, player.method_17682() * .9, 0);
        // Flight time is span × 1.1 ticks, at least 8, and the arc height is 1.5 + span × 0.18. A
        // 20-block throw takes 22 ticks and peaks 5.1 blocks up. The rock's life is air + 4 ticks,
        // so it outlives the flight and is removed on landing.
        double span = from.method_1022(to);
        int air = Math.max(8, (int) (span * 1.1));
        double arc = 1.5 + span * 0.18;
        var rock = PowerBlock.spawn(level, class_2246.field_10092
                .method_9564(), from, air + 4, new Quaternionf(),
                new Vector3f(0.8F, 0.8F, 0.8F), PowerBlock.Pivot.CENTRE);
        // Spawn can return null; every later rock call checks for that, and the flight and impact
        // run without it.
        if (rock != null) rock.bright();
        level.method_8396(null, player.method_24515(), Relics.MOLTEN_WINDUP.get(),
                class_3419.field_15248, 1F, 1.3F);
        level.method_8396(null, player.method_24515(), class_3417.field_14970,
                class_3419.field_15248, 1F, .6F);
        Casts.run(level, age -> {
            // f runs from 0 to 1 over air ticks. The lift arc × 4 × f × (1 − f) is zero at both
            // ends and reaches arc at f = 0.5.
            double f = Math.min(1.0, age / (double) air);
            var pos = from.method_35590(to, f).method_1031(0, arc * 4 * f * (1 - f), 0);
            if (rock != null) {
                rock.to(pos, 1);
                rock.pose(new Quaternionf().rotateXYZ(age * 0.35F, age * 0.2F, 0),
                        new Vector3f(0.8F, 0.8F, 0.8F),
                        PowerBlock.Pivot.CENTRE, 1);
            }
            BeastFx.one(level, BeastFx.FIRE, 0xFFFFFF, 1.1F, pos,
                    class_243.field_1353);
            if (age % 2 == 0)
                BeastFx.one(level, BeastFx.SMOKE, 0x3A322C, 1.2F, pos,
                        new class_243(0, .03, 0));
            // Until f reaches 1, the loop keeps flying. The impact then runs once and returns true
            // to end it.
            if (f < 1.0) return false;
            if (rock != null) rock.method_31472();
            Fx.send(level, Fx.Kind.FIRE_BURST, to, 1.2F);
            BeastFx.burst(level, BeastFx.MAGMA, ORANGE, 1.6F, to.method_1031(0, .3, 0),
                    24, .6, .3, .4);
            level.method_8396(null, class_2338.method_49638(to), Relics.MOLTEN_SLAM.get(),
                    class_3419.field_15248, 1.2F, 1.4F);
            // Foes within 3 blocks of the landing point are ignited, hurt for 7 and set alight.
            for (class_1309 e : Casts.foes(player, to, 3.0)) {
                Combos.burn(level, player, e);
                Casts.hurt(level, player, e, 7F, ORANGE);
                e.method_5639(5);
            }
            return true;
        });
        return true;
    }

    /**
     * Applies to a player in the form being hit on the server side by a living entity other than
     * themselves.
     */
    private static void scorch(LivingIncomingDamageEvent e) {
        if (!(e.getEntity() instanceof class_1657 player)) return;
        if (player.method_73183().method_8608() || !Relics.in(player, FORM)) return;
        if (!(e.getSource().method_5526() instanceof class_1309 attacker)) return;
        if (attacker == player) return;
        // The form seen outside: you burn what reaches you, up close.
        if (attacker.method_5858(player) < 16) {
            attacker.method_5639(4);
            if (player.method_73183() instanceof class_3218 level)
                BeastFx.burst(level, BeastFx.FLAME, ORANGE, 1F,
                        attacker.method_73189().method_1031(0, attacker.method_17682() * .6, 0), 6, .3, .08, .1);
        }
    }
}
