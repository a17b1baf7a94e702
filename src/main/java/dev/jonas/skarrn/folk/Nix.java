/*
 * Runs a water-dwelling mob that sells and buys items through a trade screen and fights whatever
 * it targets. Each server tick in method_5958 restocks offers once per game day, pauses combat
 * while a customer is trading, then picks one action in order: keep holding a grabbed target,
 * throw a trident, grab, swipe, or wander. method_5958 stores the steering goal `to`, and
 * method_6091 reads it, swimming toward it in water and handing it to navigation on land. HOLD and
 * THROWN keep the game tick of the last grab and throw, so holdTime and thrownTime give elapsed
 * ticks.
 */
package dev.jonas.skarrn.folk;

import dev.jonas.skarrn.bestiary.Bestiary;
import dev.jonas.skarrn.neo.Nbt;
import dev.jonas.skarrn.neo.V11;

import javax.annotation.Nullable;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1266;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1313;
import net.minecraft.class_1314;
import net.minecraft.class_1315;
import net.minecraft.class_1399;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1685;
import net.minecraft.class_1728;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_1847;
import net.minecraft.class_1914;
import net.minecraft.class_1915;
import net.minecraft.class_1916;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_2520;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3486;
import net.minecraft.class_3532;
import net.minecraft.class_3730;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;
import net.minecraft.class_5819;
import net.minecraft.class_9306;

// Water creature that trades with players, grabs targets in the water and
// throws tridents at them from range.
public class Nix extends class_1314 implements class_1915 {

    /** Only the current customer can keep interacting, and only while she is alive. */
    public boolean method_65125(class_1657 p) {
        // True only for the player stored in `trading`; any other player, or the same player after
        // method_5805 turns false, gets false.
        return method_8257() == p && method_5805();
    }

    /**
     * Stores the game tick of the latest grab; holdTime subtracts it from the current tick.
     */
    private static final class_2940<Integer> HOLD = class_2945.method_12791(Nix.class, class_2943.field_13327);
    /**
     * Stores the game tick of the latest throw; once 50 or more ticks (THROWN_T) have passed,
     * method_5958 lets her throw or swipe again.
     */
    private static final class_2940<Integer> THROWN = class_2945.method_12791(Nix.class, class_2943.field_13327);
    public static final int GRAB_T = 8;
    public static final int THROWN_T = 50;

    /**
     * Entity being dragged; while it is non-null, method_5958 runs only the hold branch and
     * returns.
     */
    @Nullable private class_1309 held;
    /**
     * Ticks of the current hold, reset to 0 on each grab; past 100 the hold ends.
     */
    private int holding;
    /**
     * Ticks before another grab is allowed, set to 100 whenever a hold ends.
     */
    private int letGo;
    /**
     * Melee cooldown, set to 22 after each swipe.
     */
    private int swipe;
    /**
     * Throw cooldown, set to 80 by throwAt; because thrownOut needs only 50 ticks, this longer
     * wait decides when the next throw comes.
     */
    private int throwWait;
    /**
     * Point method_6091 steers toward: the target's position, a random water spot, or the nearest
     * water found on land.
     */
    @Nullable private class_243 to;
    @Nullable private class_1657 trading;
    @Nullable private class_1916 offers;
    /**
     * Game day of the last restock; -1 means no day matches it yet.
     */
    private long stocked = -1L;
    private int nextLook; // land: tick before which no new water search starts

    public Nix(class_1299<? extends Nix> t, class_1937 level) {
        super(t, level);
        this.field_6194 = 10;
    }

    public static class_5132.class_5133 attributes() {
        return method_26828()
                .method_26868(class_5134.field_23716, 30.0)
                .method_26868(class_5134.field_23721, 5.0)
                .method_26868(class_5134.field_23719, 0.2)
                .method_26868(class_5134.field_23717, 20.0)
                .method_26868(class_5134.field_51578, 1.0);
    }

    public static boolean spawns(class_1299<Nix> t, class_5425 level,
                                 class_3730 r, class_2338 pos, class_5819 rand) {
        return level.method_8316(pos).method_15767(class_3486.field_15517)
                && level.method_8316(pos.method_10074()).method_15767(class_3486.field_15517);
    }

    @Override
    public class_1315 method_5943(class_5425 level, class_1266 d,
                                  class_3730 r, @Nullable class_1315 data) {
        // Any spawn reason other than these two triggers method_5971 before the usual setup.
        if (r != class_3730.field_16459 && r != class_3730.field_16472) method_5971();
        return super.method_5943(level, d, r, data);
    }

    @Override
    protected void method_5693(class_2945.class_9222 data) {
        super.method_5693(data);
        data.method_56912(HOLD, -1000); // far in the past, so no hold or throw counts as recent
        data.method_56912(THROWN, -1000);
    }

    @Override
    public class_1269 method_5992(class_1657 player, class_1268 hand) {
        // Opens trade only if she is not targeting this player and no other customer is active, so
        // a second player falls through to the default.
        if (method_5805() && method_5968() != player && (trading == null || trading == player)) {
            // Only on this side of the method_8608 check is the customer set, navigation stopped
            // and the offer screen opened; the other side just reports the same result.
            if (!method_73183().method_8608()) {
                method_8259(player);
                method_5942().method_6340();
                method_17449(player, method_5476(), 0);
            }
            return class_1269.field_5812;
        }
        return super.method_5992(player, hand);
    }

    private static class_1914 sell(class_1799 what, int emeralds, int uses) {
        // Customer pays `emeralds` emeralds for `what`; up to `uses` times, 5 xp, price multiplier
        // 0.05.
        return new class_1914(new class_9306(class_1802.field_8687, emeralds), what, uses, 5, 0.05f);
    }

    private static class_1914 buy(class_1792 fish, int count, int uses) {
        // Customer hands over `count` of `fish` for a single emerald, worth 2 xp instead of 5.
        return new class_1914(new class_9306(fish, count), new class_1799(class_1802.field_8687), uses, 2, 0.05f);
    }

    /**
     * Builds a fresh list of four buys then nine sells; the last sells the same item throwAt
     * launches, for 32 emeralds, once.
     */
    private static class_1916 wares() {
        class_1916 o = new class_1916();
        o.add(buy(class_1802.field_8429, 6, 16));
        o.add(buy(class_1802.field_8209, 4, 16));
        o.add(buy(class_1802.field_8846, 2, 12));
        o.add(buy(class_1802.field_8323, 2, 8));
        o.add(sell(new class_1799(class_1802.field_8662, 4), 2, 12));
        o.add(sell(new class_1799(class_1802.field_8434, 4), 3, 12));
        o.add(sell(new class_1799(class_1802.field_20404, 4), 3, 12));
        o.add(sell(new class_1799(class_1802.field_8305, 2), 5, 8));
        o.add(sell(new class_1799(class_1802.field_8535), 8, 4));
        o.add(sell(class_1844.method_57400(class_1802.field_8574, class_1847.field_8994), 5, 6));
        o.add(sell(class_1844.method_57400(class_1802.field_8574, class_1847.field_9001), 9, 4));
        o.add(sell(new class_1799(class_1802.field_8864), 8, 4));
        o.add(sell(new class_1799(class_1802.field_8547), 32, 1));
        return o;
    }

    @Override public void method_8259(@Nullable class_1657 player) { this.trading = player; }
    @Nullable @Override public class_1657 method_8257() { return trading; }
    @Override public class_1916 method_8264() {
        // Offers are created lazily on first request, and again after a load whose parse failed
        // left them null.
        if (offers == null) offers = wares();
        return offers;
    }
    /**
     * Ignores incoming lists; only wares() or a loaded tag sets the offers.
     */
    @Override public void method_8261(class_1916 o) { }

    @Override public void method_8262(class_1914 offer) {
        offer.method_8244();
        method_5783(class_3417.field_14590, 1.0f, 1.3f);
        if (method_8257() instanceof class_3222 sp)
            Bestiary.grant(sp, "nix_trade");
    }
    @Override public void method_8258(class_1799 stack) { }
    @Override public int method_19269() { return 0; }
    @Override public void method_19271(int xp) { }
    @Override public boolean method_19270() { return false; }
    @Override public class_3414 method_18010() { return class_3417.field_14590; }

    @Override public boolean method_38069() { return method_73183().method_8608(); }

    /**
     * Elapsed ticks since the stored tick plus the partial tick; at game tick 1000 with HOLD 990
     * and pt 0.5 this gives 10.5.
     */
    public float holdTime(float pt) { return (int) method_73183().method_75260() - field_6011.method_12789(HOLD) + pt; }
    public float thrownTime(float pt) { return (int) method_73183().method_75260() - field_6011.method_12789(THROWN) + pt; }
    public boolean holding() { return held != null; }

    @Override
    protected void method_5959() {
        // Retaliate against whatever hurts her.
        field_6185.method_6277(1, new class_1399(this));
    }

    @Override
    protected void method_5958(class_3218 level) {
        super.method_5958(level);
        // A day is 24000 ticks, so at 50000 day is 2; offers restock when the value changes and
        // also the first time they exist.
        long day = method_73183().method_8532() / 24000L;
        if (offers != null && day != stocked) {
            stocked = day;
            for (class_1914 o : offers) o.method_19275();
        }
        // Ends trading when the customer dies, is over 8 blocks away (squared 64), or no longer
        // has a class_1728 screen open.
        if (trading != null && (!trading.method_5805() || trading.method_5858(this) > 64.0 || !(trading.field_7512 instanceof class_1728)))
            trading = null;
        if (trading != null) {
            // With a customer present she faces them, stops moving, clears her goal and skips
            // every combat step below.
            method_5988().method_6226(trading, 30f, 30f);
            method_5942().method_6340();
            to = null;
            return;
        }
        class_1309 target = method_5968();
        // Drop targets that died, are past 32 blocks or can't be hurt.
        if (target != null && (!target.method_5805() || target.method_5858(this) > 1024.0
                || target instanceof class_1657 p && p.method_31549().field_7480)) {
            target = null;
            method_5980(null);
        }
        // Cooldowns count down only when no customer is trading, because the trading branch
        // returns before this point.
        if (letGo > 0) letGo--;
        if (swipe > 0) swipe--;
        if (throwWait > 0) throwWait--;
        if (held != null) {
            holding++;
            // Release happens on death, distance over 4, or over 100 held ticks; letGo then blocks
            // regrabbing for 100 ticks.
            if (!held.method_5805() || held.method_5739(this) > 4.0F || holding > 100) {
                held = null;
                letGo = 100;
            } else {
                // Anchor point 0.9 above her and 0.6 ahead along her yaw.
                class_243 drag = method_73189().method_1031(0.0, 0.9, 0.0)
                        .method_1019(class_243.method_1030(0f, method_36454()).method_1021(0.6));
                // Pulls the held entity 40% of the way to the anchor each tick plus 0.06 downward;
                // 1 block off gives 0.4 toward it.
                held.method_18799(drag.method_1020(held.method_73189()).method_1021(0.4).method_1031(0.0, -0.06, 0.0));
                held.field_6037 = true;
                held.method_6092(new class_1293(V11.effect(class_1294.field_5909),
                        20, 2, false, false));
                // Holds her in place, sinking slightly only in water.
                method_18800(0.0, method_5799() ? -0.04 : 0.0, 0.0);
                // Deals 3 damage every 20 ticks, first at holding 20, so a full 100-tick hold
                // deals at most 15.
                if (holding % 20 == 0)
                    held.method_64420(method_48923().method_48812(this), 3.0F);
            }
            return;
        }
        if (target != null) {
            boolean thrownOut = thrownTime(0.0F) >= THROWN_T; // the trident is back in hand
            // Squared distance: the throw window 16 to 256 is 4 to 16 blocks, a grab needs under
            // about 1.48 blocks, a swipe under about 2.12.
            double d = method_5858(target);
            to = target.method_73189();
            method_5988().method_6226(target, 30f, 30f);
            // On land she paths toward the target; in water method_6091 steers by `to`.
            if (!method_5799()) method_5942().method_6335(target, 1.0);
            // Branches are tried in order, so throwing beats grabbing and grabbing beats swiping;
            // a grab needs both in water but not thrownOut.
            if (thrownOut && throwWait == 0 && d > 16.0 && d < 256.0 && method_6057(target)) {
                throwAt(target);
            } else if (method_5799() && target.method_5799() && letGo == 0 && d < 2.2) {
                held = target;
                holding = 0;
                field_6011.method_12778(HOLD, (int) method_73183().method_75260());
                method_5783(FolkSounds.NIX_GRAB.get(), 1.2f, 0.9f);
            } else if (thrownOut && swipe == 0 && d < 4.5) {
                method_6104(class_1268.field_5808);
                method_6121((class_3218) method_73183(), target);
                swipe = 22;
            }
            return;
        }
        if (method_5799()) {
            // A new random goal, up to a few blocks of gaussian spread, is picked when there is
            // none, it is within 1 block, or every 100 ticks.
            if (to == null || method_73189().method_1025(to) < 1.0 || field_6012 % 100 == 0)
                to = method_73189().method_1031(field_5974.method_43059() * 3.0, 0.0, field_5974.method_43059() * 3.0);
        } else {
            // Land mode: head for the nearest water, searching at most every 40 ticks.
            if ((to == null || field_6012 % 40 == 0) && field_6012 >= nextLook) {
                to = water();
                nextLook = field_6012 + 40;
            }
        }
    }

    private void throwAt(class_1309 target) {
        class_1685 t = new class_1685(method_73183(), this, new class_1799(class_1802.field_8547));
        double dx = target.method_23317() - method_23317();
        // Vertical aim is a third of the way up the target, measured from the trident's own
        // height.
        double dy = target.method_23323(0.33) - t.method_23318();
        double dz = target.method_23321() - method_23321();
        // Raises the aim by a fifth of the horizontal distance to offset drop; 10 blocks away adds
        // 2 upward. Speed 1.6, spread 6.
        t.method_7485(dx, dy + Math.sqrt(dx * dx + dz * dz) * 0.2, dz, 1.6f, 6f);
        t.field_7572 = class_1665.class_1666.field_7592;
        method_73183().method_8649(t);
        method_5783(class_3417.field_14753, 1.0f, 0.9f);
        // Recording the tick makes thrownOut false for the next 50 ticks, which also blocks
        // swiping.
        field_6011.method_12778(THROWN, (int) method_73183().method_75260());
        throwWait = 80;
        method_6104(class_1268.field_5808);
    }

    @Override
    public boolean method_64397(class_3218 level, class_1282 source, float amount) {
        boolean hurt = super.method_64397(level, source, amount);
        // A single hit of 3 or more breaks the hold and starts the 100-tick letGo wait.
        if (hurt && held != null && amount >= 3.0F) {
            held = null;
            letGo = 100;
        }
        // Any damage closes the trade screen of a class_3222 customer; method_5958 then clears
        // `trading` once the screen is no longer a class_1728.
        if (hurt && trading != null && trading instanceof class_3222 sp)
            sp.method_7346();
        return hurt;
    }

    @Nullable
    private class_243 water() {
        class_2338 me = method_24515();
        class_2338 best = null;
        // Scans a 17 by 6 by 17 box, 1734 positions, from 3 below to 2 above her.
        for (class_2338 p : class_2338.method_10097(me.method_10069(-8, -3, -8), me.method_10069(8, 2, 8)))
            if (method_73183().method_8316(p).method_15767(class_3486.field_15517)
                    && (best == null || p.method_10262(me) < best.method_10262(me))) best = p.method_10062();
        // Null when no water is in range, leaving her without a land goal until the next search.
        return best == null ? null : class_243.method_24953(best);
    }

    public boolean lurking() {
        // True only in water with nothing held and no target; gates depth keeping and her ambient
        // song.
        return method_5799() && held == null && method_5968() == null;
    }

    @Override
    public void method_6091(class_243 travelVector) {
        if (method_5799()) {
            class_243 want = class_243.field_1353;
            if (to != null) {
                class_243 d = to.method_1020(method_73189());
                // Steps are capped at 0.14 with a target and 0.05 without, and shrink to 30% of
                // the remaining distance near the goal; 0.1 away gives 0.03.
                double sp = method_5968() != null ? 0.14 : 0.05;
                want = d.method_1027() < 0.0001 ? class_243.field_1353
                        : d.method_1029().method_1021(Math.min(sp, d.method_1033() * 0.3));
                // smooth yaw steering so the drift curves instead of snapping
                float want_rot = (float) (class_3532.method_15349(d.field_1350, d.field_1352) * 57.2957763671875) - 90.0F;
                // Small offsets are ignored so she does not spin on the spot; otherwise yaw turns
                // at most 12 degrees per tick and body yaw follows.
                if (d.method_37268() > 0.01) {
                    method_36456(class_3532.method_15388(method_36454(), want_rot, 12.0F));
                    field_6283 = method_36454();
                }
            }
            // While lurking, keep the water height around her between 1.2 and 1.5.
            double lift = 0.0;
            if (lurking()) {
                double wd = method_5861(class_3486.field_15517);
                // Over 1.5 she rises 0.03 per tick, under 1.2 she sinks 0.02.
                lift = wd > 1.5 ? 0.03 : wd < 1.2 ? -0.02 : 0.0;
            }
            // Keeps 80% of the old velocity and adds 30% of the step, so a steady step w settles
            // at 1.5w, 0.21 per tick for 0.14.
            method_18799(method_18798().method_1021(0.8)
                    .method_1031(want.field_1352 * 0.3, want.field_1351 * 0.3 + lift, want.field_1350 * 0.3));
            method_5784(class_1313.field_6308, method_18798());
        } else {
            // On land the goal is used only without a target or customer, since method_5958
            // handles those cases.
            if (to != null && method_5968() == null && trading == null)
                method_5942().method_6337(to.field_1352, to.field_1351, to.field_1350, 0.8);
            super.method_6091(travelVector);
        }
    }

    public boolean method_5675() { return false; }

    @Override
    protected void method_5749(class_11368 in) {
        super.method_5749(in);
        loadTag(Nbt.tag(in));
    }

    private void loadTag(class_2487 tag) {
        // A missing key gives day 0, so the first tick on a later day restocks.
        stocked = tag.method_68080("Stocked", 0L);
        // A failed parse leaves offers null, and method_8264 rebuilds the default list.
        if (tag.method_10545("Offers"))
            offers = class_1916.field_48850.parse(method_56673().method_57093(class_2509.field_11560),
                    tag.method_10580("Offers")).result().orElse(null);
    }

    @Override
    protected void method_5652(class_11372 out) {
        super.method_5652(out);
        class_2487 tag = new class_2487();
        saveTag(tag);
        Nbt.put(out, tag);
    }

    private void saveTag(class_2487 tag) {
        tag.method_10544("Stocked", stocked);
        if (offers != null)
            tag.method_10566("Offers", class_1916.field_48850.encodeStart(
                    method_56673().method_57093(class_2509.field_11560), offers).getOrThrow());
    }

    @Override
    protected class_3414 method_5994() { return lurking() && !method_73183().method_8530() ? FolkSounds.NIX_SONG.get() : null; }
    @Override public int method_5970() { return 500; }
    @Override protected class_3414 method_6011(class_1282 ds) { return FolkSounds.NIX_HURT.get(); }
    @Override protected class_3414 method_6002() { return FolkSounds.NIX_DEATH.get(); }
    @Override protected void method_5712(class_2338 pos, class_2680 state) { }

    @Override
    public boolean method_6121(class_3218 level, class_1297 target) {
        // Uses her own level cast to class_3218, not the level passed in; a successful hit plays a
        // sound at her block position.
        boolean hit = super.method_6121((class_3218) method_73183(), target);
        if (hit && method_73183() instanceof class_3218 sl)
            sl.method_8396(null, method_24515(), class_3417.field_15213, method_5634(), 1.0f, 0.9f);
        return hit;
    }
}
