/*
 * Defines a block with an integer PART property from 0 to 5 and registers one instance of it under
 * the bestiary namespace, where part(n) returns its state with that value.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredBlock;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;

import net.minecraft.class_2248;
import net.minecraft.class_2498;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2758;
import net.minecraft.class_3619;
import net.minecraft.class_3620;
import net.minecraft.class_4970;

/**
 * An unbreakable root block in six parts, picked by {@link #PART}.
 */
public class CrownRoot extends class_2248 {
    public CrownRoot(class_4970.class_2251 props) {
        super(props);
        // New blocks default to part 0.
        method_9590(field_10647.method_11664().method_11657(PART, 0));
    }

    /**
     * Valid values run from 0 to 5; setting any other value on the state throws.
     */
    public static final class_2758 PART = class_2758.method_11867("part", 0, 5);

    static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("bestiary");
    /**
     * Negative hardness makes it impossible to mine, and the high resistance keeps explosions from
     * breaking it.
     */
    public static final DeferredBlock<CrownRoot> ROOT = BLOCKS.register("crown_root",
            () -> new CrownRoot(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_15977).method_9629(-1.0F, 3600000.0F)
                    .method_9626(class_2498.field_28700)
                    .method_22488()
                    .method_42327()
                    .method_50012(class_3619.field_15972)));

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(PART);
    }

    /**
     * Requires ROOT to be registered first, since it resolves the block through get().
     */
    public static class_2680 part(int part) {
        return ROOT.get().method_9564().method_11657(PART, part);
    }

    static void register(IEventBus bus) {
        BLOCKS.register(bus);
    }
}
