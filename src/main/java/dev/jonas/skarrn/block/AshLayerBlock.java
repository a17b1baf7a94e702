/*
 * Stackable ash whose LAYERS value picks one of nine precomputed shapes, each two units taller
 * than the last. Placement grows an existing bed by one layer, up to 8. A support check against
 * the block below decides whether a bed stays. Display ticks and steps hand off to AshBlock.drift
 * and AshBlock.kick, with heights at 0.125 per layer.
 */
package dev.jonas.skarrn.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1297;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_10225;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2758;
import net.minecraft.class_3726;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

/**
 * Stackable ash, layered like vanilla snow: steps kick it up and flakes drift off its top.
 */
public class AshLayerBlock extends class_2248 {
    public static final MapCodec<AshLayerBlock> CODEC = method_54094(AshLayerBlock::new);
    public static final class_2758 LAYERS = class_2741.field_12536;

    /**
     * Indexed directly by the LAYERS value, so it holds slots 0 through 8.
     */
    private static final class_265[] SHAPES = new class_265[9];

    static {
        for (int i = 0; i <= 8; i++) {
            // Heights rise in steps of 2 out of 16, so four layers give a box 8 tall, half the
            // block.
            SHAPES[i] = class_2248.method_9541(0, 0, 0, 16, i * 2, 16);
        }
    }

    public AshLayerBlock(class_4970.class_2251 props) {
        super(props);
        method_9590(field_10647.method_11664().method_11657(LAYERS, 1));
    }

    @Override
    protected MapCodec<AshLayerBlock> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(LAYERS);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 ctx) {
        return SHAPES[state.method_11654(LAYERS)];
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 ctx) {
        // Returns the shape one layer below the one method_9530 returns, so 5 layers give height
        // 8; a single layer yields class_259.method_1073 instead of SHAPES[0].
        return state.method_11654(LAYERS) > 1 ? SHAPES[state.method_11654(LAYERS) - 1] : class_259.method_1073();
    }

    @Override
    protected class_265 method_25959(class_2680 state, class_1922 level, class_2338 pos) {
        return SHAPES[state.method_11654(LAYERS)];
    }

    @Override
    protected boolean method_9526(class_2680 state) {
        return true;
    }

    @Override
    protected boolean method_9558(class_2680 state, class_4538 level, class_2338 pos) {
        class_2680 below = level.method_8320(pos.method_10074());
        // Holds if the block below passes method_26206 on its field_11036 face, or is itself ash
        // layers, so beds can stack on beds.
        return below.method_26206(level, pos.method_10074(), class_2350.field_11036) || below.method_26204() instanceof AshLayerBlock;
    }

    @Override
    protected class_2680 method_9559(class_2680 state, class_4538 level, class_10225 ticks, class_2338 pos, class_2350 dir, class_2338 otherPos, class_2680 other, class_5819 random) {
        // When the support check fails, the bed is replaced by the default state of
        // class_2246.field_10124.
        return method_9558(state, level, pos) ? state : class_2246.field_10124.method_9564();
    }

    @Override
    protected boolean method_9616(class_2680 state, class_1750 ctx) {
        int layers = state.method_11654(LAYERS);
        // Holding this block's own item allows growing a bed below 8 layers; with method_7717 set,
        // only when the clicked face is field_11036. Otherwise only one-layer beds are
        // replaceable.
        if (ctx.method_8041().method_31574(method_8389()) && layers < 8) {
            return ctx.method_7717() ? ctx.method_8038() == class_2350.field_11036 : true;
        }
        return layers == 1;
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        class_2680 here = ctx.method_8045().method_8320(ctx.method_8037());
        // Adds one layer to an existing bed, so 7 layers become 8 and 8 stays at 8.
        if (here.method_27852(this)) return here.method_11657(LAYERS, Math.min(8, here.method_11654(LAYERS) + 1));
        return super.method_9605(ctx);
    }

    @Override
    public void method_9496(class_2680 state, class_1937 level, class_2338 pos, class_5819 rnd) {
        // Flakes start from the bed's top surface, which rises with its layers.
        AshBlock.drift(level, pos, rnd, state.method_11654(LAYERS) * 0.125, 12);
    }

    @Override
    public void method_9591(class_1937 level, class_2338 pos, class_2680 state, class_1297 entity) {
        // Kick height is the bed's top, so at y 64 with 3 layers it is 64 + 0.375 = 64.375.
        AshBlock.kick(level, entity, pos.method_10264() + state.method_11654(LAYERS) * 0.125);
        super.method_9591(level, pos, state, entity);
    }
}
