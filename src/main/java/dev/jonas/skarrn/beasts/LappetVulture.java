/*
 * Tracks where other creatures have died and lets this flying scavenger circle, spiral down to the
 * nearest remains and feed. The static died hook appends each death to the shared DEATHS list, and
 * carrion() prunes that list and picks the closest usable entry. Three goals share the movement
 * flag in the goal selector: Flee outranks Descend, which outranks Soar, so a nearby threat
 * interrupts a descent or a soar. Descend ends by beginning FEED, and the tick method returns FEED
 * to IDLE after 80 ticks, which in turn lets Soar run again because Soar needs IDLE.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.neoforge.event.entity.living.LivingDeathEvent;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1331;
import net.minecraft.class_1341;
import net.minecraft.class_1347;
import net.minecraft.class_1352;
import net.minecraft.class_1366;
import net.minecraft.class_1391;
import net.minecraft.class_1399;
import net.minecraft.class_1407;
import net.minecraft.class_1408;
import net.minecraft.class_1432;
import net.minecraft.class_1657;
import net.minecraft.class_1802;
import net.minecraft.class_1856;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3414;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

/**
 * The lappet-faced vulture soars in wide circles overhead. It remembers where other
 * creatures have died and comes spiralling down out of the sky to stand over the carrion
 * and feed. On the ground it bolts into the air when a threat comes close.
 */
public class LappetVulture extends DesertAnimal implements class_1432 {
    /**
     * Act codes passed to begin and setAct; FEED is the only one this class enters itself, and
     * length() gives it 80 ticks.
     */
    public static final int FEED = 1;      // standing over carrion, plucking
    public static final int HOP = 2;
    public static final int SPREAD = 3;    // wings spread
    public static final int PREEN = 4;

    /** Recent deaths of other creatures, oldest first: level + where + game time. Capped in
     * size and pruned once old. */
    static final List<Death> DEATHS = new ArrayList<>();

    /**
     * One recorded death; carrion() compares level by identity, so an entry only matches the exact
     * level instance it was stamped in.
     */
    record Death(class_1937 level, class_243 at, long when) {
    }

    /**
     * Death hook that ignores client-side deaths and dead vultures, so a bird is never drawn to
     * its own kind.
     */
    static void died(LivingDeathEvent e) {
        if (e.getEntity().method_73183().method_8608() || e.getEntity() instanceof LappetVulture) {
            return;
        }
        // The list is static and shared by every vulture, so every read and write locks on it.
        synchronized (DEATHS) {
            DEATHS.add(new Death(e.getEntity().method_73183(), e.getEntity().method_73189(), e.getEntity().method_73183().method_75260()));
            // Cap at 64 entries: the 65th death pushes out index 0, the oldest.
            if (DEATHS.size() > 64) {
                DEATHS.remove(0);
            }
        }
    }

    /** The nearest recent death in this level within 64 blocks. */
    @Nullable
    private class_243 carrion() {
        long now = method_73183().method_75260();
        synchronized (DEATHS) {
            // Entries older than 6000 ticks, or stamped later than now, are pruned on every lookup.
            DEATHS.removeIf(d -> now - d.when > 6000 || d.when > now);
            // Linear scan that keeps the closest match; squared distances avoid square roots, and
            // 64 * 64 = 4096 is the squared 64-block limit.
            class_243 best = null;
            for (Death d : DEATHS) {
                if (d.level == method_73183() && d.at.method_1025(method_73189()) < 64 * 64
                        && (best == null || d.at.method_1025(method_73189()) < best.method_1025(method_73189()))) {
                    best = d.at;
                }
            }
            // Null when nothing qualifies, which stops Descend from starting.
            return best;
        }
    }

    public LappetVulture(class_1299<? extends LappetVulture> type, class_1937 level) {
        super(type, level);
        // Swaps in a flying move control; Soar, Descend and Flee all steer through it with target
        // points in the air.
        field_6207 = new class_1331(this, 10, false);
    }

    public static class_5132.class_5133 attributes() {
        return method_26828()
                .method_26868(class_5134.field_23716, 14.0)
                .method_26868(class_5134.field_23719, 0.22)
                .method_26868(class_5134.field_23720, 0.5)
                .method_26868(class_5134.field_23721, 3.0)
                .method_26868(class_5134.field_23717, 32.0);
    }

    @Override
    protected class_1408 method_5965(class_1937 level) {
        class_1407 navigation = new class_1407(this, level);
        navigation.method_70687(false);
        navigation.method_6354(true);
        navigation.method_6342().method_15(true);
        return navigation;
    }

    @Override
    public boolean method_6581() {
        // Counts as airborne whenever it is off the ground.
        return !method_24828();
    }

    @Override
    protected void method_5959() {
        field_6201.method_6277(0, new class_1347(this));
        field_6201.method_6277(1, new class_1366(this, 1.2, true));
        field_6201.method_6277(2, new Flee());
        field_6201.method_6277(3, new class_1341(this, 1.0));
        field_6201.method_6277(4, new class_1391(this, 1.0, food(), false));
        field_6201.method_6277(5, new Descend());
        field_6201.method_6277(6, new Soar());
        field_6185.method_6277(1, new class_1399(this));
    }

    @Override
    protected class_1856 food() {
        return class_1856.method_8101(class_1802.field_8511);
    }

    @Override
    protected int[] idles() {
        return new int[]{SPREAD, PREEN, PREEN};
    }

    @Override
    protected int length(int act) {
        // FEED lasts 80 ticks, SPREAD 60 and PREEN 40; any other act, HOP included, falls through
        // to 12.
        return act == SPREAD ? 60 : act == PREEN ? 40 : act == FEED ? 80 : 12;
    }

    /** No fall damage from the long glide down to the carrion. */
    @Override
    public boolean method_5747(double distance, float amount, class_1282 source) {
        return false;
    }

    /** No fall tracking: the bird glides down, it does not drop. */
    @Override
    protected void method_5623(double y, boolean onGround, class_2680 state, class_2338 pos) {
    }

    @Override
    public void method_6007() {
        super.method_6007();
        // Each airborne tick multiplies a downward speed by 0.6, so -0.5 becomes -0.3, while
        // horizontal speed is kept.
        if (!method_24828() && method_18798().field_1351 < 0) {
            // Shed altitude slowly: a glide, not a dive.
            method_18799(method_18798().method_18805(1.0, 0.6, 1.0));
        }
        // Server-side limit on feeding: once the act has run past 80 ticks it drops back to IDLE.
        if (!method_73183().method_8608() && act() == FEED && actTime(0) > 80) {
            setAct(IDLE);
        }
    }

    /** Spiral down to the nearest carrion, walk up to it and start feeding. */
    final class Descend extends class_1352 {
        /**
         * Carrion position, refreshed on every start check and cleared on stop.
         */
        private class_243 at;
        private double angle;

        Descend() {
            // Claims two control flags, one of them the movement flag shared with Soar and Flee.
            method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
        }

        @Override
        public boolean method_6264() {
            at = carrion();
            // Starts only with no threat within 10 blocks but continues until one comes within 8,
            // so a threat lingering at 9 neither starts nor breaks a descent.
            return at != null && threat(10) == null;
        }

        @Override
        public boolean method_6266() {
            // Also ends once FEED has begun, handing control to the act.
            return at != null && threat(8) == null && act() != FEED;
        }

        @Override
        public void method_6268() {
            // Horizontal distance only, because the target is taken at the vulture's own height;
            // the ground check then demands an actual landing before feeding.
            double distance = Math.sqrt(method_5649(at.field_1352, method_23318(), at.field_1350));
            if (method_24828() && distance < 1.6) {
                begin(FEED);
                method_5783(DesertSounds.VULTURE_AMBIENT.get(), 0.8F, 0.9F);
                return;
            }
            if (!method_24828()) {
                // A descending spiral around the carrion.
                angle += 0.05;
                // Radius shrinks with height: 20 blocks above gives 12, clamped to 10; 5 above
                // gives 3; anything under about 3.3 stays at 2.
                double radius = Math.max(2.0, Math.min(10.0, (method_23318() - at.field_1351) * 0.6));
                // Each target sits 0.4 below the current height over the carrion but never closer
                // than 0.5 above it, so the bird sinks steadily until it touches down and switches
                // to walking.
                class_243 to = at.method_1031(Math.cos(angle) * radius, Math.max(0.5, method_23318() - at.field_1351 - 0.4), Math.sin(angle) * radius);
                method_5962().method_6239(to.field_1352, to.field_1351, to.field_1350, 0.7);
            } else {
                // Once down it walks over, hopping whenever its age is a multiple of 12.
                method_5942().method_6337(at.field_1352, at.field_1351, at.field_1350, 0.6);
                if (field_6012 % 12 == 0) {
                    method_6043();
                }
            }
            // Keeps its head turned to the carrion through both phases.
            method_5988().method_19615(at);
        }

        @Override
        public void method_6270() {
            at = null;
        }
    }

    /** Soar in wide circles high above the ground. */
    final class Soar extends class_1352 {
        private class_243 center;
        private double angle;
        private double radius;

        Soar() {
            method_6265(EnumSet.of(class_1352.class_4134.field_18405));
        }

        @Override
        public boolean method_6264() {
            // Takes off rarely from the ground, 1 in 300 per check, and readily when already
            // airborne, 1 in 20; never during another act.
            return act() == IDLE && field_5974.method_43048(method_24828() ? 300 : 20) == 0;
        }

        @Override
        public boolean method_6266() {
            // Each check has a 1 in 1200 chance of ending the soar.
            return act() == IDLE && field_5974.method_43048(1200) != 0;
        }

        @Override
        public void method_6269() {
            // The circle centre sits 18 to 27 blocks above the top block of the column under the
            // bird, with radius 10 to 17 and a random starting angle.
            int top = method_73183().method_8624(class_2902.class_2903.field_13197, method_24515().method_10263(), method_24515().method_10260());
            center = new class_243(method_23317(), top + 18 + field_5974.method_43048(10), method_23321());
            radius = 10 + field_5974.method_43048(8);
            angle = field_5974.method_43058() * Math.PI * 2;
        }

        @Override
        public void method_6268() {
            // At 0.02 radians per tick one lap takes about 314 ticks; the height bobs by up to 2
            // blocks at 0.3 of that rate.
            angle += 0.02;
            class_243 to = center.method_1031(Math.cos(angle) * radius, Math.sin(angle * 0.3) * 2, Math.sin(angle) * radius);
            method_5962().method_6239(to.field_1352, to.field_1351, to.field_1350, 0.8);
        }
    }

    /** Launch into the sky and away when something gets close. */
    final class Flee extends class_1352 {
        private int timer;

        Flee() {
            method_6265(EnumSet.of(class_1352.class_4134.field_18405));
        }

        @Override
        public boolean method_6264() {
            // Only a grounded vulture with no attack target flees, and only from a threat within 6
            // blocks.
            return method_5968() == null && method_24828() && threat(6) != null;
        }

        @Override
        public void method_6269() {
            timer = 0;
            method_5783(DesertSounds.VULTURE_FLAP.get(), 1.0F, 0.9F);
            // Any act in progress, feeding included, is dropped.
            if (act() != IDLE) {
                setAct(IDLE);
            }
        }

        @Override
        public boolean method_6266() {
            // The timer advances inside this check, so the flight lasts 40 checks and is not cut
            // short when the threat leaves.
            return ++timer < 40;
        }

        @Override
        public void method_6268() {
            class_1657 t = threat(12);
            // Heads straight away from a threat within 12 blocks, or along its facing when there
            // is none; for the first 8 ticks it rises by only 0.5, then by 6 for a steep climb.
            class_243 away = t == null ? method_5720() : method_73189().method_1020(t.method_73189()).method_1029();
            method_5962().method_6239(method_23317() + away.field_1352 * 8, method_23318() + (timer > 8 ? 6.0 : 0.5), method_23321() + away.field_1350 * 8, 1.2);
            if (timer % 8 == 0) {
                method_5783(DesertSounds.VULTURE_FLAP.get(), 0.8F, 0.9F);
            }
        }
    }

    @Nullable
    @Override
    protected class_3414 method_5994() {
        // Silent in flight; ambient calls come only on the ground.
        return method_24828() ? DesertSounds.VULTURE_AMBIENT.get() : null;
    }

    @Override
    protected class_3414 method_6011(class_1282 source) {
        return DesertSounds.VULTURE_HURT.get();
    }

    @Override
    protected class_3414 method_6002() {
        return DesertSounds.VULTURE_DEATH.get();
    }
}
