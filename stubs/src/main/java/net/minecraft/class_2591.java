// Stand-in for Minecraft's BlockEntityType (intermediary class_2591): makes block entities for its blocks.
package net.minecraft;

import java.util.Set;

public class class_2591<T extends class_2586> {
    public static final class_2591<class_2621> field_11914 = new class_2591<>(class_2621.Container::new, Set.of());
    public static final class_2591<class_2621> field_16411 = new class_2591<>(class_2621.Container::new, Set.of());

    private final Factory<? extends T> factory;
    private final Set<class_2248> blocks;

    public class_2591(Factory<? extends T> factory, Set<class_2248> blocks) {
        this.factory = factory;
        this.blocks = blocks;
    }

    public T method_11032(class_2338 pos, class_2680 state) {
        return factory.create(this, pos, state);
    }

    // BlockEntityType.BlockEntityFactory, given the type so one factory serves several types.
    @FunctionalInterface
    public interface Factory<T extends class_2586> {
        T create(class_2591<?> type, class_2338 pos, class_2680 state);
    }
}
