// Stand-in for Minecraft's TextCodecs (intermediary class_8824): text as data (string, or map with translate/with/extra/color).
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class class_8824 {
    public static final Codec<class_2561> field_46597 = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(class_2561 text, DynamicOps<T> ops, T prefix) {
            return DataResult.success(write(text, ops));
        }

        @Override
        public <T> DataResult<Pair<class_2561, T>> decode(DynamicOps<T> ops, T input) {
            try {
                return DataResult.success(Pair.of(read(ops, input), ops.empty()));
            } catch (RuntimeException e) {
                return DataResult.error(() -> "Not a text: " + input);
            }
        }
    };
    public static final class_9139<class_9129, class_2561> field_49666 = class_9139.method_56437(
            (buf, text) -> class_2540.writeNbt(buf, field_46597.encodeStart(class_2509.field_11560, text).getOrThrow()),
            buf -> field_46597.parse(class_2509.field_11560, class_2540.readNbt(buf)).getOrThrow());

    private class_8824() {
    }

    private static <T> T write(class_2561 text, DynamicOps<T> ops) {
        class_5250 t = (class_5250) text;
        Integer color = t.method_10866().method_10973();
        if (t.key() == null && t.method_10855().isEmpty() && color == null) return ops.createString(t.contentString());
        Map<String, T> m = new LinkedHashMap<>();
        if (t.key() == null) m.put("text", ops.createString(t.contentString()));
        else {
            m.put("translate", ops.createString(t.key()));
            if (t.args().length > 0) {
                List<T> with = new ArrayList<>();
                for (Object a : t.args()) with.add(a instanceof class_2561 x ? write(x, ops) : ops.createString(String.valueOf(a)));
                m.put("with", ops.createList(with.stream()));
            }
        }
        // Colour is written as an int here, unlike Minecraft, which writes a colour name or a
        // #RRGGBB string; such strings fail in getNumberValue when read, so decode returns an
        // error for them.
        if (color != null) m.put("color", ops.createInt(color));
        if (!t.method_10855().isEmpty()) m.put("extra", ops.createList(t.method_10855().stream().map(x -> write(x, ops))));
        return ops.createStringMap(m);
    }

    private static <T> class_5250 read(DynamicOps<T> ops, T input) {
        DataResult<String> s = ops.getStringValue(input);
        if (s.isSuccess()) return class_2561.method_43470(s.getOrThrow());
        Map<String, T> m = ops.getStringMap(input).getOrThrow();
        class_5250 t;
        if (m.containsKey("translate")) {
            List<Object> args = new ArrayList<>();
            if (m.containsKey("with")) ops.getStream(m.get("with")).getOrThrow().forEach(a -> {
                class_5250 x = read(ops, a);
                args.add(x.key() == null && x.method_10855().isEmpty() ? x.contentString() : x);
            });
            t = class_2561.method_43469(ops.getStringValue(m.get("translate")).getOrThrow(), args.toArray());
        } else {
            t = class_2561.method_43470(m.containsKey("text") ? ops.getStringValue(m.get("text")).getOrThrow() : "");
        }
        if (m.containsKey("color")) t.method_54663(ops.getNumberValue(m.get("color")).getOrThrow().intValue());
        if (m.containsKey("extra")) ops.getStream(m.get("extra")).getOrThrow().forEach(x -> t.method_10852(read(ops, x)));
        return t;
    }
}
