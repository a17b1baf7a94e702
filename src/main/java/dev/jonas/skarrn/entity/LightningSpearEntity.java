package dev.jonas.skarrn.entity;

import dev.jonas.skarrn.SkarrnSounds;
import dev.jonas.skarrn.entity.ai.combat.Hits;
import dev.jonas.skarrn.fx.SkarrnFx;
import dev.jonas.skarrn.neo.Nbt;
import dev.jonas.skarrn.neo.V11;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * A spear of lightning: it hovers at an offset from its owner turning toward its target (or a fixed spot),
 * primes, then flies in a straight line and bursts on the first living thing or block it meets.
 */
public class LightningSpearEntity extends class_1297 {

    /** Hovering at its offset from the owner, turning toward the aim point. */
    public static final byte HOVER = 0;
    /** Drawn back along its axis, about to launch. */
    public static final byte PRIME = 1;
    /** In flight. */
    public static final byte FLY = 2;

    /**
     * Synced, like DIR, so the client can render. Owner, target, spot and age exist only on the
     * server, and the client tick reads just these two.
     */
    private static final class_2940<Byte> STATE =
            class_2945.method_12791(LightningSpearEntity.class, class_2943.field_13319);
    private static final class_2940<Vector3fc> DIR =
            class_2945.method_12791(LightningSpearEntity.class, class_2943.field_42237);

    /** Ticks spent primed before launch. */
    public static final int PRIME_TICKS = 9;

    /**
     * Blocks per tick. It is also the divisor that turns distance into lead time.
     */
    private static final double SPEED = 1.7;
    /**
     * Must stay below the 3.8 search half-width in burst(), or entities near the edge are never
     * considered. The burst effect size and ground-mark thresholds are fixed numbers derived from
     * 2.8 and do not follow this constant.
     */
    public static final double RADIUS = 2.8;

    private class_1309 owner;

    private class_1309 target;

    private class_243 spot;

    private class_243 offset = class_243.field_1353;
    private int age;
    /**
     * With this default, priming happens at age 31 and launch at 40.
     */
    private int launchAt = 40;
    private int flown;
    private class_243 dir = new class_243(0.0, 0.0, 1.0);
    private class_243 vel = class_243.field_1353;

    /** Tick count at the last state change — the renderer ramps its effects off this. */
    public int stateSince;

    /**
     * The rendered axis, eased toward {@link #dir()} every client tick so the spear turns smoothly instead of
     * snapping; {@code cDirO} holds the previous tick's value for interpolation.
     */
    public class_243 cDir = new class_243(0.0, 0.0, 1.0);
    public class_243 cDirO = new class_243(0.0, 0.0, 1.0);

    public LightningSpearEntity(class_1299<? extends LightningSpearEntity> type, class_1937 level) {
        super(type, level);
        field_5960 = true;
    }

    /** Aimed at a living {@code target}; launches at tick {@code launchAt}. */
    public void setup(SkarrnEntity owner, class_1309 target, class_243 offset, int launchAt) {
        this.owner = owner;
        this.target = target;
        this.offset = offset;
        this.launchAt = launchAt;
        // Only the initial facing; the aim is re-derived from the living target every tick.
        aimDir(target.method_73189().method_1020(method_73189()));
    }

    /** Aimed at a fixed point in the world; launches at tick {@code launchAt}. */
    public void setup(class_1309 owner, class_243 spot, class_243 offset, int launchAt) {
        this.owner = owner;
        this.spot = spot;
        this.offset = offset;
        this.launchAt = launchAt;
        aimDir(spot.method_1020(method_73189()));
    }

    protected void method_5693(class_2945.class_9222 b) {
        b.method_56912(STATE, HOVER);
        b.method_56912(DIR, new Vector3f(0.0F, 0.0F, 1.0F));
    }

    public byte state() {
        return field_6011.method_12789(STATE);
    }

    public class_243 dir() {
        Vector3f d = new Vector3f(field_6011.method_12789(DIR));
        return new class_243(d.x, d.y, d.z);
    }

    /** Points {@link #dir} along {@code to}, ignoring near-zero vectors. */
    private void aimDir(class_243 to) {
        // A squared length under 1e-6, i.e. under 0.001 blocks, keeps the previous axis instead of
        // normalizing a vector with no usable direction.
        if (to.method_1027() < 1.0E-6) {
            return;
        }
        dir = to.method_1029();
        field_6011.method_12778(DIR, new Vector3f((float) dir.field_1352, (float) dir.field_1351, (float) dir.field_1350));
    }

    private void setState(byte s) {
        field_6011.method_12778(STATE, s);
    }

    @Override
    public void method_5674(class_2940<?> key) {
        super.method_5674(key);
        // Keyed on STATE alone, so DIR updates during hover never restart the ramp.
        if (STATE.equals(key)) {
            stateSince = field_6012;
        }
    }

    /** The fixed spot, or the target's middle led by its motion over {@code ticks}. */
    private class_243 aimPoint(double ticks) {
        // A fixed spot always wins, and it gets no lead.
        if (spot != null) {
            return spot;
        }
        class_243 m = target.method_18798();
        // Aims at 0.45 of the target's height and leads only its horizontal motion, at 70%. For
        // example, moving 0.2 per tick with 10 ticks to impact gives a lead of 1.4 blocks.
        return target.method_73189().method_1031(0.0, target.method_17682() * 0.45, 0.0)
                .method_1031(m.field_1352 * ticks * 0.7, 0.0, m.field_1350 * ticks * 0.7);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // The client only eases the drawn axis: 35% of the gap per tick, then renormalized. In
        // flight the axis is fixed, so it snaps.
        if (method_73183().method_8608()) {
            cDirO = cDir;
            class_243 want = dir();
            cDir = state() == FLY ? want
                    : cDir.method_1019(want.method_1020(cDir).method_1021(0.35)).method_1029();
            return;
        }
        class_3218 sl = (class_3218) method_73183();
        // Checked in every state, flight included. It also catches a spear whose setup() was never
        // called.
        if (owner == null || !owner.method_5805() || owner.method_31481()) {
            fizzle(sl);
            return;
        }
        age++;
        byte s = state();

        if (s != FLY) {
            // Losing the target only matters before launch; a spear in flight keeps going.
            if (spot == null && (target == null || !target.method_5805())) {
                fizzle(sl);
                return;
            }
            // Follow the owner; while primed, draw back along the axis before letting go.
            class_243 root = owner.method_73189().method_1019(offset);
            // Counts ticks since priming and ramps the pull-back to 0.5 blocks over 4 ticks. For
            // example, with launchAt 40: age 31 gives 0, age 33 gives 0.25, age 35 and later give
            // 0.5.
            class_243 home = root.method_1020(dir.method_1021(s == PRIME ? 0.5 * Math.min(1.0, (age - launchAt + PRIME_TICKS) / 4.0) : 0.0));
            // Closes 18% of the gap to its hover point per tick for the first 11 ticks, then 30%.
            method_33574(method_73189().method_1019(home.method_1020(method_73189()).method_1021(age < 12 ? 0.18 : 0.30)));

            // Swing the long axis toward the lead point, with a touch of inertia.
            double toImpact = method_73189().method_1022(spot != null ? spot : target.method_73189()) / SPEED;
            class_243 want = aimPoint(toImpact).method_1020(method_73189()).method_1029();
            // A lower blend while primed keeps the axis steadier just before release.
            aimDir(dir.method_1019(want.method_1020(dir).method_1021(s == PRIME ? 0.25 : 0.40)));

            // An equality test, so this fires once, on the single tick age reaches it.
            if (age == launchAt - PRIME_TICKS) {
                setState(PRIME);
                sl.method_43128(null, method_23317(), method_23318(), method_23321(), SkarrnSounds.ZAP.get(),
                        class_3419.field_15251, 1.6f, 1.3f);
            }
            // Only one launch can happen, because the next tick sees FLY.
            if (age >= launchAt) {
                // Launch straight at the lead point; from here it flies until it hits something or runs out.
                aimDir(aimPoint(toImpact).method_1020(method_73189()));
                // Velocity is fixed for the whole flight, with no gravity or drag.
                vel = dir.method_1021(SPEED);
                setState(FLY);
                sl.method_43128(null, method_23317(), method_23318(), method_23321(), SkarrnSounds.SPEAR_LAUNCH.get(),
                        class_3419.field_15251, 2.2f, 0.9f + 0.2f * field_5974.method_43057());
            }
            return;
        }

        // ── Flying: a real path, and what is on it. ──
        class_243 from = method_73189();
        class_243 to = from.method_1019(vel);

        // A wall stops it.
        class_3965 wall = method_73183().method_17742(new class_3959(from, to, class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348, this));
        // Cuts the path at the block, so nothing behind the wall can be struck.
        if (wall.method_17783() != class_239.class_240.field_1333) {
            to = wall.method_17784();
        }

        // Anything alive it crosses, except its owner and spectators.
        class_3966 hit = V11.entityHit(method_73183(), this, from, to,
                method_5829().method_18804(vel).method_1014(1.0),
                e -> e != owner && e instanceof class_1309 && e.method_5805() && !e.method_7325());
        if (hit != null) {
            burst(sl, hit.method_17784());
            return;
        }
        if (wall.method_17783() != class_239.class_240.field_1333) {
            // Burst just short of the block face.
            burst(sl, wall.method_17784().method_1020(dir.method_1021(0.3)));
            return;
        }

        method_33574(to);
        // A spear that has flown this far has missed everything; burst it rather than let it fly forever.
        if (++flown > 50) {
            burst(sl, to);
        }
    }

    /**
     * Bursts at {@code at}: effects and sound, then damage and knockback falling off with distance to every
     * living thing but the owner within {@link #RADIUS}. The spear is spent.
     */
    private void burst(class_3218 sl, class_243 at) {
        // A point 3 blocks behind the burst, passed as the damage origin.
        class_243 from = at.method_1020(dir.method_1021(3.0));
        SkarrnFx.burst(sl, at, 2.8f, field_5974);
        // Mark the ground too when the burst is close enough above it.
        class_243 ground = SkarrnFx.surfaceBelow(sl, at);
        // 2.24 is 0.8 × 2.8, and the 1.68 below is 0.6 × 2.8.
        if (at.field_1351 - ground.field_1351 < 2.2399999999999998) {
            SkarrnFx.impact(sl, ground, 1.6800001f, field_5974);
        }
        sl.method_43128(null, at.field_1352, at.field_1351, at.field_1350, SkarrnSounds.SPEAR_BURST.get(),
                class_3419.field_15251, 2.6f, 0.9f + 0.2f * field_5974.method_43057());

        // 3.8 is RADIUS plus one block of margin. Membership is then decided by the gap test.
        class_238 around = new class_238(at, at).method_1014(3.8);
        for (class_1309 e : sl.method_8390(class_1309.class, around,
                other -> other != owner && other.method_5805())) {
            class_238 b = e.method_5829();
            // Distance from the burst to the nearest point of the bounding box.
            double gap = Math.sqrt(Math.max(Math.max(b.field_1323 - at.field_1352, 0), at.field_1352 - b.field_1320) * Math.max(Math.max(b.field_1323 - at.field_1352, 0), at.field_1352 - b.field_1320)
                    + Math.max(Math.max(b.field_1322 - at.field_1351, 0), at.field_1351 - b.field_1325) * Math.max(Math.max(b.field_1322 - at.field_1351, 0), at.field_1351 - b.field_1325)
                    + Math.max(Math.max(b.field_1321 - at.field_1350, 0), at.field_1350 - b.field_1324) * Math.max(Math.max(b.field_1321 - at.field_1350, 0), at.field_1350 - b.field_1324));
            if (gap > RADIUS) {
                continue;
            }
            class_243 push = e.method_73189().method_1031(0, e.method_17682() * 0.5, 0).method_1020(at);
            // A push of 0.6 away from the entity's mid-height. When the burst sits at that point,
            // there is no push.
            push = push.method_1027() < 1.0E-4 ? class_243.field_1353 : push.method_1029().method_1021(0.6);
            // 8 damage at gap 0, falling linearly to 4.8 at RADIUS. For example, a gap of 1.4
            // deals 6.4.
            float dmg = (float) (8.0 * (1.0 - 0.4 * gap / RADIUS));
            Hits.applyFresh(e, Hits.lightning(owner, from), dmg, push, 0.3, false);
        }
        method_31472();
    }

    private void fizzle(class_3218 sl) {
        SkarrnFx.flash(sl, method_73189(), 0.8f, field_5974);
        sl.method_43128(null, method_23317(), method_23318(), method_23321(), SkarrnSounds.SPARK.get(),
                class_3419.field_15251, 1.2f, 1.0f);
        method_31472();
    }

    /** Any hit not from its owner knocks it out of the air. */
    public boolean method_64397(class_3218 level, class_1282 src, float amount) {
        // On the client nothing happens; the result only reports whether the spear still exists.
        if (method_31481() || method_73183().method_8608()) {
            return !method_31481();
        }
        // Hits credited to its owner pass through and leave it intact.
        if (owner != null && src.method_5529() == owner) {
            return false;
        }
        class_3218 sl = (class_3218) method_73183();
        SkarrnFx.flash(sl, method_73189(), 1.2f, field_5974);
        sl.method_43128(null, method_23317(), method_23318(), method_23321(), SkarrnSounds.ZAP.get(),
                class_3419.field_15251, 1.6f, 1.5f);
        sl.method_43128(null, method_23317(), method_23318(), method_23321(), class_3417.field_26942,
                class_3419.field_15251, 1.2f, 1.4f);
        method_31472();
        return true;
    }

    public boolean method_5863() {
        // Can be struck until it is in flight.
        return state() != FLY;
    }

    public boolean method_5732() {
        return true;
    }

    public boolean method_31746() {
        return false;
    }

    public boolean method_5640(double d) {
        // Compared against 128 squared, so d is taken as a squared distance, giving 128 blocks.
        return d < 128 * 128;
    }

    protected void method_5749(class_11368 input) {
        oldLoad_(Nbt.tag(input));
    }

    private void oldLoad_(class_2487 tag) {}

    protected void method_5652(class_11372 output) {
        class_2487 tag = new class_2487();
        oldSave_(tag);
        Nbt.put(output, tag);
    }

    private void oldSave_(class_2487 tag) {}
}
