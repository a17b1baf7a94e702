package dev.jonas.skarrn.ability;

import dev.jonas.skarrn.neo.Nbt;

import javax.annotation.Nullable;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3730;

/**
 * A glowing orb with a synced colour and size. It either drifts freely or circles an owner,
 * and removes itself on the server once its lifetime runs out.
 */
public class PowerOrb extends class_1297 {
    private static final class_2940<Integer> COLOUR = class_2945.method_12791(PowerOrb.class, class_2943.field_13327);
    private static final class_2940<Float> SIZE = class_2945.method_12791(PowerOrb.class, class_2943.field_13320);
    // Id of the entity it circles; -1 means it circles nobody and drifts instead.
    private static final class_2940<Integer> OWNER = class_2945.method_12791(PowerOrb.class, class_2943.field_13327);
    /**
     * Angle offset in radians, added to the ring angle so several orbs can share one owner without
     * overlapping.
     */
    private static final class_2940<Float> PHASE = class_2945.method_12791(PowerOrb.class, class_2943.field_13320);
    /** Angular speed around the ring, in radians per tick. */
    public static final double SPIN = 0.10d;
    /** Orbit radius, also the ring's height above the eye. */
    public static final double RING = 0.95d;
 
    private int life = 100;

    public PowerOrb(class_1299<?> type, class_1937 level) {
        super(type, level);
        field_5960 = true;
    }

    public static PowerOrb spawn(class_3218 level, class_243 pos, int colour, float size, int life) {
        PowerOrb o = Abilities.POWER_ORB.get().method_5883(level, class_3730.field_16471);
        if (o == null) return null;
        o.field_6011.method_12778(COLOUR, colour);
        o.field_6011.method_12778(SIZE, size);
        o.life = life;
        o.method_5808(pos.field_1352, pos.field_1351, pos.field_1350, 0, 0);
        level.method_8649(o);
        return o;
    }

    public int colour() { return field_6011.method_12789(COLOUR); }
    public float size() { return field_6011.method_12789(SIZE); }
    public void size(float size) { field_6011.method_12778(SIZE, size); }

    /** Circle {@code owner}, starting at {@code phase}. A null owner makes it drift freely. */
    public void orbit(class_1297 owner, float phase) {
        // Stores the entity id rather than a reference, so the owner can be looked up on both
        // sides after syncing.
        field_6011.method_12778(OWNER, owner == null ? -1 : owner.method_5628());
        field_6011.method_12778(PHASE, phase);
    }

    /** The orbited entity, or null if there is none or it cannot be found. */
    @Nullable
    public class_1297 owner() {
        int id = field_6011.method_12789(OWNER);
        // A non-negative id can still give null once that entity is gone or not loaded.
        return id < 0 ? null : method_73183().method_8469(id);
    }

    public float phase() { return field_6011.method_12789(PHASE); }

    /** Point on the halo ring above {@code eye} at the given time and phase, bobbing slightly. */
    public static class_243 ring(class_243 eye, double tick, double phase) {
        // Bob of ±0.06 around RING's 0.95, with a period of 2π/0.15, about 42 ticks.
        class_243 node = eye.method_1031(0, RING + 0.06 * Math.sin(tick * 0.15), 0);
        // With SPIN at 0.10, one lap takes 2π/0.10, about 63 ticks.
        double a = tick * SPIN + phase;
        // Horizontal radius 0.95. The 0.12 vertical wobble runs at twice the lap rate, so it peaks
        // twice per lap.
        return node.method_1031(Math.cos(a) * RING, 0.12 * Math.sin(a * 2), Math.sin(a) * RING);
    }

    @Override
    protected void method_5693(class_2945.class_9222 b) {
        // Defaults are white, size 0.3, no owner (drifting) and phase 0.
        b.method_56912(COLOUR, 0xFFFFFF).method_56912(SIZE, 0.3f).method_56912(OWNER, -1).method_56912(PHASE, 0f);
    }

    @Override
    public void method_5773() {
        // Record this tick's starting position as the previous one before anything moves it, so
        // render interpolation covers only this tick's motion.
        field_6014 = method_23317(); field_6036 = method_23318(); field_5969 = method_23321();
        super.method_5773();
        if (method_73183().method_8608()) {
            // A free orb moves on the client by its synced velocity.
            if (field_6011.method_12789(OWNER) < 0) {
                class_243 v = method_18798();
                // Skips moving when the squared speed is at most 1.0e-6, which is a speed of 0.001
                // per tick.
                if (v.method_1027() > 1.0e-6) method_5814(method_23317() + v.field_1352, method_23318() + v.field_1351, method_23321() + v.field_1350);
            }
            // The client never counts the lifetime down; removal comes from the server.
            return;
        }
        if (--life <= 0) method_31472();
    }

    @Override public boolean method_31746() { return false; }

    @Override
    protected void method_5749(class_11368 in_) {
        // Nothing is read back. Colour, size, owner, phase and lifetime live only in memory.
        oldLoad_(Nbt.tag(in_));
    }

    private void oldLoad_(class_2487 tag) {}

    @Override
    protected void method_5652(class_11372 out_) {
        class_2487 t_ = new class_2487();
        oldSave_(t_);
        Nbt.put(out_, t_);
    }

    private void oldSave_(class_2487 tag) {}

    /**
     * Always refuses damage, so nothing can destroy it early.
     */
    @Override public boolean method_64397(class_3218 level, class_1282 s, float a) { return false; }
}
