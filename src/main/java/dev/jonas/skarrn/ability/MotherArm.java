package dev.jonas.skarrn.ability;

import dev.jonas.skarrn.beasts.Area;
import dev.jonas.skarrn.beasts.BeastFx;
import dev.jonas.skarrn.beasts.BeastSounds;
import dev.jonas.skarrn.beasts.Beasts;
import dev.jonas.skarrn.neo.Nbt;
import dev.jonas.skarrn.neo.V11;

import java.lang.ref.WeakReference;
import java.util.UUID;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;

/**
 * MOTHER'S ARM. A deep arm comes up from under the floor, rears, and makes one
 * clean SLAM down a line ahead of itself - damage, slowness, INK on what it
 * hits, a push along the line - then is gone. It can't be hurt and is never
 * saved.
 */
public class MotherArm extends class_1297 {
    /**
     * Always refuses damage, so the arm cannot be hurt or killed.
     */
    @Override public boolean method_64397(class_3218 level, class_1282 source, float amount) { return false; }
    private UUID caller;
    /**
     * The weak reference does not keep a departed player alive. The UUID is the fallback lookup
     * when it is cleared.
     */
    private WeakReference<class_3222> callerRef = new WeakReference<>(null);

    public MotherArm(class_1299<?> type, class_1937 level) {
        super(type, level);
        this.field_5960 = true;
    }

    public static MotherArm rise(class_3218 level, class_3222 player, class_243 at, float yaw) {
        MotherArm a = Abilities.MOTHER_ARM.get()
                .method_5883(level, class_3730.field_16471);
        // Spawning can fail, and callers must handle null.
        if (a == null) return null;
        a.caller = player.method_5667();
        a.callerRef = new WeakReference<>(player);
        a.method_5808(at.field_1352, at.field_1351, at.field_1350, yaw, 0);
        level.method_8649(a);
        return a;
    }

    /**
     * Adds the fractional tick to the integer age for smooth per-frame timing.
     */
    public float age(float pt) { return this.field_6012 + pt; }

    // The beats of the arm, in ticks: the rise, the rear, the SLAM ahead,
    // the draw-down, and the end of its life.
    public static final int UP = 6, REAR = 13, SLAM = 19, DOWN = 27, LIFE = 36;

    @Override
    public void method_5773() {
        super.method_5773();
        // All beats run on the server level only.
        if (!(method_73183() instanceof class_3218 level)) return;
        int t = field_6012;
        class_1657 host = callerRef.get() != null ? callerRef.get()
                : caller == null ? null : level.method_18470(caller);
        if (t == 1) { // the under-floor push: stone heaving as the arm breaks through
            Weapons.debris(level, method_73189().method_1031(0, 0.2, 0),
                    Casts.ground(level, method_73189()), 5, .15, .45);
            BeastFx.burst(level, BeastFx.SPRAY, 0xB8DCF0, 1F,
                    method_73189().method_1031(0, 0.2, 0), 14, .6, .1, .3);
        }
        if (t == UP) {
            method_5783(BeastSounds.DEEP_ARM.get(), 1.6F, 1.2F + field_5974.method_43057() * .2F);
            BeastFx.burst(level, BeastFx.SPRAY, 0xB8DCF0, 1.2F,
                    method_73189().method_1031(0, .5, 0), 30, .8, .15, .6);
        }
        // THE SLAM: one clean line ahead, faced where it rose.
        if (t == SLAM && host != null) {
            // Forward comes from the yaw given at rise, so the slam line never turns.
            class_243 fwd = class_243.method_1030(0, method_36454());
            class_243 fall = method_73189().method_1019(fwd.method_1021(6.5));
            // The box only pre-filters. The checks below trim it to a strip from 0.5 behind to 7
            // ahead, at most 1.6 to the side.
            for (class_1309 e : Casts.foes(host,
                    new class_238(method_73189(), fall).method_1009(1.3, 2, 1.3))) {
                class_243 off = e.method_73189().method_1020(method_73189());
                double along = off.method_1026(fwd);
                if (along < -.5 || along > 7) continue;
                // Removing the along-line part leaves the sideways offset, measured without
                // height.
                if (off.method_1020(fwd.method_1021(along)).method_18805(1, 0, 1).method_1033() > 1.6) continue;
                Casts.hurt(level, host, e, 8F, 0x8A4AA8);
                e.method_6092(new class_1293(V11.effect(class_1294.field_5919), 50)); // the INK
                e.method_6092(new class_1293(V11.effect(class_1294.field_5909), 60, 2));
                if (e instanceof class_1657 p) p.method_6092(new class_1293(V11.effect(Beasts.INKED), 50));
                Casts.shove(e, fwd.method_1021(.5), .35);
            }
            // Bursts fall at 2, 4 and 6 blocks along the line.
            for (int s = 2; s <= 6; s += 2)
                BeastFx.burst(level, BeastFx.SPRAY, 0xB8DCF0, 1.1F,
                        method_73189().method_1019(fwd.method_1021(s)).method_1031(0, .3, 0), 10, .6, .12, .35);
            // THE LINE: a splash line sent to the clients along the length of
            // the slam.
            Fx.send(level, Fx.Kind.SPLASH_LINE,
                    method_73189().method_1031(0, .05, 0), fwd.method_1021(6.5), 1F, 0);
            method_5783(BeastSounds.DEEP_SLAM.get(), 1.6F, 1.4F);
            Area.shake(level, fall, .35F, 12F, 8);
        }
        // Removed at 36 ticks whatever happened at the slam.
        if (t >= LIFE) method_31472();
    }

    @Override protected void method_5693(class_2945.class_9222 builder) {}
    @Override public boolean method_31746() { return false; }
    /**
     * Load and save move empty tags, so nothing about the arm persists.
     */
    @Override protected void method_5749(class_11368 in) { oldLoad_(Nbt.tag(in)); }
    private void oldLoad_(class_2487 tag) {}
    @Override protected void method_5652(class_11372 out) { class_2487 tag = new class_2487(); oldSave_(tag); Nbt.put(out, tag); }
    private void oldSave_(class_2487 tag) {}
}
