package dev.jonas.skarrn.rulers;

import dev.jonas.skarrn.beasts.Glow;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Emission helpers for {@link Glow} particles.
 */
public final class Vfx {
    private Vfx() {}

    /** One glowing particle at a point. */
    public static void one(ServerLevel level, Glow g, double x, double y, double z) {
        // Count 1 with zero offsets and speed puts the particle exactly on the point.
        level.sendParticles(g, x, y, z, 1, 0, 0, 0, 0);
    }

    /** Same as {@link #one}, for ring-shaped glows. */
    public static void ring(ServerLevel level, Glow g, double x, double y, double z) {
        one(level, g, x, y, z);
    }

    /**
     * A blast: {@code n} particles spread around {@code at}, with {@code speed}
     * passed on as the particle speed.
     */
    public static void burst(ServerLevel level, Glow g, Vec3 at, int n, double spread, double speed) {
        // The spread is handed as the offset on all three axes, giving a cube-shaped scatter
        // around the point.
        level.sendParticles(g, at.x, at.y, at.z, n, spread, spread, spread, speed);
    }

    /**
     * One travelling mote sent from {@code from}; with a count of zero the
     * {@code to} components are handed to the particle as its motion.
     */
    public static void fly(ServerLevel level, int colour, float size, Vec3 from, Vec3 to, int ticks) {
        Glow g = RulerParticles.MOTE.get().of(colour, size, ticks, 1f);
        // Count zero makes the engine read the three offsets as a velocity scaled by speed. With
        // speed 1.0, `to` arrives unchanged as motion, not as a target point.
        level.sendParticles(g, from.x, from.y, from.z, 0, to.x, to.y, to.z, 1.0);
    }

    /**
     * A single HEX shape on the side of the warded entity that faces
     * {@code from}, turned towards it.
     */
    public static void ward(ServerLevel level, Entity warded, Entity from, int colour) {
        Vec3 mid = warded.getBoundingBox().getCenter();
        Vec3 dir = from.getEyePosition().subtract(mid);
        // Flattened so the shape stays upright. If `from` is straight above or below, the vector
        // is zero and the shape sits at the centre.
        dir = new Vec3(dir.x, 0, dir.z).normalize();
        // The shape sits just outside the body, e.g. 0.74 blocks out for a 0.6-wide entity.
        Vec3 at = mid.add(dir.scale(warded.getBbWidth() * 0.9 + 0.2));
        // Facing +Z gives 0°, facing -X gives 90°.
        float yaw = (float) Math.toDegrees(Math.atan2(-dir.x, dir.z));
        one(level, RulerParticles.HEX.get().of(colour, 0.55f, yaw, 0f), at.x, at.y + 0.1, at.z);
    }

    /**
     * A full ward ring around a body: six HEX shapes at staggered heights and
     * angles plus a RING on the ground.
     */
    public static void wardAround(ServerLevel level, Entity warded, int colour) {
        Vec3 mid = warded.getBoundingBox().getCenter();
        double r = warded.getBbWidth() * 0.9 + 0.25;
        for (int k = 0; k < 6; k++) {
            // Each shape is 60° further round, and odd ones get 0.3 rad more, so the ring is not
            // evenly spaced.
            double a = k * Math.PI / 3 + (k % 2) * 0.3;
            double dx = Math.cos(a), dz = Math.sin(a);
            float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
            // Heights alternate: even shapes 0.25 below centre, odd ones 0.35 above.
            double y = mid.y + (k % 2 == 0 ? -0.25 : 0.35);
            one(level, RulerParticles.HEX.get().of(colour, 0.5f, yaw, 0f),
                    mid.x + dx * r, y, mid.z + dz * r);
        }
        ring(level, RulerParticles.RING.get().of(colour, 0.6f, 1.6f, 16f),
                warded.getX(), warded.getY() + 0.06, warded.getZ());
    }
}
