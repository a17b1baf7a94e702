/*
 * Runs a timed form started by the pearl. begin stores an end tick under UNTIL, adds two attribute
 * modifiers under the FORM id, applies an effect for LENGTH ticks and clears mob targets. Four
 * listeners use Relics.in(player, FORM) to test whether the form is on: they keep it going, block
 * damage, block attacks and block new targeting. tick calls end when the player dies or UNTIL has
 * expired. end removes the key, the modifiers and the effect, then pushes nearby foes outward.
 */
package dev.jonas.skarrn.ability;

import dev.jonas.skarrn.beasts.BeastFx;
import dev.jonas.skarrn.beasts.Beasts;
import dev.jonas.skarrn.neo.Persist;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.neoforge.common.NeoForge;
import dev.jonas.skarrn.neo.neoforge.event.entity.living.LivingChangeTargetEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.living.LivingIncomingDamageEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.player.AttackEntityEvent;
import dev.jonas.skarrn.neo.neoforge.event.tick.PlayerTickEvent;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4140;
import net.minecraft.class_5134;
import net.minecraft.class_8103;

/**
    The Ink Form, entered through the Deep Pearl.
    While it lasts you are invisible, faster, can't be damaged or targeted, and can't attack;
    nearby foes are hurt and blinded as you pass, and the form ends with a push outward.
 */
public final class InkForm {

    private InkForm() {}

    /**
     * Serves as the ability name and as the modifier id, so Relics.in, modify and unmodify all key
     * off this one string.
     */
    public static final String FORM = "ink_form";

    static final String UNTIL = "bestiary_ink_until";
    /**
     * Both the end tick and the effect in begin use this length, so they run out together.
     */
    static final int LENGTH = 80;
    /**
     * Passed to Abilities as -WAIT with a null handler, while Pearl sets WAIT itself as its
     * cooldown and starts the form directly.
     */
    static final int WAIT = 1800;
    static final int INK = 0x6A3A8A;

    static void init() {
        Abilities.add(FORM, Abilities.Key.USE, Relics.DEEP_PEARL, -WAIT, INK, null);
        NeoForge.EVENT_BUS.addListener(InkForm::tick);
        NeoForge.EVENT_BUS.addListener(InkForm::untouchable);
        NeoForge.EVENT_BUS.addListener(InkForm::noBlows);
        NeoForge.EVENT_BUS.addListener(InkForm::unseen);
    }

    public static final class Pearl extends class_1792 {
        Pearl(class_1792.class_1793 p) { super(p); }
        /**
         * method_5998(hand) runs before the checks, so it happens even on a refused use; a player
         * already on cooldown or in the form gets field_5811 back. The cooldown is set whether or
         * not the player is a class_3222, but begin runs only for one.
         */
        @Override public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
            player.method_5998(hand);
            if (player.method_7357().method_7904(V11.stack(this)) || Relics.in(player, FORM)) return class_1269.field_5811;
            if (player instanceof class_3222 sp) begin(sp);
            player.method_7357().method_62835(V11.stack(this), WAIT);
            return class_1269.field_5812;
        }

        public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 display, Consumer<class_2561> add, class_1836 flag) {
            List<class_2561> tip = V11.lines(add);
            Relics.power(tip, "deep_pearl");
        }
    }

    /**
     * With the level at tick 1000, the form lasts until 1080. Each change made here is reversed in
     * end, and lose runs at once so mobs already chasing the player drop it.
     */
    static void begin(class_3222 player) {
        class_3218 level = player.method_51469();
        Persist.of(player).method_10544(UNTIL, level.method_75260() + LENGTH);
        Relics.modify(player, class_5134.field_47760, FORM, 0.001, class_1322.class_1323.field_6328);
        Relics.modify(player, class_5134.field_23719, FORM, 0.6, class_1322.class_1323.field_6331);
        player.method_6092(new class_1293(V11.effect(class_1294.field_5905), LENGTH, 0, true, false));
        BeastFx.burst(level, BeastFx.INK, 0x1A0A1E, 1.2f, player.method_73189().method_1031(0, 1, 0),
                16, 0.6, 0.12, 0.1);
        level.method_8396(null, player.method_24515(), class_3417.field_15121, class_3419.field_15248, 1.6f, 0.6f);
        lose(player, level);
    }

    // makes mobs within 32 blocks drop the player as their target
    private static void lose(class_3222 player, class_3218 level) {
        // Matches a mob whose target is the player, or whose class_4140.field_22355 memory holds
        // the player. For each one it clears the target and that memory, clears method_6065 only
        // when that points to the player, then calls method_6340.
        for (class_1308 m : level.method_8390(class_1308.class, player.method_5829().method_1014(32), mob ->
                mob.method_5968() == player
                || mob.method_18868().method_18896(class_4140.field_22355)
                        && mob.method_18868().method_18904(class_4140.field_22355).orElse(null) == player)) {
            m.method_5980(null);
            m.method_18868().method_18875(class_4140.field_22355);
            if (m.method_6065() == player) m.method_6015(null);
            m.method_5942().method_6340();
        }
    }

    // nothing may pick a player in ink form as a new target
    private static void unseen(LivingChangeTargetEvent o) {
        // Works with lose: lose clears existing targets when the form starts and every fifth tick,
        // and this stops new ones.
        if (o.getNewAboutToBeSetTarget() instanceof class_1657 p && Relics.in(p, FORM))
            o.setCanceled(true);
    }

    /**
     * Removing UNTIL first means Relics.until no longer reports the form active; the outward push
     * uses a 0.7 step and 0.25, like the guard burst in GlacierFist.
     */
    static void end(class_3222 player) {
        Persist.of(player).method_10551(UNTIL);
        Relics.unmodify(player, class_5134.field_47760, FORM);
        Relics.unmodify(player, class_5134.field_23719, FORM);
        player.method_6016(V11.effect(class_1294.field_5905));
        class_3218 level = player.method_51469();
        class_243 c = player.method_73189().method_1031(0, 1, 0);
        BeastFx.burst(level, BeastFx.INK, 0x1A0A1E, 1.2f, c, 14, 0.5, 0.3, 0.2);
        level.method_8396(null, player.method_24515(), class_3417.field_15121, class_3419.field_15248, 1.4f, 1f);
        for (class_1309 e : Casts.foes(player, c, 3.5)) {
            class_243 out = e.method_73189().method_1020(player.method_73189()).method_18805(1, 0, 1);
            Casts.shove(e, out.method_1027() < 1e-4 ? class_243.field_1353 : out.method_1029().method_1021(0.7), 0.25);
            e.method_6092(new class_1293(V11.effect(class_1294.field_5919), 60));
        }
    }

    /**
     * The end check comes before any effect, so a dead or expired player gets end and no further
     * hits that tick.
     */
    private static void tick(PlayerTickEvent.Post o) {
        if (!(o.getEntity() instanceof class_3222 player)) return;
        if (!Relics.in(player, FORM)) return;
        if (!player.method_5805() || !Relics.until(player, UNTIL)) { end(player); return; }
        class_3218 level = player.method_51469();
        class_243 c = player.method_73189().method_1031(0, 0.8, 0);
        BeastFx.burst(level, BeastFx.INK, 0x1A0A1E, 0.9f, c, 2, 0.45, 0.02, 0.02);
        // field_6012 drives three cadences: an extra particle every third value, the area hit
        // every tenth, and lose every fifth.
        if (player.field_6012 % 3 == 0) BeastFx.one(level, BeastFx.INK, INK, 0.8f, c, new class_243(0, 0.02, 0));

        if (player.field_6012 % 10 == 0) {
            for (class_1309 e : Casts.foes(player, c, 1.8)) {
                Casts.hurt(level, player, e, 2f, INK);
                e.method_6092(new class_1293(V11.effect(class_1294.field_5919), 50));
                // Only player foes also get Beasts.INKED for 60; every foe in range gets the
                // 50-long effect and 2 damage.
                if (e instanceof class_1657 other) other.method_6092(new class_1293(V11.effect(Beasts.INKED), 60));
            }
        }

        player.field_6017 = 0; // no fall damage builds up while in ink form
        if (player.field_6012 % 5 == 0) lose(player, level);
    }

    /**
     * Unlike GlacierFist.shielded, this matches any class_1657 rather than only class_3222, skips
     * entities whose level reports method_8608, and lets class_8103.field_42242 sources through.
     */
    private static void untouchable(LivingIncomingDamageEvent o) {
        if (o.getEntity() instanceof class_1657 p && !p.method_73183().method_8608()
                && Relics.in(p, FORM) && !o.getSource().method_48789(class_8103.field_42242))
            o.setCanceled(true);
    }

    private static void noBlows(AttackEntityEvent o) {
        if (Relics.in(o.getEntity(), FORM)) o.setCanceled(true); // ink doesn't punch
    }
}
