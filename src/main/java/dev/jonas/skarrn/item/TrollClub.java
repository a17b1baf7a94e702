/*
 * Heavy club item with fixed attack attributes that hinders players who are not strong enough for
 * it. strong and dragged are the shared checks: a player holding the club in the main hand without
 * the molten_form relic or a passing MIGHTY test is dragged. Once register has added the
 * listeners, dragged players have their attacks cancelled with a message and get a speed penalty.
 * While they move on the ground, they also leave block particles and scrape sounds behind them.
 * Landed hits cost durability and throw dust and a slam sound from the block under the target.
 */
package dev.jonas.skarrn.item;

import dev.jonas.skarrn.ability.Relics;
import dev.jonas.skarrn.folk.FolkSounds;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.neoforge.common.NeoForge;
import dev.jonas.skarrn.neo.neoforge.event.entity.player.AttackEntityEvent;
import dev.jonas.skarrn.neo.neoforge.event.tick.PlayerTickEvent;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_5134;
import net.minecraft.class_9274;
import net.minecraft.class_9285;

public class TrollClub extends class_1792 {
    /** Replaceable check for players strong enough to wield the club freely. */
    public static Predicate<class_1657> MIGHTY = p -> false;

    /**
     * Fixed id of the speed modifier, which lets tick look it up, avoid adding it twice and remove
     * it again.
     */
    private static final class_2960 SLOW = class_2960.method_60655("bestiary", "troll_club_drag");

    public TrollClub(class_1792.class_1793 props) {
        // Stack size 1, durability 900, and main-hand flat bonuses of +13 attack damage, -3.4
        // attack speed and +1.2 knockback.
        super(props.method_7889(1).method_7895(900).method_57348(
                class_9285.method_57480()
                        .method_57487(class_5134.field_23721, new class_1322(field_8006, 13.0, class_1322.class_1323.field_6328), class_9274.field_49217)
                        .method_57487(class_5134.field_23723, new class_1322(field_8001, -3.4, class_1322.class_1323.field_6328), class_9274.field_49217)
                        .method_57487(class_5134.field_23722, new class_1322(class_2960.method_60655("bestiary", "troll_club_knock"), 1.2, class_1322.class_1323.field_6328), class_9274.field_49217)
                        .method_57486()));
    }

    public static boolean strong(class_1657 p) {
        return Relics.in(p, "molten_form") || MIGHTY.test(p);
    }

    public static boolean dragged(class_1309 e) {
        // Only players are ever dragged, and only by the item in the main hand; a club in the off
        // hand does not count.
        return e instanceof class_1657 p && p.method_6047().method_7909() instanceof TrollClub && !strong(p);
    }

    @Override
    public void method_7873(class_1799 stack, class_1309 target, class_1309 by) {
        hurtEnemyOld_(stack, target, by);
    }

    private boolean hurtEnemyOld_(class_1799 stack, class_1309 target, class_1309 by) {
        return true;
    }

    @Override
    public void method_59978(class_1799 stack, class_1309 target, class_1309 by) {
        // Each landed hit costs one durability point, charged against the attacker's main hand.
        stack.method_7970(1, by, class_1304.field_6173);
        // Particles and sound are produced only when the attacker is on a server level.
        if (by.method_73183() instanceof class_3218 l) {
            class_2680 under = l.method_8320(target.method_24515().method_10074());
            // When the block under the target is air, no particles are spawned, but the slam sound
            // below still plays.
            if (!under.method_26215()) {
                l.method_65096(new class_2388(class_2398.field_11217, under),
                        target.method_23317(), target.method_23318() + 0.1, target.method_23321(), 18, 0.5, 0.05, 0.5, 0.1);
            }
            l.method_8396(null, target.method_24515(), FolkSounds.TROLL_SLAM.get(), by.method_5634(), 0.8f, 1.1f);
        }
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 ctx, class_10712 display, Consumer<class_2561> adder, class_1836 flag) {
        List<class_2561> lines = V11.lines(adder);
        lines.add(class_2561.method_43471("item.bestiary.troll_club.desc").method_27692(class_124.field_1080));
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(TrollClub::attack);
        NeoForge.EVENT_BUS.addListener(TrollClub::tick);
    }

    private static void attack(AttackEntityEvent e) {
        // Cancelling the event stops the attack outright for dragged players; only server players
        // get the message, shown in the action bar.
        if (!dragged(e.getEntity())) return;
        e.setCanceled(true);
        if (e.getEntity() instanceof class_3222 sp) {
            sp.method_7353(class_2561.method_43471("item.bestiary.troll_club.heavy"), true);
        }
    }

    private static void tick(PlayerTickEvent.Post e) {
        class_1657 p = e.getEntity();
        class_1324 speed = p.method_5996(class_5134.field_23719);
        boolean drag = dragged(p);
        if (speed != null) {
            // The modifier is checked every tick, so the penalty is added once and removed as soon
            // as the player is no longer dragged; -0.35 on the total multiplies speed by 0.65.
            if (drag && speed.method_6199(SLOW) == null) {
                speed.method_26835(new class_1322(SLOW, -0.35, class_1322.class_1323.field_6331));
            } else if (!drag && speed.method_6199(SLOW) != null) {
                speed.method_6200(SLOW);
            }
        }
        // Speed upkeep above runs every tick, but the scrape effects run only on the server, for
        // dragged players, and on every third tick of their age.
        if (!drag || !(p.method_73183() instanceof class_3218 l) || p.field_6012 % 3 != 0) return;
        class_243 v = p.method_18798();
        // A squared velocity below 4e-4, which is a speed under 0.02 blocks per tick, or being off
        // the ground skips the scrape.
        if (v.method_37268() < 4e-4 || !p.method_24828()) return;
        // scrape particles under the tip of the trailing club.
        float r = p.field_6283 * 0.017453292F;
        // r is the body yaw in radians; back points behind the body and side off to one side, both
        // flat. For example, yaw 0 gives back (0,0,-1) and side (-1,0,0).
        class_243 back = new class_243(class_3532.method_15374(r), 0, -class_3532.method_15362(r));
        class_243 side = new class_243(-class_3532.method_15362(r), 0, -class_3532.method_15374(r));
        // The tip is 1.1 blocks behind and 0.35 blocks to the side of the player's position.
        class_243 tip = p.method_73189().method_1019(back.method_1021(1.1)).method_1019(side.method_1021(0.35));
        // Samples the block 0.2 below the feet at the tip; if that block is air, neither particles
        // nor sound follow.
        class_2680 st = l.method_8320(class_2338.method_49637(tip.field_1352, p.method_23318() - 0.2, tip.field_1350));
        if (st.method_26215()) return;
        l.method_65096(new class_2388(class_2398.field_11217, st), tip.field_1352, p.method_23318() + 0.05, tip.field_1350, 3, 0.15, 0.03, 0.15, 0.04);
        // Because 12 is a multiple of 3, the sound plays on every fourth particle burst.
        if (p.field_6012 % 12 == 0) l.method_43128(null, tip.field_1352, p.method_23318(), tip.field_1350, FolkSounds.TROLL_SCRAPE.get(), p.method_5634(), 0.4f, 1.1f);
    }
}
