package dev.jonas.skarrn.ability;

import dev.jonas.skarrn.neo.Nbt;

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

import org.joml.Quaternionf;
import org.joml.Quaternionfc;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * A shape with a synced kind, colour, rotation and scale. It removes itself on the server
 * once its lifetime runs out.
 */
public class PowerShape extends class_1297 {

    /** The kinds of shape; stored synced as the ordinal. */
    public enum Kind { SHARD, FANG, FUNNEL, WHIRL, BEAM, BLOB, PANE, NONE }

    /**
     * Holds Kind's ordinal as a byte. Adding kinds past 127 would overflow it.
     */
    private static final class_2940<Byte> KIND = class_2945.method_12791(PowerShape.class, class_2943.field_13319);
    private static final class_2940<Integer> COLOUR = class_2945.method_12791(PowerShape.class, class_2943.field_13327);
    private static final class_2940<Vector3fc> SCALE = class_2945.method_12791(PowerShape.class, class_2943.field_42237);
    private static final class_2940<Quaternionfc> ROT = class_2945.method_12791(PowerShape.class, class_2943.field_42235);

    /**
     * Default lifetime in ticks, overwritten by spawn or life(int).
     */
    private int life = 100;

    // Previous and current pose on the client, so the renderer can interpolate between them.
    public final Quaternionf rotO = new Quaternionf();
    public final Quaternionf rot = new Quaternionf();
    public final Vector3f scaleO = new Vector3f();
    public final Vector3f scale = new Vector3f();
    /**
     * False until the first client tick has read a pose.
     */
    private boolean seen;

    public PowerShape(class_1299<?> type, class_1937 level) {
        super(type, level);
        field_5960 = true;
    }

    public static PowerShape spawn(class_3218 level, Kind kind, class_243 pos, int colour, int life) {
        PowerShape s = Abilities.POWER_SHAPE.get().method_5883(level, class_3730.field_16471);
        if (s == null) return null;
        s.field_6011.method_12778(KIND, (byte) kind.ordinal());
        s.field_6011.method_12778(COLOUR, colour);
        s.life = life;
        s.method_5808(pos.field_1352, pos.field_1351, pos.field_1350, 0, 0);
        level.method_8649(s);
        return s;
    }

    /**
     * The modulo maps a stored value past the last kind back into range. For example, 9 gives
     * FANG.
     */
    public Kind kind() { return Kind.values()[field_6011.method_12789(KIND) % Kind.values().length]; }

    public int colour() { return field_6011.method_12789(COLOUR); }
    /** Sets the synced rotation and scale. */
    public PowerShape pose(Quaternionf rot, Vector3f scale) {
        // Copies are stored, so the caller can keep changing its own quaternion and vector without
        // touching the synced values.
        field_6011.method_12778(ROT, new Quaternionf(rot));
        field_6011.method_12778(SCALE, new Vector3f(scale));
        return this;
    }

    /**
     * Yaw and pitch are reset to 0; orientation comes only from the synced rotation.
     */
    public PowerShape to(class_243 pos) { method_5808(pos.field_1352, pos.field_1351, pos.field_1350, 0, 0); return this; }
    public void life(int life) { this.life = life; }

    @Override
    protected void method_5693(class_2945.class_9222 b) {
        // Defaults are SHARD, white, unit scale and no rotation.
        b.method_56912(KIND, (byte) 0).method_56912(COLOUR, 0xFFFFFF).method_56912(SCALE, new Vector3f(1)).method_56912(ROT, new Quaternionf());
    }

    @Override
    public void method_5773() {
        field_6014 = method_23317(); field_6036 = method_23318(); field_5969 = method_23321();
        super.method_5773();
        if (method_73183().method_8608()) {
            // Save the last pose before reading the new one, or there is no "previous" to
            // lerp FROM.
            rotO.set(rot); scaleO.set(scale);
            // The new pose arrives through synced data, so it is only known on the client after
            // the server sets it with pose.
            rot.set(field_6011.method_12789(ROT));
            scale.set(field_6011.method_12789(SCALE));
            // On the first tick start from the current pose instead of easing in from the default.
            if (!seen) { rotO.set(rot); scaleO.set(scale); seen = true; }
            return;
        }
        // Only the server counts down; a lifetime of 0 or less removes it on the next server tick.
        if (--life <= 0) method_31472();
    }

    @Override public boolean method_31746() { return false; }

    @Override
    protected void method_5749(class_11368 in_) {
        // Nothing is read back. Kind, colour, pose and lifetime live only in memory.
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
     * Always refuses damage.
     */
    @Override public boolean method_64397(class_3218 level, class_1282 s, float a) { return false; }
}
