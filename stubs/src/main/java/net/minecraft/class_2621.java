// Stand-in for Minecraft's LootableContainerBlockEntity (intermediary class_2621): a container
// block entity with slots and an optional loot table.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public abstract class class_2621 extends class_2586 implements class_8934 {
    @Nullable
    protected class_5321<class_52> field_12037;
    protected long field_12034;
    protected final class_1799[] slots;

    protected class_2621(class_2591<?> type, class_2338 pos, class_2680 state) {
        super(type, pos, state);
        this.slots = new class_1799[27];
        java.util.Arrays.fill(slots, class_1799.field_8037);
    }

    @Override
    @Nullable
    public class_5321<class_52> method_54869() {
        return field_12037;
    }

    @Override
    public void method_11285(@Nullable class_5321<class_52> lootTable) {
        this.field_12037 = lootTable;
    }

    @Override
    public long method_54870() {
        return field_12034;
    }

    @Override
    public void method_54871(long seed) {
        this.field_12034 = seed;
    }

    @Override
    public int method_5439() {
        return slots.length;
    }

    @Override
    public boolean method_5442() {
        for (class_1799 s : slots) if (!s.method_7960()) return false;
        return true;
    }

    @Override
    public class_1799 method_5438(int slot) {
        // No loot generation here; Minecraft's container first rolls any pending loot table before
        // returning a slot.
        return slots[slot];
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        // Out-of-range slots throw here; Minecraft's split helper returns the empty stack instead.
        class_1799 s = slots[slot];
        if (s.method_7960()) return class_1799.field_8037;
        return s.method_7971(amount);
    }

    @Override
    public class_1799 method_5441(int slot) {
        class_1799 s = slots[slot];
        slots[slot] = class_1799.field_8037;
        return s;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        slots[slot] = stack;
    }

    @Override
    public void method_5431() {
    }

    // The plain chest/barrel block entity of this stand-in.
    public static class Container extends class_2621 {
        public Container(class_2591<?> type, class_2338 pos, class_2680 state) {
            super(type, pos, state);
        }
    }
}
