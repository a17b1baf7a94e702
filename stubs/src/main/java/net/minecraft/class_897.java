// Stand-in for Minecraft's EntityRenderer (intermediary class_897): extracts a render state from an entity, then submits its draws.
package net.minecraft;

public abstract class class_897<T extends class_1297, S extends class_10017> {
    protected final class_898 field_4676;
    protected float field_4673;

    protected class_897(class_5617.class_5618 ctx) {
        this.field_4676 = ctx.dispatcher;
    }

    public abstract S method_55269();

    public void method_62354(T entity, S state, float tickDelta) {
        state.field_53328 = entity.field_6012 + tickDelta;
        class_2338 pos = entity.method_24515();
        state.field_61820 = method_24087(entity, pos) << 4 | method_27950(entity, pos) << 20;
    }

    protected int method_24087(T entity, class_2338 pos) {
        // Unlike Minecraft, which gives 15 for an entity on fire, this stub always reads the
        // world's block light.
        return entity.method_73183().method_8314(class_1944.field_9282, pos);
    }

    protected int method_27950(T entity, class_2338 pos) {
        return entity.method_73183().method_8314(class_1944.field_9284, pos);
    }

    public void method_3936(S state, class_4587 matrices, class_11659 queue, class_12075 camera) {
    }

    public boolean method_3933(T entity, class_4604 frustum, double x, double y, double z) {
        return frustum.method_23093(entity.method_5829().method_1014(0.5));
    }
}
