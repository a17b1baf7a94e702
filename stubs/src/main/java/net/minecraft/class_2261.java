// Stand-in for Minecraft's PlantBlock (intermediary class_2261): needs a fitting floor below.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public abstract class class_2261 extends class_2248 {
    protected class_2261(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected abstract MapCodec<? extends class_2261> method_53969();

    protected boolean method_9695(class_2680 floor, class_1922 world, class_2338 pos) {
        // Only grass block and dirt count; Minecraft accepts any block tagged as dirt, plus
        // farmland.
        return floor.method_27852(class_2246.field_10219) || floor.method_27852(class_2246.field_10566);
    }

    @Override
    protected boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        class_2338 below = pos.method_10074();
        return method_9695(world.method_8320(below), world, below);
    }

    @Override
    protected class_2680 method_9559(class_2680 state, class_4538 world, class_10225 tickView, class_2338 pos,
                                     class_2350 direction, class_2338 neighborPos, class_2680 neighborState, class_5819 random) {
        return !state.method_26184(world, pos) ? class_2246.field_10124.method_9564() : state;
    }
}
