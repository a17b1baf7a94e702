// Stand-in for the optional Remains mod's CorpseBlock: a body lying or hanging, facing a side, with its decay stage,
// cause of death and mount as block-state properties.
package dev.jonas.remains;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_2248;
import net.minecraft.class_2383;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2754;
import net.minecraft.class_4970;

public class CorpseBlock extends class_2383 {
    public static final MapCodec<CorpseBlock> CODEC = method_54094(CorpseBlock::new);
    public static final class_2754<CorpseStage> STAGE = class_2754.method_11850("stage", CorpseStage.class);
    public static final class_2754<CauseOfDeath> CAUSE = class_2754.method_11850("cause", CauseOfDeath.class);
    public static final class_2754<Mount> MOUNT = class_2754.method_11850("mount", Mount.class);

    public CorpseBlock(class_4970.class_2251 settings) {
        super(settings);
        method_9590(field_10647.method_11664().method_11657(STAGE, CorpseStage.FRESH)
                .method_11657(CAUSE, CauseOfDeath.UNKNOWN).method_11657(MOUNT, Mount.FLOOR));
    }

    @Override
    protected MapCodec<? extends class_2383> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        super.method_9515(builder);
        builder.method_11667(STAGE, CAUSE, MOUNT);
    }
}
