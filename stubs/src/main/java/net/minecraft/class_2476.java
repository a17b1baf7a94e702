// Stand-in for Minecraft's SeagrassBlock (intermediary class_2476): an underwater plant.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2476 extends class_2261 implements class_2256 {
    public class_2476(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected MapCodec<? extends class_2476> method_53969() {
        return method_54094(class_2476::new);
    }

    @Override
    protected boolean method_9695(class_2680 floor, class_1922 world, class_2338 pos) {
        return floor.method_26206(world, pos, class_2350.field_11036) && !floor.method_27852(class_2246.field_10092);
    }

    @Override
    protected class_3610 method_9545(class_2680 state) {
        return class_3612.field_15910.method_15785();
    }

    @Override
    public boolean method_9651(class_4538 world, class_2338 pos, class_2680 state) {
        return world.method_8320(pos.method_10084()).method_27852(class_2246.field_10382);
    }

    @Override
    public boolean method_9650(class_1937 world, class_5819 random, class_2338 pos, class_2680 state) {
        return true;
    }

    /**
     * Does nothing in this stub; in Minecraft, bone meal here replaces the plant with tall
     * seagrass.
     */
    @Override
    public void method_9652(class_3218 world, class_5819 random, class_2338 pos, class_2680 state) {
    }
}
