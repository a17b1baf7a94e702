/*
 * Log block that, on its display tick, spawns two rare kinds of particles: one rising from the top
 * face and one appearing anywhere inside the block.
 */
package dev.jonas.skarrn.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2465;
import net.minecraft.class_2680;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

/** A charred log that keeps giving off smoke and ash. */
public class SmoulderingLogBlock extends class_2465 {
    public static final MapCodec<SmoulderingLogBlock> CODEC = method_54094(SmoulderingLogBlock::new);

    public SmoulderingLogBlock(class_4970.class_2251 props) {
        super(props);
    }

    @Override
    public MapCodec<SmoulderingLogBlock> method_53969() {
        return CODEC;
    }

    @Override
    public void method_9496(class_2680 state, class_1937 level, class_2338 pos, class_5819 rnd) {
        // One tick in eight: a particle just above the top, rising at a fixed 0.015 with tiny
        // sideways jitter.
        if (rnd.method_43048(8) == 0) {
            level.method_8406(class_2398.field_11251,
                    pos.method_10263() + rnd.method_43058(), pos.method_10264() + 1.02D, pos.method_10260() + rnd.method_43058(),
                    rnd.method_43059() * 0.008D, 0.015D, rnd.method_43059() * 0.008D);
        }
        // One tick in twenty-four: another particle at a random point inside the block volume,
        // drifting slowly upward.
        if (rnd.method_43048(24) == 0) {
            level.method_8406(class_2398.field_27783,
                    pos.method_10263() + rnd.method_43058(), pos.method_10264() + rnd.method_43058(), pos.method_10260() + rnd.method_43058(),
                    0.0D, 0.01D, 0.0D);
        }
    }
}
