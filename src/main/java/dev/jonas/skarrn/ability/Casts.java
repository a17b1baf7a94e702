package dev.jonas.skarrn.ability;

import dev.jonas.skarrn.beasts.BeastFx;
import dev.jonas.skarrn.beasts.Beasts;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.neoforge.event.tick.ServerTickEvent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_1657;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_6025;

/** One host for all server-side casting: a tiny scheduler (ability
 * FX rarely want to be instantaneous) and the shared geometry for
 * "who can I hit." Everything here runs on the server. */
public final class Casts {

    private Casts() {}

    /** A deferred power. Ticks once per server tick with its own
     * counter; return true when finished. */
    @FunctionalInterface
    public interface Running {
        boolean tick(int t);
    }

    private static final class Job {
        final class_3218 level;
        final Running run;
        int t;

        Job(class_3218 level, Running run) {
            this.level = level;
            this.run = run;
        }
    }

    /**
     * A plain list with no locking; run and tick must both stay on the server thread.
     */
    private static final List<Job> JOBS = new ArrayList<>();

    public static void run(class_3218 l, Running r) {
        JOBS.add(new Job(l, r));
    }

    static void tick(ServerTickEvent.Post e) {
        // While this server check is false, no job advances and their counters pause too.
        if (JOBS.isEmpty() || !e.getServer().method_54833().method_54751()) {
            return;
        }
        // Iterates a copy so a job may call run, or be removed, during the pass; jobs added now
        // first tick on the next server tick.
        for (Job j : new ArrayList<>(JOBS)) {
            boolean done;
            try {
                // The first call gets t = 1. Any job is dropped once t passes 1200, whatever it
                // returns.
                done = j.run.tick(++j.t) || j.t > 1200;
            } catch (RuntimeException ex) {
                Beasts.LOG.error("A power failed while it lasted", ex);
                // A throwing job is logged and dropped, so the rest still tick.
                done = true;
            }
            if (done) {
                JOBS.remove(j);
            }
        }
    }

    /** Whether a caster may hit this entity: own pets and allies are spared. */
    public static boolean foe(class_1657 p, class_1309 x) {
        if (x == p || !x.method_5805() || x.method_7325() || x instanceof class_1531) {
            return false;
        }
        // Tamed-type entities owned by the caster are spared.
        if (x instanceof class_6025 o && p.method_5667().equals(V11.ownerUuid(o))) {
            return false;
        }
        // Other players only when the caster may harm them.
        if (x instanceof class_1657 o) {
            // Other players are never reached by the final check below.
            return !o.method_68878() && p.method_7256(o);
        }
        return !x.method_5722(p);
    }

    public static List<class_1309> foes(class_1657 p, class_238 box) {
        return p.method_73183().method_8390(class_1309.class, box, x -> foe(p, x));
    }

    public static List<class_1309> foes(class_1657 p, class_243 c, double r) {
        // Square box of half-size r, then a true sphere test. With r = 3, a box corner at about
        // 5.2 blocks is rejected.
        return p.method_73183().method_8390(class_1309.class,
                new class_238(c, c).method_1014(r),
                x -> foe(p, x) && x.method_5707(c) <= r * r);
    }

    // ---- terrain ----

    /** The flat direction the player faces. */
    public static class_243 flat(class_1657 p) {
        return class_243.method_1030(0, p.method_36454());
    }

    /** The standable floor at or near a point, or the point itself if none is found. */
    public static class_243 floor(class_3218 l, class_243 at) {
        class_2338 b = class_2338.method_49638(at);
        // Scans from 2 above down to 4 below, top first, so the highest qualifying block wins. The
        // result stands on top of it and keeps the point's x and z.
        for (int dy = 2; dy >= -4; dy--) {
            class_2338 q = b.method_10069(0, dy, 0);
            if (l.method_8320(q).method_26206(l, q, class_2350.field_11036)
                    && l.method_8320(q.method_10084()).method_26220(l, q.method_10084()).method_1110()) {
                return new class_243(at.field_1352, q.method_10264() + 1, at.field_1350);
            }
        }
        return at;
    }

    /** The block below a point, or dirt if that is air or holds fluid. */
    public static class_2680 ground(class_3218 l, class_243 at) {
        class_2680 s = l.method_8320(class_2338.method_49638(at).method_10074());
        return s.method_26215() || !s.method_26227().method_15769()
                ? class_2246.field_10566.method_9564() : s;
    }

    // ---- effects ----

    /** Real damage, no attack invulnerability, with the sting. */
    public static boolean hurt(class_3218 l, class_1657 p, class_1309 x, float dmg, int colour) {
        // Reset before damage so several hits on one target in one tick all land.
        x.field_6008 = 0; // overlapping hits all land this tick
        boolean took = x.method_64420(l.method_48963().method_48802(p), dmg);
        // Sparks and sound only when the damage was taken.
        if (took) {
            class_243 c = x.method_73189().method_1031(0, x.method_17682() * 0.6, 0);
            BeastFx.one(l, BeastFx.SPARK, colour, 3.2f, new class_243(c.field_1352, c.field_1351, c.field_1350), class_243.field_1353);
            BeastFx.burst(l, BeastFx.SPARK, colour, 0.7f, c, 8, 0.25, 0.3, 0.35);
            l.method_8396(null, x.method_24515(), class_3417.field_14840,
                    class_3419.field_15248, 0.7f, 0.9f + l.field_9229.method_43057() * 0.2f);
        }
        return took;
    }

    /** A lightning bolt between two points, with sparks at the end. */
    public static void zap(class_3218 l, class_243 from, class_243 to, int colour, int ticks) {
        BeastFx.one(l, BeastFx.BOLT, colour, 1f, from, to.method_1020(from));
        for (int i = 0; i < 3; i++) {
            // Three side sparks in random directions, vertical part damped to 0.6, each 0.5 to 0.9
            // long.
            class_243 d = new class_243(l.field_9229.method_43059(), l.field_9229.method_43059() * 0.6,
                    l.field_9229.method_43059()).method_1029().method_1021(0.5 + l.field_9229.method_43058() * 0.4);
            BeastFx.one(l, BeastFx.BOLT, colour, 0.35f, to, d);
        }
    }

    /** Push and lift, marking the velocity for the client. */
    public static void shove(class_1309 x, class_243 d, double up) {
        x.method_5762(d.field_1352, up, d.field_1350);
        x.field_6037 = true;
    }
}
