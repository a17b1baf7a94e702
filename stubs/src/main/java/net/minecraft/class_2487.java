// Stand-in for Minecraft's NbtCompound (intermediary class_2487): a map of named NBT elements.
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class class_2487 implements class_2520 {
    public static final Codec<class_2487> field_25128 = new Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encode(class_2487 input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(ops == (Object) class_2509.field_11560 ? (T) input.method_10553() : class_2509.field_11560.convertTo(ops, input));
        }

        @Override
        public <T> DataResult<Pair<class_2487, T>> decode(DynamicOps<T> ops, T input) {
            // When the input is already NBT, the compound comes back as it is, whereas Minecraft's
            // codec hands out a copy.
            Object nbt = ops == (Object) class_2509.field_11560 ? input : ops.convertTo(class_2509.field_11560, input);
            return nbt instanceof class_2487 c
                    ? DataResult.success(Pair.of(c, ops.empty())) : DataResult.error(() -> "Not a compound tag: " + input);
        }
    };
    private final Map<String, class_2520> map = new LinkedHashMap<>();

    public class_2487() {
    }

    @Override
    public byte method_10711() { return 10; }

    public class_2487 method_10553() {
        class_2487 c = new class_2487();
        map.forEach((k, v) -> c.map.put(k, v.method_10707()));
        return c;
    }

    @Override
    public class_2520 method_10707() { return method_10553(); }

    public Set<String> method_10541() { return map.keySet(); }
    public int method_10546() { return map.size(); }
    public boolean method_33133() { return map.isEmpty(); }
    public boolean method_10545(String key) { return map.containsKey(key); }
    public void method_10551(String key) { map.remove(key); }
    public class_2520 method_10580(String key) { return map.get(key); }

    public class_2520 method_10566(String key, class_2520 value) { return map.put(key, value); }
    public void method_10567(String key, byte v) { map.put(key, new Num((byte) 1, v)); }
    public void method_10569(String key, int v) { map.put(key, new Num((byte) 3, v)); }
    public void method_10544(String key, long v) { map.put(key, new Num((byte) 4, v)); }
    public void method_10548(String key, float v) { map.put(key, new class_2494(v)); }
    public void method_10549(String key, double v) { map.put(key, new Num((byte) 6, v)); }
    public void method_10556(String key, boolean v) { method_10567(key, (byte) (v ? 1 : 0)); }
    public void method_10582(String key, String v) { map.put(key, new class_2519(v)); }
    public void method_10539(String key, int[] v) { map.put(key, new Arr((byte) 11, v)); }
    public void method_10564(String key, long[] v) { map.put(key, new Arr((byte) 12, v)); }

    public <T> void method_67494(String key, Codec<T> codec, T value) {
        map.put(key, codec.encodeStart(class_2509.field_11560, value).getOrThrow());
    }

    private Optional<Number> num(String key) {
        class_2520 e = map.get(key);
        return e == null ? Optional.empty() : e.method_68604();
    }

    public Optional<Byte> method_10571(String key) { return num(key).map(Number::byteValue); }
    public Optional<Integer> method_10550(String key) { return num(key).map(Number::intValue); }
    public Optional<Long> method_10537(String key) { return num(key).map(Number::longValue); }
    public Optional<Float> method_10583(String key) { return num(key).map(Number::floatValue); }
    public Optional<Double> method_10574(String key) { return num(key).map(Number::doubleValue); }
    public Optional<Boolean> method_10577(String key) { return num(key).map(n -> n.byteValue() != 0); }
    public Optional<String> method_10558(String key) { return map.containsKey(key) ? map.get(key).method_68658() : Optional.empty(); }

    public byte method_68562(String key, byte d) { return method_10571(key).orElse(d); }
    public int method_68083(String key, int d) { return method_10550(key).orElse(d); }
    public long method_68080(String key, long d) { return method_10537(key).orElse(d); }
    public float method_66563(String key, float d) { return method_10583(key).orElse(d); }
    public double method_68563(String key, double d) { return method_10574(key).orElse(d); }
    public boolean method_68566(String key, boolean d) { return method_10577(key).orElse(d); }
    public String method_68564(String key, String d) { return method_10558(key).orElse(d); }

    /** An array tag, or a list of numbers (what an array becomes after a trip through other data). */
    private Optional<long[]> arr(String key) {
        return switch (map.get(key)) {
            case Arr a when a.array() instanceof int[] i -> Optional.of(java.util.Arrays.stream(i).asLongStream().toArray());
            case Arr a when a.array() instanceof long[] l -> Optional.of(l.clone());
            case class_2499 l when l.stream().allMatch(e -> e.method_68604().isPresent()) ->
                    Optional.of(l.stream().mapToLong(e -> e.method_68604().get().longValue()).toArray());
            case null, default -> Optional.empty();
        };
    }

    /**
     * Minecraft's getter answers only for an int array tag; this stub also converts a long array,
     * keeping the low 32 bits of each value, and a list of numbers.
     */
    public Optional<int[]> method_10561(String key) { return arr(key).map(l -> java.util.Arrays.stream(l).mapToInt(x -> (int) x).toArray()); }
    public Optional<long[]> method_10565(String key) { return arr(key); }

    public Optional<class_2487> method_10562(String key) {
        return map.get(key) instanceof class_2487 c ? Optional.of(c) : Optional.empty();
    }

    public class_2487 method_68568(String key) { return method_10562(key).orElseGet(class_2487::new); }

    public Optional<class_2499> method_10554(String key) {
        return map.get(key) instanceof class_2499 l ? Optional.of(l) : Optional.empty();
    }

    public class_2499 method_68569(String key) { return method_10554(key).orElseGet(class_2499::new); }

    public class_2487 method_10543(class_2487 other) {
        other.map.forEach((k, v) -> {
            if (v instanceof class_2487 c && map.get(k) instanceof class_2487 mine) mine.method_10543(c);
            else map.put(k, v.method_10707());
        });
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2487 c && c.map.equals(map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{");
        // Writes keys as they are, while Minecraft's SNBT quotes keys that need it.
        map.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':').append(v));
        return b.append('}').toString();
    }
}
