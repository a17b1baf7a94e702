/*
 * Plain block whose only added behaviour is the ash kick when an entity steps on it; SkarrnBlocks
 * also uses it for the charcoal block.
 */
package dev.jonas.skarrn.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

/** Burnt ground that kicks up ash when walked on. */
public class ScorchedEarthBlock extends class_2248 {
    public static final MapCodec<ScorchedEarthBlock> CODEC = method_54094(ScorchedEarthBlock::new);

    public ScorchedEarthBlock(class_4970.class_2251 props) {
        super(props);
    }

    @Override
    protected MapCodec<ScorchedEarthBlock> method_53969() {
        return CODEC;
    }

    @Override
    public void method_9591(class_1937 level, class_2338 pos, class_2680 state, class_1297 entity) {
        // The top face is one block above pos; super keeps the base step behaviour.
        AshBlock.kick(level, entity, pos.method_10264() + 1.0D);
        super.method_9591(level, pos, state, entity);
    }
}
