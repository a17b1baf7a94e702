// Stand-in for Minecraft's NbtWriteView (intermediary class_11362): a WriteView that fills an NBT compound.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_11362 implements class_11372 {
    private final class_2487 tag = new class_2487();
    private final DynamicOps<class_2520> ops;

    private class_11362(class_7225.class_7874 registries) {
        this.ops = registries.method_57093(class_2509.field_11560);
    }

    /**
     * The reporter is ignored here. The game's view reports values that fail to encode, while here
     * such a value is left out of the tag without notice.
     */
    public static class_11362 method_71459(class_8942 reporter, class_7225.class_7874 registries) {
        return new class_11362(registries);
    }

    public class_2487 method_71475() {
        return tag;
    }

    @Override
    public <T> void method_71468(String key, Codec<T> codec, T value) {
        codec.encodeStart(ops, value).result().ifPresent(e -> tag.method_10566(key, e));
    }

    @Override
    public <T> void method_71468(MapCodec<T> codec, T value) {
        Map<String, class_2520> m = new LinkedHashMap<>();
        codec.encode(value, ops, m).result().ifPresent(r -> r.forEach(tag::method_10566));
    }

    @Override
    public void method_71464(String key, float value) { tag.method_10548(key, value); }
    @Override
    public void method_71465(String key, int value) { tag.method_10569(key, value); }
    @Override
    public void method_71472(String key, boolean value) { tag.method_10556(key, value); }
    @Override
    public void method_71463(String key, double value) { tag.method_10549(key, value); }
    @Override
    public void method_71469(String key, String value) { tag.method_10582(key, value); }
}
