/*
 * Describes a flat shape around a point, tests points and entities against it, and sends shapes,
 * shakes and clears to nearby players as Telegraph packets. The factories fill the shared a and b
 * slots per shape: circle radius in a, ring inner and outer, line length and width, cone radius
 * and half-angle. contains(class_1297) tries up to five sample points through contains(class_243).
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.neoforge.network.PacketDistributor;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_3218;

public record Area(int shape, class_243 at, float yaw, float a,
                   float b) {
    public static final int CIRCLE = 0, RING = 1, LINE = 2, CONE = 3;

    public static Area circle(class_243 at, float r) {
        return new Area(CIRCLE, at, 0, r, 0);
    }

    public static Area ring(class_243 at, float inner, float outer) {
        return new Area(RING, at, 0, inner, outer);
    }

    public static Area line(class_243 from, float yaw, float length,
                            float width) {
        return new Area(LINE, from, yaw, length, width);
    }

    public static Area cone(class_243 from, float yaw, float radius,
                            float halfAngle) {
        return new Area(CONE, from, yaw, radius, halfAngle);
    }

    /**
     * The side points sit half of method_17681() out along the dx and dz axes, so a wide entity
     * whose centre is just outside can still count.
     */
    public boolean contains(class_1297 e) {
        // inside if the centre or any of the four side points is inside
        return contains(e.method_73189()) ||
                contains(e.method_73189().method_1031(e.method_17681() / 2,
                        0, 0)) ||
                contains(e.method_73189().method_1031(-e.method_17681() / 2,
                        0, 0)) ||
                contains(e.method_73189().method_1031(0, 0,
                        e.method_17681() / 2)) ||
                contains(e.method_73189().method_1031(0, 0,
                        -e.method_17681() / 2));
    }

    public boolean contains(class_243 p) {
        // Points more than 3.5 apart on field_1351 fail for every shape; the shape tests then use
        // only the dx/dz plane.
        if (Math.abs(p.field_1351 - at.field_1351) > 3.5) return false;
        double dx = p.field_1352 - at.field_1352, dz = p.field_1350 - at.field_1350;
        double yawR = Math.toRadians(yaw);
        // yaw is in degrees and (fx, fz) is the unit facing vector, so along is the forward
        // projection and across the sideways distance; with yaw 0, dx 0.2 and dz 5 give along 5
        // and across 0.2, inside a line of length 8 and width 2 since 0.2 <= 1.3.
        double fx = -Math.sin(yawR), fz = Math.cos(yawR);
        return switch (shape) {
            case CIRCLE -> dx * dx + dz * dz <= a * a;
            case RING -> {
                double d = dx * dx + dz * dz;
                yield d >= a * a && d <= b * b;
            }
            case LINE -> {
                double along = dx * fx + dz * fz;
                double across = Math.abs(dx * fz - dz * fx);
                // The line reaches 0.5 behind its start and 0.3 past each half-width.
                yield along >= -.5 && along <= a && across <= b / 2 + .3;
            }
            case CONE -> {
                // b is used directly as radians, unlike yaw; points under 0.8 from the apex pass
                // without the angle test, which also keeps the division by dist away from zero.
                double dist = Math.sqrt(dx * dx + dz * dz);
                yield dist <= a && (dist < .8 ||
                        (dx * fx + dz * fz) / dist >= Math.cos(b));
            }
            default -> false;
        };
    }

    /** Warns players near it of this shape for the given ticks, sent as a Telegraph. */
    public void show(class_3218 level, int ticks, int colour) {
        PacketDistributor.sendToPlayersNear(level, null, at.field_1352, at.field_1351, at.field_1350, 96,
                new Telegraph(shape, at.field_1352, at.field_1351, at.field_1350, yaw, a, b, ticks, colour));
    }

    /**
     * Screen shake for players near the point, sent as a Telegraph with code -2.
     */
    public static void shake(class_3218 level, class_243 at, float power,
                             float radius, int ticks) {
        // The packet reaches players within radius + 4; power and radius ride in the a and b
        // slots, and the negative code stays apart from shape codes 0 to 3.
        PacketDistributor.sendToPlayersNear(level, null,
                at.field_1352, at.field_1351, at.field_1350, radius + 4,
                new Telegraph(-2, at.field_1352, at.field_1351, at.field_1350,
                        0, power, radius, ticks, 0));
    }

    /**
     * Sends a clearing Telegraph (code -1) with radius r.
     */
    public static void clear(class_3218 level, class_243 at, float r) {
        PacketDistributor.sendToPlayersNear(level, null,
                at.field_1352, at.field_1351, at.field_1350, 96,
                new Telegraph(-1, at.field_1352, at.field_1351, at.field_1350,
                        0, r, 0, 0, 0));
    }
}
