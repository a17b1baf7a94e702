// Stand-in for Minecraft's Block (intermediary class_2248): state manager, default state, the
// block-level hooks (placement, stepping, display ticks) and the shape/codec helpers.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.function.Function;
import org.jetbrains.annotations.Nullable;

public class class_2248 extends class_4970 implements class_1935 {
    private static final java.util.Map<class_2680, Integer> STATE_IDS = new java.util.IdentityHashMap<>();
    protected final class_2689<class_2248, class_2680> field_10647;
    private class_2680 field_10646;

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
        class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
        method_9515(builder);
        this.field_10647 = builder.method_11668(class_2248::method_9564, class_2680::new);
        // State ids are handed out in the order blocks are constructed, not in Minecraft's
        // registry order, so raw ids differ from the game's.
        for (class_2680 s : field_10647.method_11662()) STATE_IDS.put(s, STATE_IDS.size());
        method_9590(field_10647.method_11664());
    }

    public static <B extends class_2248> MapCodec<B> method_54094(Function<class_4970.class_2251, B> factory) {
        return MapCodec.unit(() -> factory.apply(class_4970.class_2251.method_9637()));
    }

    @Override
    protected MapCodec<? extends class_2248> method_53969() {
        return MapCodec.unit(() -> this);
    }

    public static int method_9507(class_2680 state) {
        Integer id = STATE_IDS.get(state);
        return id != null ? id : 0;
    }

    public static class_2680 method_9510(class_2680 state, class_1936 world, class_2338 pos) {
        class_2680 s = state;
        for (class_2350 d : class_2350.values()) {
            class_2338 n = pos.method_10093(d);
            s = s.method_26191(world, world, pos, d, n, world.method_8320(n), world.method_8409());
        }
        return s;
    }

    public static class_265 method_9541(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return class_259.method_1081(minX / 16.0, minY / 16.0, minZ / 16.0, maxX / 16.0, maxY / 16.0, maxZ / 16.0);
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
    }

    protected final void method_9590(class_2680 state) {
        this.field_10646 = state;
    }

    public final class_2680 method_9564() {
        return field_10646;
    }

    @Nullable
    public class_2680 method_9605(class_1750 context) {
        return method_9564();
    }

    public void method_9496(class_2680 state, class_1937 world, class_2338 pos, class_5819 random) {
    }

    public void method_9591(class_1937 world, class_2338 pos, class_2680 state, class_1297 entity) {
    }

    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, @Nullable class_1309 placer, class_1799 stack) {
    }

    /**
     * Empty here, so landing never causes fall damage; Minecraft's Block applies the entity's fall
     * damage in this hook.
     */
    public void method_9554(class_1937 world, class_2680 state, class_2338 pos, class_1297 entity, double fallDistance) {
    }

    public float method_9520() {
        return field_23155.resistance;
    }

    @Override
    public class_1792 method_8389() {
        return class_1792.field_8003.getOrDefault(this, class_1802.field_8162);
    }

    public class_6880.class_6883<class_2248> method_40142() {
        return (class_6880.class_6883<class_2248>) class_7923.field_41175.method_47983(this);
    }

    @Override
    public String toString() {
        return "Block{" + class_7923.field_41175.method_10221(this) + "}";
    }
}
