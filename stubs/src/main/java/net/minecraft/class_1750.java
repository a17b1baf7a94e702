// Stand-in for Minecraft's ItemPlacementContext (intermediary class_1750): placing a block item.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_1750 extends class_1838 {
    private final class_2338 placementPos;
    protected boolean field_7904 = true;

    public class_1750(class_1937 world, @Nullable class_1657 player, class_1268 hand, class_1799 stack, class_3965 hit) {
        super(world, player, hand, stack, hit);
        this.placementPos = hit.method_17777().method_10093(hit.method_17780());
        this.field_7904 = world.method_8320(hit.method_17777()).method_26166(this);
    }

    public class_1750(class_1838 context) {
        this(context.method_8045(), context.method_8036(), context.method_20287(), context.method_8041(),
                new class_3965(context.method_17698(), context.method_8038(), context.method_8037(), context.method_17699()));
    }

    @Override
    public class_2338 method_8037() {
        return field_7904 ? super.method_8037() : placementPos;
    }

    public boolean method_7717() {
        return field_7904;
    }
}
