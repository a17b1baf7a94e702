// Stand-in for Minecraft's NbtOps (intermediary class_2509): DynamicOps over NBT elements.
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.stream.Stream;

public class class_2509 implements DynamicOps<class_2520> {
    public static final class_2509 field_11560 = new class_2509();

    /** The empty value: an empty compound stands in for the game's end tag. */
    @Override
    public class_2520 empty() { return new class_2487(); }

    @Override
    public class_2520 createNumeric(Number v) {
        // The game's NbtOps turns every number into a double tag; this stub keeps bytes, shorts,
        // ints, longs and floats as tags of their own type.
        return switch (v) {
            case Byte b -> new class_2520.Num((byte) 1, b);
            case Short s -> new class_2520.Num((byte) 2, s);
            case Integer i -> new class_2520.Num((byte) 3, i);
            case Long l -> new class_2520.Num((byte) 4, l);
            case Float f -> new class_2494(f);
            default -> new class_2520.Num((byte) 6, v.doubleValue());
        };
    }

    @Override
    public class_2520 createString(String v) { return new class_2519(v); }

    @Override
    public DataResult<Number> getNumberValue(class_2520 e) {
        return e.method_68604().map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Not a number: " + e));
    }

    @Override
    public DataResult<String> getStringValue(class_2520 e) {
        return e.method_68658().map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Not a string: " + e));
    }

    @Override
    public class_2520 createList(Stream<class_2520> values) {
        class_2499 l = new class_2499();
        values.forEach(l::add);
        return l;
    }

    @Override
    public DataResult<Stream<class_2520>> getStream(class_2520 e) {
        if (e instanceof class_2499 l) return DataResult.success(l.stream());
        if (e instanceof class_2520.Arr a) return DataResult.success(switch (a.array()) {
            case byte[] b -> java.util.stream.IntStream.range(0, b.length).mapToObj(i -> createByte(b[i]));
            case int[] i -> java.util.Arrays.stream(i).mapToObj(this::createInt);
            case long[] l -> java.util.Arrays.stream(l).mapToObj(this::createLong);
            default -> Stream.empty();
        });
        return DataResult.error(() -> "Not a list: " + e);
    }

    @Override
    public class_2520 createMap(Stream<Pair<class_2520, class_2520>> entries) {
        class_2487 c = new class_2487();
        entries.forEach(p -> c.method_10566(p.getFirst().method_68658().orElseThrow(), p.getSecond()));
        return c;
    }

    @Override
    public DataResult<Stream<Pair<class_2520, class_2520>>> getMapValues(class_2520 e) {
        return e instanceof class_2487 c
                ? DataResult.success(c.method_10541().stream().map(k -> Pair.of((class_2520) new class_2519(k), c.method_10580(k))))
                : DataResult.error(() -> "Not a map: " + e);
    }
}
