/*
 * Spawns a short-lived item display on the server and sets it up by loading tags through the
 * entity's own read method rather than through setters. spawn fills a tag with the item and
 * display settings, applies an identity pose through turn, and then adds the entity to the level.
 * Callers can chain turn and to afterwards to animate it. The life counter counts down only on the
 * server.
 */
package dev.jonas.skarrn.ability;

import dev.jonas.skarrn.neo.Nbt;

import net.minecraft.class_1299;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2494;
import net.minecraft.class_2499;
import net.minecraft.class_3218;
import net.minecraft.class_3730;
import net.minecraft.class_8113;

import org.joml.Quaternionf;

/**
 * An unsaved item display that removes itself on the server once its lifetime runs out.
 */
public class PowerItem extends class_8113.class_8122 {
    /**
     * Ticks left before removal; spawn overwrites this default.
     */
    private int life = 100;

    public PowerItem(class_1299<?> type, class_1937 level) { super(type, level); }

    /**
     * Returns null if the entity type yields no instance; otherwise the entity is already in the
     * level when returned.
     */
    public static PowerItem spawn(class_3218 level, class_1799 stack, class_243 pos, float size, int life) {
        PowerItem i = Abilities.POWER_ITEM.get().method_5883(level, class_3730.field_16471);
        if (i == null) return null;
        i.life = life;
        i.method_5808(pos.field_1352, pos.field_1351, pos.field_1350, 0, 0);
        class_2487 tag = new class_2487();
        // The stack is copied with a count of 1, so the display never carries a stack size.
        tag.method_10566("item", Nbt.saveItem(stack.method_46651(1), level.method_30349()));
        tag.method_10582("item_display", "fixed");
        tag.method_10548("view_range", 2f);
        tag.method_10569("teleport_duration", 1);
        i.method_5749(Nbt.in(tag, i.method_56673()));
        // Zero interpolation makes the starting pose apply at once, before the entity joins the
        // level.
        i.turn(new Quaternionf(), size, 0);
        level.method_8649(i);
        return i;
    }

    /** Sets the rotation and uniform scale, interpolated over {@code interp} ticks. */
    public PowerItem turn(Quaternionf q, float size, int interp) {
        // Translation and right rotation stay at identity, so only the left rotation and the scale
        // vary; size 2 gives the scale list [2, 2, 2].
        class_2499 xlate = floats(0, 0, 0);
        class_2499 left = floats(q.x, q.y, q.z, q.w);
        class_2499 scale = floats(size, size, size);
        class_2499 right = floats(0, 0, 0, 1);
        class_2487 xf = new class_2487();
        xf.method_10566("translation", xlate);
        xf.method_10566("left_rotation", left);
        xf.method_10566("scale", scale);
        xf.method_10566("right_rotation", right);
        class_2487 tag = new class_2487();
        tag.method_10566("transformation", xf);
        tag.method_10569("interpolation_duration", interp);
        tag.method_10569("start_interpolation", 0);
        method_5749(Nbt.in(tag, method_56673()));
        return this;
    }

    public PowerItem to(class_243 pos) {
        // Moving keeps the current yaw and pitch.
        method_5808(pos.field_1352, pos.field_1351, pos.field_1350, method_36454(), method_36455());
        return this;
    }

    private static class_2499 floats(float... v) {
        class_2499 list = new class_2499();
        for (float f : v) list.add(class_2494.method_23244(f));
        return list;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // The client stops after the base tick, so lifetime is counted only on the server.
        if (method_73183().method_8608()) return;
        // Life 1 removes the entity on its first server tick, and a life of 0 or less is removed
        // then too.
        if (--life <= 0) method_31472();
    }

    @Override
    public boolean method_31746() { return false; }
}
