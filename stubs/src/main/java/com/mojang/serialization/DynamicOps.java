// Stand-in for DataFixerUpper's DynamicOps: how values of one serialized form (JSON, NBT) are made and read.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    T createString(String value);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    T createList(Stream<T> values);

    DataResult<Stream<T>> getStream(T input);

    T createMap(Stream<Pair<T, T>> entries);

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);

    default T createBoolean(boolean value) {
        return createByte((byte) (value ? 1 : 0));
    }

    default DataResult<Boolean> getBooleanValue(T input) {
        return getNumberValue(input).map(n -> n.byteValue() != 0);
    }

    default T createByte(byte value) {
        return createNumeric(value);
    }

    default T createShort(short value) {
        return createNumeric(value);
    }

    default T createInt(int value) {
        return createNumeric(value);
    }

    default T createLong(long value) {
        return createNumeric(value);
    }

    default T createFloat(float value) {
        return createNumeric(value);
    }

    default T createDouble(double value) {
        return createNumeric(value);
    }

    default T createMap(Map<T, T> map) {
        return createMap(map.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue())));
    }

    /** The entries of a map, keyed by their string form (the stand-in's MapCodecs work on these). */
    default DataResult<Map<String, T>> getStringMap(T input) {
        return getMapValues(input).flatMap(s -> {
            Map<String, T> out = new LinkedHashMap<>();
            for (Pair<T, T> p : (Iterable<Pair<T, T>>) s::iterator) {
                DataResult<String> key = getStringValue(p.getFirst());
                if (key.isError()) return DataResult.error(() -> "Not a string key: " + p.getFirst());
                out.put(key.getOrThrow(), p.getSecond());
            }
            return DataResult.success(out);
        });
    }

    default T createStringMap(Map<String, T> map) {
        return createMap(map.entrySet().stream().map(e -> Pair.of(createString(e.getKey()), e.getValue())));
    }

    /**
     * Handles only strings, numbers, maps and lists, tried in that order, and gives out.empty()
     * for anything else; a JSON boolean passes the number check as 1 or 0 and so arrives as a
     * number, whereas DataFixerUpper's JsonOps converts it with createBoolean.
     */
    default <U> U convertTo(DynamicOps<U> out, T input) {
        DataResult<String> s = getStringValue(input);
        if (s.isSuccess()) return out.createString(s.getOrThrow());
        DataResult<Number> n = getNumberValue(input);
        if (n.isSuccess()) return out.createNumeric(n.getOrThrow());
        DataResult<Stream<Pair<T, T>>> m = getMapValues(input);
        if (m.isSuccess()) return out.createMap(m.getOrThrow().map(p -> Pair.of(convertTo(out, p.getFirst()), convertTo(out, p.getSecond()))));
        DataResult<Stream<T>> l = getStream(input);
        if (l.isSuccess()) return out.createList(l.getOrThrow().map(e -> convertTo(out, e)));
        return out.empty();
    }
}
