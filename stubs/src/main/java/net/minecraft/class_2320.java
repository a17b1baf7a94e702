// Stand-in for Minecraft's TallPlantBlock (intermediary class_2320): a two-block plant with a half property.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2320 extends class_2261 {
    public static final class_2754<class_2756> field_10929 = class_2741.field_12533;

    public class_2320(class_4970.class_2251 settings) {
        super(settings);
        method_9590(field_10647.method_11664().method_11657(field_10929, class_2756.field_12607));
    }

    @Override
    protected MapCodec<? extends class_2320> method_53969() {
        return method_54094(class_2320::new);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_10929);
    }

    /**
     * Only this check of the game's tall plant is kept; nothing here joins the two halves.
     */
    @Override
    protected boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        if (state.method_11654(field_10929) != class_2756.field_12609) return super.method_9558(state, world, pos);
        class_2680 below = world.method_8320(pos.method_10074());
        return below.method_27852(this) && below.method_11654(field_10929) == class_2756.field_12607;
    }
}
