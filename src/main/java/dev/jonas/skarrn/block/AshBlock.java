/*
 * Ash block that spawns particles along two paths. The periodic display tick calls drift, which
 * makes rare flakes over a top face with air above it. Stepping on the block calls kick, a static
 * helper that EmbersBlock and ScorchedEarthBlock also call with their own top height. Neither path
 * keeps state between calls; both only add particles through the level.
 */
package dev.jonas.skarrn.block;

import com.mojang.serialization.MapCodec;

import dev.jonas.skarrn.fx.SkarrnParticles;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

/** Ash that drifts slowly upward and swirls up under moving entities. */
public class AshBlock extends class_2248 {
    /**
     * Codec built from the properties constructor; method_53969 returns this same instance.
     */
    public static final MapCodec<AshBlock> CODEC = method_54094(AshBlock::new);

    public AshBlock(class_4970.class_2251 props) {
        super(props);
    }

    @Override
    public MapCodec<AshBlock> method_53969() {
        return CODEC;
    }

    @Override
    public void method_9496(class_2680 state, class_1937 level, class_2338 pos, class_5819 rnd) {
        // A top offset of 1.0 puts flakes at the block's upper face, and a chance of 16 means only
        // about one tick in sixteen spawns anything.
        drift(level, pos, rnd, 1.0D, 16);
    }

    @Override
    public void method_9591(class_1937 level, class_2338 pos, class_2680 state, class_1297 entity) {
        // The swirl starts at the top face, one block above pos's Y; super still runs so the base
        // step behaviour is kept.
        kick(level, entity, pos.method_10264() + 1.0D);
        super.method_9591(level, pos, state, entity);
    }

    /** Shared ash kick: client-side swirl shaped by the entity's horizontal motion and width. */
    public static void kick(class_1937 level, class_1297 entity, double top) {
        // Particles are only spawned on the client side, so the server side returns at once.
        if (!level.method_8608()) return;
        double sp = entity.method_18798().method_37267();
        // Below 0.015 horizontal speed, as when standing still, nothing is spawned.
        if (sp < 0.015) return;
        class_5819 rnd = level.method_8409();
        // Width is floored at 0.6 so narrow entities still spread particles over a usable area.
        float w = Math.max(0.6F, entity.method_17681());
        // The count grows with speed and width, capped at 5: sp 0.1 with w 0.6 gives 0.84, so n =
        // 1; sp 0.3 gives 2.52, so n = 3.
        int n = 1 + (int) Math.min(4, sp * 14 * w);
        // bx and bz form the unit horizontal direction of motion; the tiny epsilon keeps the
        // divisor above zero.
        double bx = entity.method_18798().field_1352 / (sp + 1.0e-9);
        double bz = entity.method_18798().field_1350 / (sp + 1.0e-9);
        for (int i = 0; i < n; i++) {
            double x = entity.method_23317() + rnd.method_43059() * w * 0.35D;
            double z = entity.method_23321() + rnd.method_43059() * w * 0.35D;
            // The horizontal push is applied against the motion so ash trails behind the mover; at
            // sp 0.2 it is 0.1.
            double push = 0.03D + sp * 0.35D;
            level.method_8406(
                    rnd.method_43048(3) == 0 ? SkarrnParticles.ASH_FLAKE.get() : SkarrnParticles.ASH_PUFF.get(),
                    x, top + rnd.method_43058() * 0.25D, z,
                    -bx * push + rnd.method_43059() * 0.03D, 0.04D + rnd.method_43058() * (0.08D + sp * 0.4D), -bz * push + rnd.method_43059() * 0.03D);
        }
        // Movers faster than 0.2 get, one time in three, an extra burst of three flakes spread
        // wider and starting higher.
        if (sp > 0.2 && rnd.method_43048(3) == 0) {
            for (int i = 0; i < 3; i++) {
                level.method_8406(SkarrnParticles.ASH_FLAKE.get(),
                        entity.method_23317() + rnd.method_43059() * w * 0.5D,
                        top + 0.1D + rnd.method_43058() * 0.5D,
                        entity.method_23321() + rnd.method_43059() * w * 0.5D,
                        rnd.method_43059() * 0.06D, 0.06D + rnd.method_43058() * 0.12D, rnd.method_43059() * 0.06D);
            }
        }
    }

    /** Slow ambient drift of flakes over a block with open air above it. */
    static void drift(class_1937 level, class_2338 pos, class_5819 rnd, double top, int chance) {
        // No flakes unless the block directly above pos is air.
        if (!level.method_8320(pos.method_10084()).method_26215()) return;
        if (rnd.method_43048(chance) != 0) return;
        level.method_8406(SkarrnParticles.ASH_FLAKE.get(),
                pos.method_10263() + rnd.method_43058(), pos.method_10264() + top + rnd.method_43058() * 0.4D, pos.method_10260() + rnd.method_43058(),
                rnd.method_43059() * 0.02D, 0.012D + rnd.method_43058() * 0.025D, rnd.method_43059() * 0.02D);
        // About one in nine spawned drifts adds a second flake that starts 0.2 higher and rises
        // faster.
        if (rnd.method_43048(9) == 0) {
            level.method_8406(SkarrnParticles.ASH_FLAKE.get(),
                    pos.method_10263() + rnd.method_43058(), pos.method_10264() + top + 0.2D, pos.method_10260() + rnd.method_43058(),
                    rnd.method_43059() * 0.03D, 0.05D + rnd.method_43058() * 0.06D, rnd.method_43059() * 0.03D);
        }
    }
}
