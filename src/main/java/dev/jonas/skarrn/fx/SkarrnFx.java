package dev.jonas.skarrn.fx;

import dev.jonas.skarrn.neo.neoforge.network.PacketDistributor;

import net.minecraft.class_1297;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5819;

/**
 * Server-side triggers for visual effects; each one is sent only to players in range.
 */
public final class SkarrnFx {
    private SkarrnFx() {
    }

    private static final double RANGE = 96.0;

    private static void post(class_3218 level, FxPayload p) {
        // Recipients are chosen by distance from a alone, so for bolts and cracks the end point b
        // does not affect who receives it.
        PacketDistributor.sendToPlayersNear(level, null, p.a().field_1352, p.a().field_1351, p.a().field_1350, RANGE, p);
    }

    public static void bolt(class_3218 level, class_243 a, class_243 b, class_5819 rnd, class_1297 owner) {
        bolt(level, a, b, rnd, owner, 1.0F);
    }

    public static void bolt(class_3218 level, class_243 a, class_243 b, class_5819 rnd, class_1297 owner, float scale) {
        bolt(level, a, b, rnd, owner, scale, false);
    }

    /** fromStump is sent as the second float flag (1 or 0). */
    public static void bolt(class_3218 level, class_243 a, class_243 b, class_5819 rnd, class_1297 owner, float scale, boolean fromStump) {
        // A null owner is sent as −1.
        post(level, new FxPayload(FxPayload.BOLT, a, b, scale, fromStump ? 1.0F : 0.0F, rnd.method_43054(),
                owner == null ? -1 : owner.method_5628()));
    }

    public static void warn(class_3218 level, class_243 c, float radius, int ticks, class_5819 rnd) {
        warn(level, c, radius, ticks, rnd.method_43054());
    }

    /** A seeded warn, so the same pattern can be reproduced. */
    public static void warn(class_3218 level, class_243 c, float radius, int ticks, int seed) {
        // ticks travels as a float in f2. Nothing is attached to an owner.
        post(level, new FxPayload(FxPayload.WARN, c, c, radius, ticks, seed, -1));
    }

    /** A free burst with no hit attached. */
    public static void burst(class_3218 level, class_243 p, float radius, class_5819 rnd) {
        post(level, new FxPayload(FxPayload.BURST, p, p, radius, 0, rnd.method_43054(), -1));
    }

    /** Block-dust debris from the ground under the point. */
    public static void debris(class_3218 level, class_243 p, int n, double spread, double speed) {
        send(level, new class_2388(class_2398.field_11217, ground(level, p)),
                p.field_1352, p.field_1351 + 0.1, p.field_1350, n, spread, 0.05, spread, speed);
    }

    /** Sends the particles to each player within 96 blocks (9216 = 96²). */
    public static void send(class_3218 level, class_2394 particle, double x, double y, double z,
                            int count, double dx, double dy, double dz, double speed) {
        for (class_3222 player : level.method_18456()) {
            // Compares squared distance, so 9216 must be kept equal to RANGE squared.
            if (player.method_5649(x, y, z) < 9216.0) {
                level.method_14166(player, particle, true, false, x, y, z, count, dx, dy, dz, speed);
            }
        }
    }

    public static void impact(class_3218 level, class_243 p, float radius, class_5819 rnd) {
        // Each packet draws its own seed, so the impact and the scorch patterns differ.
        post(level, new FxPayload(FxPayload.IMPACT, p, p, radius, 0, rnd.method_43054(), -1));
        // The scorch is 30% wider than the impact. For example, radius 4 gives scorch 5.2 and
        // debris spread 1.4.
        post(level, new FxPayload(FxPayload.SCORCH, p, p, radius * 1.3f, 0, rnd.method_43054(), -1));
        debris(level, p, 24, radius * 0.35, 0.3);
    }

    /** A seam running along the ground from a to b. */
    public static void crack(class_3218 level, class_243 a, class_243 b, float speed, class_5819 rnd) {
        post(level, new FxPayload(FxPayload.CRACK, a, b, speed, 0, rnd.method_43054(), -1));
    }

    /** A ground wave spreading out from c up to maxRadius at the given speed. */
    public static void wave(class_3218 level, class_243 c, float maxRadius, float speed, class_5819 rnd) {
        post(level, new FxPayload(FxPayload.WAVE, c, c, maxRadius, speed, rnd.method_43054(), -1));
    }

    /** A hit flash at the point, sent as an impact effect. */
    public static void flash(class_3218 level, class_243 p, float size, class_5819 rnd) {
        // Uses the impact kind alone, without the scorch and debris that impact() adds.
        post(level, new FxPayload(FxPayload.IMPACT, p, p, size, 0, rnd.method_43054(), -1));
    }

    /** The block the spot stands on (a spot at Y 65.0 stands on block 64), or a fallback block when that is air. */
    public static class_2680 ground(class_3218 level, class_243 p) {
        class_2680 below = level.method_8320(class_2338.method_49638(p).method_10074());
        return below.method_26215() ? class_2246.field_10566.method_9564() : below;
    }

    /** Walks down at most 12 blocks until the block below has a collision shape. */
    public static class_243 surfaceBelow(class_3218 level, class_243 p) {
        class_2338.class_2339 cursor = class_2338.method_49638(p).method_25503();
        // Stops after 12 steps even if nothing solid is found, returning a point 12 blocks down.
        for (int i = 0; i < 12
                && level.method_8320(cursor.method_10074()).method_26220(level, cursor.method_10074()).method_1110(); i++) {
            cursor.method_10100(0, -1, 0);
        }
        // Keeps p's x and z and returns a whole-block Y. For example, from y 70.4 with ground at
        // block 66, the result is 67.0.
        return new class_243(p.field_1352, cursor.method_10264(), p.field_1350);
    }
}
