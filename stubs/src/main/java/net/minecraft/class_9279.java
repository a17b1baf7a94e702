// Stand-in for Minecraft's NbtComponent (intermediary class_9279): custom NBT data on a stack.
package net.minecraft;

import com.mojang.serialization.Codec;

public final class class_9279 {
    public static final Codec<class_9279> CODEC = class_2487.field_25128.xmap(class_9279::method_57456, c -> c.nbt);
    private final class_2487 nbt;

    private class_9279(class_2487 nbt) {
        this.nbt = nbt;
    }

    public static class_9279 method_57456(class_2487 nbt) {
        return new class_9279(nbt.method_10553());
    }

    public class_2487 method_57461() {
        return nbt.method_10553();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_9279 c && c.nbt.equals(nbt);
    }

    @Override
    public int hashCode() {
        return nbt.hashCode();
    }
}
