// Stand-in for Minecraft's NbtReadView (intermediary class_11352): a ReadView over an NBT compound.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class class_11352 implements class_11368 {
    private final class_2487 tag;
    private final DynamicOps<class_2520> ops;

    private class_11352(class_7225.class_7874 registries, class_2487 tag) {
        this.tag = tag;
        this.ops = registries.method_57093(class_2509.field_11560);
    }

    /**
     * The reporter is ignored here. The game's view reports values that fail to decode to it,
     * while here they only come back empty.
     */
    public static class_11368 method_71417(class_8942 reporter, class_7225.class_7874 registries, class_2487 tag) {
        return new class_11352(registries, tag);
    }

    @Override
    public <T> Optional<T> method_71426(String key, Codec<T> codec) {
        class_2520 e = tag.method_10580(key);
        return e == null ? Optional.empty() : codec.parse(ops, e).result();
    }

    @Override
    public <T> Optional<T> method_71426(MapCodec<T> codec) {
        Map<String, class_2520> m = new LinkedHashMap<>();
        for (String k : tag.method_10541()) m.put(k, tag.method_10580(k));
        return codec.decode(ops, m).result();
    }

    @Override
    public float method_71423(String key, float fallback) { return tag.method_66563(key, fallback); }
    @Override
    public int method_71424(String key, int fallback) { return tag.method_68083(key, fallback); }
    @Override
    public boolean method_71433(String key, boolean fallback) { return tag.method_68566(key, fallback); }
    @Override
    public double method_71422(String key, double fallback) { return tag.method_68563(key, fallback); }
    @Override
    public String method_71441(String key, String fallback) { return tag.method_68564(key, fallback); }
}
