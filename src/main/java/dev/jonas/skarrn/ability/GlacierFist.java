/*
 * Provides the Glacier Fist sword item, registers its two abilities and listens for incoming
 * damage. rift only schedules work: a Casts.run callback raises one spire every other count along
 * a direction fixed at cast time, and each foe is hit at most once per cast. guard writes an end
 * tick under GUARD in the player's Persist data. shielded cancels damage while Relics.until
 * reports that tick not yet reached. guard's own callback bursts the shell when its counter
 * reaches 60, the same 60 added to the stored end tick, or removes the shell early if the player
 * dies or leaves the level.
 */
package dev.jonas.skarrn.ability;

import dev.jonas.skarrn.beasts.Area;
import dev.jonas.skarrn.beasts.BeastFx;
import dev.jonas.skarrn.neo.Persist;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.neoforge.common.NeoForge;
import dev.jonas.skarrn.neo.neoforge.event.entity.living.LivingIncomingDamageEvent;
import dev.jonas.skarrn.neo.v11.SwordItem;
import dev.jonas.skarrn.neo.v11.Tiers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_8103;
import net.minecraft.class_9886;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
    The Glacier Fist.
    Primary &mdash; {@code Glacier Rift}: a line of ice spires rises along the direction you face,
    hurting and slowing everything caught in them.
    Secondary &mdash; {@code Colossus Guard}: an ice shell builds around you and blocks incoming damage
    for three seconds, then bursts and hurls nearby foes away.
 */
public final class GlacierFist {

    private GlacierFist() {}

    /**
     * Binds each ability name, key slot and relic to its handler by method reference, so rift and
     * guard must keep the (level, player, stack) shape returning boolean.
     */
    static void init() {
        Abilities.add("glacier_rift", Abilities.Key.PRIMARY, Relics.GLACIER_FIST, 200, ICE, GlacierFist::rift);
        Abilities.add("colossus_guard", Abilities.Key.SECONDARY, Relics.GLACIER_FIST, 600, 0x6AA6D6, GlacierFist::guard);
        NeoForge.EVENT_BUS.addListener(GlacierFist::shielded);
    }

    /**
     * Shared colour for the rift registration and for the particle and hurt calls in both
     * abilities; guard itself registers with its own colour.
     */
    static final int ICE = 0xBFE4FF;
    /**
     * guard writes this Persist key and shielded reads it through Relics.until, so both sides must
     * use this one string.
     */
    static final String GUARD = "bestiary_guard_until";

    /**
     * The values Tiers.NETHERITE, 4 and -2.2 are passed both to the properties call and to
     * createAttributes, so a change to one should be made in both.
     */
    public static final class Fist extends SwordItem {
        Fist() {
            super(Tiers.NETHERITE,
                    Relics.props().method_66333(class_9886.field_52590, 4f, -2.2f)
                    .method_57348(SwordItem.createAttributes(Tiers.NETHERITE, 4f, -2.2f)));
        }

        @Override public void method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
            hurtEnemyOld_(stack, target, attacker);
        }

        /**
         * Raises the value read by method_32315 by 40, capped at method_32312 plus 60; for
         * example, a current value of 100 and a base of 50 give min(140, 110) = 110, so repeated
         * hits never push it past base plus 60.
         */
        private boolean hurtEnemyOld_(class_1799 stack, class_1309 target, class_1309 attacker) {
            target.method_6092(new class_1293(V11.effect(class_1294.field_5909), 40, 1));
            target.method_32317(Math.min(target.method_32315() + 40, target.method_32312() + 60));
            return V11.run(() -> super.method_7873(stack, target, attacker));
        }

        public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 display, Consumer<class_2561> add, class_1836 flag) {
            List<class_2561> tip = V11.lines(add);
            Relics.power(tip, "glacier_fist");
        }
    }

    /**
     * Returns true at once; all spires, sounds and hits happen later inside the callback, and dir
     * and at0 are captured here, so the line stays put if the player moves or turns while it
     * grows.
     */
    private static boolean rift(class_3218 level, class_3222 player, class_1799 stack) {
        class_243 dir = Casts.flat(player);
        class_243 at0 = player.method_73189();
        class_2680 ice = class_2246.field_10225.method_9564();
        // Lives across every callback run, so a foe caught by two neighbouring spires is hurt only
        // once per cast.
        Set<class_1309> struck = new HashSet<>();
        level.method_8396(null, player.method_24515(), class_3417.field_15081, class_3419.field_15248, 1.2f, 0.5f);
        level.method_8396(null, player.method_24515(), class_3417.field_49785, class_3419.field_15248, 1.0f, 0.7f);
        Fx.follow(level, Fx.Kind.FROST_GATHER, player, dir, 0);
        Casts.run(level, t -> {
            // Only odd counts act: t=1 gives dist 1, t=3 gives dist 2, and t=23 gives dist 12,
            // which returns true and ends the line.
            if (t % 2 != 1) return false;
            int dist = (t + 1) / 2;
            // Each spire stands 1.2 + dist along dir, so the first is 2.2 ahead and the twelfth
            // 13.2, before Casts.floor adjusts the point.
            class_243 at = Casts.floor(level, at0.method_1019(dir.method_1021(1.2 + dist)));
            float h = 1.6f + level.field_9229.method_43057() * 1.2f;
            float yaw = level.field_9229.method_43057() * 40 - 20;
            float lean = level.field_9229.method_43057() * 16 - 8;
            // Spawned h + 0.2 below the point, so the block starts hidden. spawn may return null,
            // in which case the rise and later sink are skipped but the hit still lands.
            PowerBlock b = PowerBlock.spawn(level, ice, at.method_1023(0, h + 0.2, 0), 46,
                    new Quaternionf().rotateY((float) Math.toRadians(yaw)).rotateX((float) Math.toRadians(lean)),
                    new Vector3f(0.9f, h, 0.9f), PowerBlock.Pivot.BOTTOM);
            if (b != null) {
                b.bright();
                b.to(at.method_1023(0, 0.15, 0), 3);
                // Uses its own counter: at u = 30 it moves the block to h + 0.4 below over 12
                // steps, and returning true ends this inner callback.
                Casts.run(level, u -> { if (u == 30) b.to(at.method_1023(0, h + 0.4, 0), 12); return u >= 30; });
            }
            BeastFx.burst(level, BeastFx.FROST, ICE, 1.1f, at.method_1031(0, 0.4, 0), 8, 0.4, 0.15, 0.3);
            // Pitch climbs 0.04 per step, from 0.64 at the first spire to 1.08 at the twelfth.
            level.method_8396(null, class_2338.method_49638(at), class_3417.field_14843, class_3419.field_15248, 0.9f, 0.6f + dist * 0.04f);
            for (class_1309 e : Casts.foes(player, at, 1.3)) {
                if (!struck.add(e)) continue;
                Casts.hurt(level, player, e, 6f, ICE);
                Combos.sandIce(level, e);
                Casts.shove(e, class_243.field_1353, 0.7);
                e.method_6092(new class_1293(V11.effect(class_1294.field_5909), 80, 2));
                // Adds 100 to the same value the melee hit raises, with no cap here, unlike the
                // min in hurtEnemyOld_.
                e.method_32317(e.method_32315() + 100);
            }
            return dist >= 12;
        });
        return true;
    }

    /**
     * The end tick is written first, so shielded starts cancelling damage on the very tick the
     * ability fires; the shell grows from 0.2 to 1.5 by 2.4 by 1.5 over 4 steps.
     */
    private static boolean guard(class_3218 level, class_3222 player, class_1799 stack) {
        Persist.of(player).method_10544(GUARD, level.method_75260() + 60);
        player.method_6092(new class_1293(V11.effect(class_1294.field_5909), 60, 5, true, false));
        PowerBlock shell = PowerBlock.spawn(level, class_2246.field_10295.method_9564(), player.method_73189(), 62,
                new Quaternionf(), new Vector3f(0.2f, 0.2f, 0.2f), PowerBlock.Pivot.BOTTOM);
        if (shell != null) shell.pose(new Quaternionf(), new Vector3f(1.5f, 2.4f, 1.5f), PowerBlock.Pivot.BOTTOM, 4);
        level.method_8396(null, player.method_24515(), class_3417.field_14843, class_3419.field_15248, 1.4f, 0.5f);
        Fx.follow(level, Fx.Kind.RIME, player, class_243.field_1353, 60);
        Casts.run(level, t -> {
            if (!player.method_5805() || player.method_51469() != level) { // dead or gone - the shell just vanishes
                if (shell != null) shell.method_31472();
                return true;
            }
            if (shell != null) shell.to(player.method_73189(), 1);
            if (t % 10 == 0) BeastFx.burst(level, BeastFx.FROST, ICE, 0.9f, player.method_73189().method_1031(0, 1.2, 0), 4, 0.8, 0.02, 0.05);
            // Before count 60, only the shell follow and a small burst every tenth count run; at
            // 60 the shell is removed, foes within 3.5 are hit, and true ends the callback.
            if (t < 60) return false;
            if (shell != null) shell.method_31472(); //                 the shell bursts
            class_243 c = player.method_73189().method_1031(0, 1, 0);
            BeastFx.burst(level, BeastFx.SHARD, ICE, 1.4f, c, 36, 0.6, 0.45, 0.35);
            level.method_8396(null, player.method_24515(), class_3417.field_15081, class_3419.field_15248, 1.6f, 0.6f);
            Area.shake(level, c, 0.2f, 6, 5);
            for (class_1309 e : Casts.foes(player, c, 3.5)) {
                Casts.hurt(level, player, e, 6f, ICE);
                // Horizontal outward direction from player to foe, scaled to 0.8; when its squared
                // length is under 1e-4, as with a foe straight above or below, normalising would
                // be unstable, so class_243.field_1353 is passed instead.
                class_243 out = e.method_73189().method_1020(player.method_73189()).method_18805(1, 0, 1);
                Casts.shove(e, out.method_1027() < 1e-4 ? class_243.field_1353 : out.method_1029().method_1021(0.8), 0.3);
                e.method_32317(e.method_32315() + 60);
            }
            return true;
        });
        return true;
    }

    /**
     * Runs for every incoming damage event, but only acts for a class_3222 whose GUARD tick has
     * not passed; sources tagged class_8103.field_42242 get through unchanged.
     */
    private static void shielded(LivingIncomingDamageEvent e) {
        if (!(e.getEntity() instanceof class_3222 player) || !Relics.until(player, GUARD)) return;
        if (e.getSource().method_48789(class_8103.field_42242)) return; // the shell holds everything else
        e.setCanceled(true);
        BeastFx.burst(player.method_51469(), BeastFx.SHARD, ICE, 0.8f, player.method_73189().method_1031(0, 1.2, 0), 5, 0.5, 0.15, 0.1);
        player.method_51469().method_8396(null, player.method_24515(), class_3417.field_14583, class_3419.field_15248, 1f, 1.2f);
    }
}
