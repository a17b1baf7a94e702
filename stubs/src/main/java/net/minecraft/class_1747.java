// Stand-in for Minecraft's BlockItem (intermediary class_1747): the item that places a block where it is used.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
        field_8003.put(block, this);
    }

    /** Places the block where the context points, if that spot may be replaced and the block may stand there. */
    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1750 ctx = new class_1750(context);
        class_1937 world = ctx.method_8045();
        class_2338 pos = ctx.method_8037();
        if (!ctx.method_7717() && !world.method_8320(pos).method_26166(ctx)) return class_1269.field_5814;
        class_2680 state = block.method_9605(ctx);
        if (state == null || !state.method_26184(world, pos) || !world.method_8652(pos, state, 11)) return class_1269.field_5814;
        block.method_9567(world, pos, state, ctx.method_8036(), ctx.method_8041());
        ctx.method_8041().method_57008(1, ctx.method_8036());
        return class_1269.field_5812;
    }
}
