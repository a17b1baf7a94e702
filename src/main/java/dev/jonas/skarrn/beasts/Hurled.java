package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.Nbt;

import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2494;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_8110;
import net.minecraft.class_8111;
import net.minecraft.class_8113;

/**
 * One flung block: a {@code block_display} carried along an arc from {@code from} to {@code to} over a
 * set number of ticks, so it can be seen coming and shot down in the air. It strikes what it meets in
 * flight, and on landing everything standing inside the marked ring.
 */
public final class Hurled {
    public static final String TAG = "skarrn_beast_flung";

    private final class_8113.class_8115 shown;
    private final class_1297 owner;
    private final class_2680 block;
    private final class_243 from;
    private final class_243 to;
    private final int ticks;
    private final double arc;
    private final float damage;
    private final float spin;
    private int t;
    private int dust = 0xD8BC84;

    public Hurled dust(int colour) {
        dust = colour;
        return this;
    }

    /** Where the block is right now. */
    public class_243 now() {
        // Clamped so that, once t passes ticks, the block reads as sitting at {@code to}. Division
        // is safe because toss never stores fewer than 4 ticks.
        return at(Math.min(1.0, (double) t / ticks));
    }

    private Hurled(class_8113.class_8115 shown, class_1297 owner, class_2680 block, class_243 from, class_243 to,
                   int ticks, double arc, float damage, float spin) {
        this.shown = shown;
        this.owner = owner;
        this.block = block;
        this.from = from;
        this.to = to;
        this.ticks = ticks;
        this.arc = arc;
        this.damage = damage;
        this.spin = spin;
    }

    /** Launch one block from {@code from} to {@code to}; null if the world refused the display. */
    public static Hurled toss(class_3218 level, class_1297 owner, class_2680 block, class_243 from, class_243 to,
                              int ticks, double arc, float damage, float size, int markColour) {
        class_8113.class_8115 entity = class_1299.field_42460.method_5883(level, class_3730.field_16471);
        if (entity == null) return null;
        var tag = new class_2487();
        tag.method_10566("block_state", class_2512.method_10686(block));
        // Each per-tick move is eased over one tick on the client instead of jumping.
        tag.method_10569("teleport_duration", 1);
        var transform = new class_2487();
        // Shifts the model back by half its size so it is centred on the entity's position. For
        // size 1.2 that is -0.6 on each axis.
        transform.method_10566("translation", floats(-size / 2, -size / 2, -size / 2));
        transform.method_10566("scale", floats(size, size, size));
        // Identity quaternions (x, y, z, w). The tumbling comes from yaw and pitch in tick, not
        // from here.
        transform.method_10566("left_rotation", floats(0, 0, 0, 1));
        transform.method_10566("right_rotation", floats(0, 0, 0, 1));
        tag.method_10566("transformation", transform);
        Nbt.load(entity, tag);
        entity.method_5780(TAG);
        entity.method_5808(from.field_1352, from.field_1351, from.field_1350, level.field_9229.method_43057() * 360f, 0f);
        level.method_8649(entity);
        // A mark under where the block lands, shown for the whole flight.
        Area.circle(to, 1.4f).show(level, ticks, markColour);
        return new Hurled(entity, owner, block, from, to,
                Math.max(4, ticks), arc, damage, 14f + level.field_9229.method_43057() * 22f);
    }

    private static class_2499 floats(float... values) {
        var list = new class_2499();
        for (float v : values) list.add(class_2494.method_23244(v));
        return list;
    }

    public class_243 at(double tt) {
        // A parabola on top of the straight line. The lift is zero at both ends and equals arc at
        // tt = 0.5. With arc 3 and tt 0.25 the lift is 3 * 4 * 0.25 * 0.75 = 2.25.
        return from.method_35590(to, tt).method_1031(0, arc * 4 * tt * (1 - tt), 0);
    }

    /** One server tick; true when the block is gone (landed or shot down). */
    public boolean tick(class_3218 level) {
        // A display removed from elsewhere ends the throw with no landing effects and no damage.
        if (!shown.method_5805()) return true;
        t++;
        double progress = (double) t / ticks;
        class_243 pos = at(Math.min(1.0, progress));
        // Pitch is held to [-90, 90], so it swings back and forth across that range instead.
        float swing = (t * spin * 0.7f + 90f) % 360f;
        shown.method_5808(pos.field_1352, pos.field_1351, pos.field_1350, shown.method_36454() + spin,
                swing < 180f ? swing - 90f : 270f - swing);
        // Dust falls every other tick.
        if (t % 2 == 0) {
            level.method_65096(new class_2388(class_2398.field_11206, block), pos.field_1352, pos.field_1351,
                    pos.field_1350, 2, 0.2, 0.2, 0.2, 0);
        }
        // A beam ends the throw: the block breaks where the shot met it.
        if (progress < 1.0 && Shots.shotDown(level, pos, 0.9)) {
            land(level, pos);
            return true;
        }
        // Strike in flight: it hits, and lands there. (Never the owner.)
        if (progress < 1.0) for (class_1309 entity : level.method_8390(class_1309.class,
                new class_238(pos, pos).method_1014(0.7), this::hurts)) {
            if (strike(level, entity, pos)) {
                land(level, pos);
                return true;
            }
        }
        // Landing hits every living target inside the ring, each at most once. The box only
        // narrows the search before the circle test.
        if (t >= ticks) {
            for (class_1309 entity : level.method_8390(class_1309.class,
                    new class_238(to, to).method_1009(1.6, 1.5, 1.6), this::hurts)) {
                if (Area.circle(to, 1.4f).contains(entity)) strike(level, entity, to.method_1031(0, 0.5, 0));
            }
            land(level, to);
            return true;
        }
        return false;
    }

    /** Who the block can hit: not its thrower, not the dead, not creative or spectating players. */
    private boolean hurts(class_1309 entity) {
        return entity != owner && entity.method_5805()
                && !(entity instanceof class_1657 p && (p.method_68878() || p.method_7325()));
    }

    /** Hits one entity; true either way, the block is spent. */
    private boolean strike(class_3218 level, class_1309 entity, class_243 where) {
        // A shield raised against the block's direction of travel stops it.
        class_243 travel = now().method_1020(at(Math.max(0, (double) (t - 2) / ticks))).method_1021(3);
        if (Shots.shielded(entity, where.method_1020(travel))) return true;
        class_6880.class_6883<class_8110> type = level.method_30349().method_30530(class_7924.field_42534)
                .method_46747(class_8111.field_42323);
        // The owner is the attacker and there is no direct source entity; the hit is placed at
        // {@code where}.
        entity.method_64420(new class_1282(type, null, owner, where), damage);
        return true;
    }

    private void land(class_3218 level, class_243 pos) {
        level.method_65096(new class_2388(class_2398.field_11217, block), pos.field_1352, pos.field_1351 + 0.3,
                pos.field_1350, 30, 0.5, 0.3, 0.5, 0.15);
        level.method_65096(BeastFx.SAND.get().of(dust, 1.2f), pos.field_1352, pos.field_1351 + 0.3, pos.field_1350,
                8, 0.6, 0.2, 0.6, 0.05);
        level.method_8396(null, class_2338.method_49638(pos), block.method_26231().method_10595(),
                class_3419.field_15251, 1.4f, 0.8f);
        shown.method_31472();
    }

    /** Called when the whole volley is torn down mid-flight: no stray display left behind. */
    public void drop() {
        shown.method_31472();
    }

    /** One server tick for a whole volley; the spent ones fall out. */
    public static void tickAll(class_3218 level, List<Hurled> all) {
        // Entries whose tick returns true are dropped; their displays were already discarded
        // inside tick.
        all.removeIf(h -> h.tick(level));
    }
}
