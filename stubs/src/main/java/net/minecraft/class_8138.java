// Stand-in for Minecraft's DisplayEntityRenderer (intermediary class_8138): renderers of block and item display entities.
// The entity type argument is Entity, so that the mod's (Entity, BlockPos) light hooks override the renderer's own.
package net.minecraft;

public abstract class class_8138<S extends class_10017> extends class_897<class_1297, S> {
    protected class_8138(class_5617.class_5618 ctx) { super(ctx); }

    protected float method_65245(class_10011 state) { return 0.0F; }

    protected int method_63530(class_8113 entity, class_2338 pos) { return super.method_24087(entity, pos); }

    protected int method_63529(class_8113 entity, class_2338 pos) { return super.method_27950(entity, pos); }

    public static class class_8139 extends class_8138<class_10017> {
        public class_8139(class_5617.class_5618 ctx) { super(ctx); }

        @Override
        public class_10017 method_55269() { return method_49922(); }

        public class_10017 method_49922() { return new class_10011(); }
    }

    public static class class_8140 extends class_8138<class_10017> {
        public class_8140(class_5617.class_5618 ctx) { super(ctx); }

        @Override
        public class_10017 method_55269() { return method_49923(); }

        public class_10017 method_49923() { return new class_10011(); }
    }
}
