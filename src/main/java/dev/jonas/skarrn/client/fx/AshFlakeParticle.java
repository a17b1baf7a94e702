package dev.jonas.skarrn.client.fx;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.class_1058;
import net.minecraft.class_2400;
import net.minecraft.class_3532;
import net.minecraft.class_3940;
import net.minecraft.class_4002;
import net.minecraft.class_5819;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

/**
 * A drifting ash flake that sways sideways and fades out before it expires.
 * A shared budget caps how many flakes are alive at once.
 */
public class AshFlakeParticle extends class_3940 {
    /**
     * ALIVE holds constructed flakes until method_3085 runs or the flake is no longer referenced;
     * the factories create nothing while it holds BUDGET flakes.
     */
    private static final int BUDGET = 650;
    private static final Set<AshFlakeParticle> ALIVE =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    /** Whether the live-flake budget has room for another flake. */
    public static boolean room() {
        return ALIVE.size() < BUDGET;
    }

    private final float swayPhase;
    private final float swayRate;
    private final float sway;

    protected AshFlakeParticle(
            class_638 level, double x, double y, double z, double vx, double vy, double vz, class_4002 sprites,
            boolean puff) {
        // Zero velocity goes to super; the caller's velocity is written straight into the fields
        // below.
        super(level, x, y, z, 0, 0, 0, (class_1058) null);
        method_74307(sprites.method_18139(field_3840));
        field_3852 = vx;
        field_3869 = vy;
        field_3850 = vz;

        field_28786 = puff ? 0.90f : 0.965f;
        field_3844 = puff ? 0.10f : 0.012f;
        field_3862 = true;

        // A puff whose lifetime comes out under 40 starts the fade of method_3070 at its first
        // tick.
        field_3847 = puff ? 24 + field_3840.method_43048(24) : 70 + field_3840.method_43048(90);
        // Paired with the removal in method_3085; every constructed flake counts against the
        // budget until removed or no longer referenced.
        ALIVE.add(this);
        // Size factor 0.7 + 0.9 * random: at 0.5 a drift flake is 0.045 * 1.15, about 0.052.
        field_17867 = (puff ? 0.060f : 0.045f) * (0.7f + field_3840.method_43057() * 0.9f);
        // Warm grey tint.
        float tone = 0.72f + field_3840.method_43057() * 0.28f;
        // Blue is lowered most: tone 0.8 gives 0.8, 0.788, 0.76.
        method_74305(tone, tone * 0.985f, tone * 0.95f);
        field_62636 = puff ? 0.85f : 0.70f;
        field_62637 = field_3840.method_43057() * (float) (Math.PI * 2);
        field_62638 = field_62637;

        swayPhase = field_3840.method_43057() * (float) (Math.PI * 2);
        swayRate = 0.05f + field_3840.method_43057() * 0.07f;
        sway = (puff ? 0.004f : 0.010f) * (0.5f + field_3840.method_43057());
    }

    /** Frees this flake's slot in the budget. */
    @Override
    public void method_3085() {
        // Removing an absent flake does nothing, so repeated calls free only one slot.
        super.method_3085();
        ALIVE.remove(this);
    }

    @Override
    protected class_3940.class_11941 method_74255() {
        return class_3940.class_11941.field_62641;
    }

    @Override
    public void method_3070() {
        // Previous value kept before the 0.06 step; both start equal in the constructor so the
        // first frame does not jump.
        field_62638 = field_62637;
        field_62637 += 0.06f;
        // Sinusoidal sideways sway.
        float t = swayPhase + field_3866 * swayRate;
        // Sway is added to velocity, not position; the 0.83 factor keeps z out of step with x.
        field_3852 += class_3532.method_15362(t) * sway;
        field_3850 += class_3532.method_15374(t * 0.83f) * sway;

        // Fade out over the last 40 ticks.
        if (field_3866 > field_3847 - 40) {
            // 0.02 per tick over 40 ticks takes off 0.8: a drift at 0.70 hits 0 after 35 ticks, a
            // puff at 0.85 ends at 0.05.
            field_62636 = Math.max(0, field_62636 - 0.020f);
        }

        super.method_3070();
        // Checked after super's move; when field_3845 is set, horizontal speed drops to 60%.
        if (field_3845) {
            field_3852 *= 0.6;
            field_3850 *= 0.6;
        }
    }

    /** Light, long-lived drifting flakes. */
    public static class Drift implements class_707<class_2400> {
        private final class_4002 sprites;

        public Drift(class_4002 sprites) {
            this.sprites = sprites;
        }

        @Override
        public class_703 method_3090(
                class_2400 type, class_638 level, double x, double y, double z, double vx, double vy,
                double vz, class_5819 random) {
            // Returns null when the budget is full.
            return room() ? new AshFlakeParticle(level, x, y, z, vx, vy, vz, sprites, false) : null;
        }
    }

    /** Short-lived, heavier puff flakes. */
    public static class Puff implements class_707<class_2400> {
        private final class_4002 sprites;

        public Puff(class_4002 sprites) {
            this.sprites = sprites;
        }

        @Override
        public class_703 method_3090(
                class_2400 type, class_638 level, double x, double y, double z, double vx, double vy,
                double vz, class_5819 random) {
            return room() ? new AshFlakeParticle(level, x, y, z, vx, vy, vz, sprites, true) : null;
        }
    }
}
