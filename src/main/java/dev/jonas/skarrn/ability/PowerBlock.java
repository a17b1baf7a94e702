package dev.jonas.skarrn.ability;

import dev.jonas.skarrn.neo.Nbt;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2494;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3730;
import net.minecraft.class_8113;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * ONE BLOCK, FROM ONE ABILITY - a block display held to one quiet job: it is
 * the block, floating where it was put, posed, moved and lit by the ability
 * that owns it, and it goes away when its life runs out. It is never saved.
 */
public class PowerBlock extends class_8113.class_8115 {
    /**
     * 100 is only the default. spawn() always overwrites it.
     */
    private int life = 100;
    /** The block we show; every display write carries it. */
    private class_2680 shown;
    private boolean bright;
    private int blockLight = 15, skyLight = 15;

    public PowerBlock(class_1299<?> type, class_1937 level) {
        super((class_1299) type, level);
    }

    /** Unrotated, full-size, centred. */
    public static PowerBlock spawn(class_3218 level,
            class_2680 state, class_243 at, int life) {
        return spawn(level, state, at, life, new Quaternionf(),
                new Vector3f(1, 1, 1), Pivot.CENTRE);
    }

    /** The box is sized, placed at the pivot the pose asks for, then turned
     *  by the left rotation (right rotation stays identity). */
    public static PowerBlock spawn(class_3218 level,
            class_2680 state, class_243 at, int life,
            Quaternionf spin, Vector3f scale, Pivot pivot) {
        PowerBlock b = Abilities.POWER_BLOCK.get()
                .method_5883(level, class_3730.field_16471);
        if (b == null) return null;
        b.life = life;
        b.shown = state;
        b.method_5808(at.field_1352, at.field_1351, at.field_1350, 0, 0);
        class_2338 pos = class_2338.method_49638(at);
        // Steps up at most four blocks while the state passes method_26216. Light is read at the
        // block it stops on.
        for (int i = 0; i < 4 && level.method_8320(pos).method_26216(); i++)
            pos = pos.method_10084();
        // Light sampled once, where the block stands (stepping up at most four
        // blocks), and recorded with every write.
        b.bright = true;
        b.blockLight = level.method_8314(class_1944.field_9282, pos);
        b.skyLight = level.method_8314(class_1944.field_9284, pos);
        // The pose is written before the entity is added, so its first state already carries the
        // transform and light.
        b.apply(state, spin, scale, pivot, 0);
        level.method_8649(b);
        return b;
    }

    public enum Pivot { CENTRE, BOTTOM }

    /** A new pose for the block that's already standing: spin it, scale it,
     *  re-pivot it, interpolated over the given ticks. */
    public PowerBlock pose(Quaternionf spin, Vector3f scale,
                            Pivot pivot, int ticks) {
        this.apply(this.shown, spin, scale, pivot, ticks);
        return this;
    }

    /** Full brightness, written at once. */
    public PowerBlock bright() {
        // Replaces the sampled light with 15 and 15 for all later writes too.
        this.bright = true;
        this.skyLight = 15;
        this.blockLight = 15;
        this.method_5749(Nbt.in(this.base(), this.method_56673()));
        return this;
    }

    /** The print, as a tag: the state we show plus the recorded light when we
     *  hold one. */
    private class_2487 base() {
        class_2487 tag = new class_2487();
        // Every tag carries the block state and any recorded light, so a write made for another
        // reason keeps them.
        tag.method_10566("block_state", class_2512.method_10686(this.shown));
        if (this.bright) {
            var light = new class_2487();
            light.method_10569("block", this.blockLight);
            light.method_10569("sky", this.skyLight);
            tag.method_10566("brightness", light);
        }
        return tag;
    }

    /** Swaps the shown block; it goes out with the next write. */
    public PowerBlock block(class_2680 state) {
        // Nothing is written here. The new state shows on the next pose, move, glow or bright
        // call.
        this.shown = state;
        return this;
    }

    /** Moves the block, smoothing the teleport over the given ticks (0 to
     *  59). */
    public PowerBlock to(class_243 at, int ticks) {
        class_2487 tag = this.base();
        // Clamped to 0 through 59: 80 becomes 59 and -3 becomes 0.
        tag.method_10569("teleport_duration", Math.max(0, Math.min(59, ticks)));
        this.method_5749(Nbt.in(tag, this.method_56673()));
        // The tag goes first and the position second. Yaw and pitch are kept.
        this.method_5808(at.field_1352, at.field_1351, at.field_1350, this.method_36454(), this.method_36455());
        return this;
    }

    /** Makes the block glow in the given colour. */
    public PowerBlock glow(int colour) {
        this.method_5834(true);
        class_2487 tag = this.base();
        tag.method_10569("glow_color_override", colour);
        this.method_5749(Nbt.in(tag, this.method_56673()));
        return this;
    }

    public void life(int ticks) { this.life = ticks; }

    /**
     * Centre pivot at scale 0.8 gives a translation of (-0.4, -0.4, -0.4). Bottom pivot keeps y at
     * 0, so the base sits on the origin.
     */
    private void apply(class_2680 state,
            Quaternionf left, Vector3f scale, Pivot pivot, int ticks) {
        this.shown = state;
        // Place the SIZED box so its pivot lands on the entity origin, THEN
        // turn it in place - the one place order actually bites.
        Vector3f place = new Vector3f(-scale.x / 2f,
                pivot == Pivot.BOTTOM ? 0f : -scale.y / 2f, -scale.z / 2f);
        // The offset is rotated by the same quaternion, so the box turns about the pivot instead
        // of its corner.
        left.transform(place);
        class_2487 tr = new class_2487();
        tr.method_10566("translation", floats(place.x, place.y, place.z));
        tr.method_10566("left_rotation", floats(left.x, left.y, left.z, left.w));
        tr.method_10566("scale", floats(scale.x, scale.y, scale.z));
        tr.method_10566("right_rotation", floats(0, 0, 0, 1));
        class_2487 tag = this.base();
        tag.method_10566("transformation", tr);
        tag.method_10569("interpolation_duration", ticks);
        tag.method_10569("start_interpolation", 0);
        // Short teleport smoothing, so moves glide.
        tag.method_10569("teleport_duration", 2);
        tag.method_10548("view_range", 2f);
        this.method_5749(Nbt.in(tag, this.method_56673())); // the geometry's one writer - light rides inside
    }

    private static class_2499 floats(float... vs) {
        class_2499 list = new class_2499();
        for (float v : vs) list.add(class_2494.method_23244(v));
        return list;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (this.method_73183().method_8608()) return;
        // The countdown runs on the server only. A life of 12 removes the block on its twelfth
        // server tick, and a life of 0 or less removes it on the first.
        if (--this.life <= 0) this.method_31472();
    }

    @Override
    public boolean method_31746() { return false; }
}
