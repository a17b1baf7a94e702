/*
 * Ember block that hurts living entities stepping on it and kicks up ash through AshBlock.kick for
 * any stepper. On its display tick it also spawns ambient particles and, rarely, a sound.
 */
package dev.jonas.skarrn.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2680;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

/** Glowing embers that burn living entities stepping on them and kick up ash. */
public class EmbersBlock extends class_2248 {
    public static final MapCodec<EmbersBlock> CODEC = method_54094(EmbersBlock::new);

    public EmbersBlock(class_4970.class_2251 props) {
        super(props);
    }

    @Override
    protected MapCodec<EmbersBlock> method_53969() {
        return CODEC;
    }

    @Override
    public void method_9591(class_1937 level, class_2338 pos, class_2680 state, class_1297 entity) {
        // Entities that bypass stepping effects, and non-living ones, take no damage; others take
        // 1.0 from the level's damage sources.
        if (!entity.method_21749() && entity instanceof class_1309) {
            entity.method_64420(level.method_48963().method_48820(), 1.0F);
        }
        // The ash kick runs whether or not damage was dealt.
        AshBlock.kick(level, entity, pos.method_10264() + 1.0D);
        super.method_9591(level, pos, state, entity);
    }

    @Override
    public void method_9496(class_2680 state, class_1937 level, class_2338 pos, class_5819 rnd) {
        // One tick in eight: a particle just above the top face, drifting straight up.
        if (rnd.method_43048(8) == 0) {
            level.method_8406(class_2398.field_27783,
                    pos.method_10263() + rnd.method_43058(), pos.method_10264() + 1.02D, pos.method_10260() + rnd.method_43058(),
                    0.0D, 0.01D + rnd.method_43058() * 0.02D, 0.0D);
        }
        // One tick in fourteen: a second particle type with slight sideways jitter.
        if (rnd.method_43048(14) == 0) {
            level.method_8406(class_2398.field_11251,
                    pos.method_10263() + rnd.method_43058(), pos.method_10264() + 1.05D, pos.method_10260() + rnd.method_43058(),
                    rnd.method_43059() * 0.01D, 0.02D, rnd.method_43059() * 0.01D);
        }
        // One tick in 2600: a quiet sound at the block centre, with volume 0.2 to 0.34 and pitch
        // 0.6 to 1.0.
        if (rnd.method_43048(2600) == 0) {
            level.method_8486(pos.method_10263() + 0.5D, pos.method_10264() + 0.5D, pos.method_10260() + 0.5D,
                    class_3417.field_17483, class_3419.field_15245, 0.2F + rnd.method_43057() * 0.14F, 0.6F + rnd.method_43057() * 0.4F, false);
        }
    }
}
