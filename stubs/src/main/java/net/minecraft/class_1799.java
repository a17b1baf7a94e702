// Stand-in for Minecraft's ItemStack (intermediary class_1799): an item with a count and data components.
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1792) null, 0);
    /** Saves id, count and the components that have a codec. */
    public static final Codec<class_1799> field_24671 = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(class_1799 stack, DynamicOps<T> ops, T prefix) {
            if (stack.method_7960()) return DataResult.error(() -> "Empty ItemStack not allowed");
            Map<String, T> m = new LinkedHashMap<>();
            m.put("id", ops.createString(class_7923.field_41178.method_10221(stack.item).toString()));
            m.put("count", ops.createInt(stack.count));
            Map<String, T> comps = new LinkedHashMap<>();
            // Only components that are on the stack and differ from the item's defaults are
            // written. A default component the stack removed leaves no entry, so decoding brings
            // it back; the game's codec records removals too.
            stack.components.forEach((type, value) -> {
                if (type.method_57875() != null && !Objects.equals(stack.item.components.get(type), value))
                    comps.put(class_7923.field_49658.method_10221(type).toString(), encodeOne(type, value, ops));
            });
            if (!comps.isEmpty()) m.put("components", ops.createStringMap(comps));
            return DataResult.success(ops.createStringMap(m));
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<Pair<class_1799, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<Map<String, T>> map = ops.getStringMap(input);
            if (map.isError()) return DataResult.error(() -> "Not an item stack: " + input);
            Map<String, T> m = map.getOrThrow();
            class_1792 item = m.containsKey("id") ? class_7923.field_41178.method_63535(class_2960.method_12829(ops.getStringValue(m.get("id")).result().orElse(""))) : null;
            if (item == null) return DataResult.error(() -> "Unknown item: " + input);
            int count = m.containsKey("count") ? ops.getNumberValue(m.get("count")).result().map(Number::intValue).orElse(1) : 1;
            class_1799 stack = new class_1799(item, count);
            if (m.containsKey("components")) ops.getStringMap(m.get("components")).getOrThrow().forEach((k, v) -> {
                class_9331<Object> type = (class_9331<Object>) class_7923.field_49658.method_63535(class_2960.method_12829(k));
                if (type != null && type.method_57875() != null) type.method_57875().parse(ops, v).result().ifPresent(x -> stack.components.put(type, x));
            });
            return DataResult.success(Pair.of(stack, ops.empty()));
        }
    };

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components;

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_6880<class_1792> item) {
        this(item.comp_349(), 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
        this.components = this.item == null ? new LinkedHashMap<>() : new LinkedHashMap<>(this.item.components);
    }

    @SuppressWarnings("unchecked")
    private static <T, V> T encodeOne(class_9331<V> type, Object value, DynamicOps<T> ops) {
        return type.method_57875().encodeStart(ops, (V) value).getOrThrow();
    }

    /**
     * Only a null item or a count of zero or less makes the stack empty here, while the game also
     * counts a stack of air as empty.
     */
    public boolean method_7960() {
        return item == null || count <= 0;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public class_6880<class_1792> method_41409() {
        return class_7923.field_41178.method_47983(method_7909());
    }

    public boolean method_31574(class_1792 other) { return method_7909() == other; }

    public boolean method_31573(class_6862<class_1792> tag) { return method_41409().method_40220(tag); }

    public int method_7947() { return method_7960() ? 0 : count; }
    public void method_7939(int count) { this.count = count; }
    public void method_7933(int n) { method_7939(count + n); }
    public void method_7934(int n) { method_7939(count - n); }
    /**
     * A stack without a max stack size component gives 64 here, where the game falls back to 1.
     */
    public int method_7914() { return (Integer) components.getOrDefault(class_9334.MAX_STACK_SIZE, 64); }

    public void method_57008(int n, class_1309 entity) {
        if (!(entity instanceof class_1657 p && p.method_68878())) method_7934(n);
    }

    public class_1269 method_7913(class_1937 world, class_1657 user, class_1268 hand) {
        return method_7909().method_7836(world, user, hand);
    }

    public void method_7930(class_1937 world, class_1309 user, int remainingUseTicks) {
        method_7909().method_7840(this, world, user, remainingUseTicks);
    }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 c = new class_1799(item, count);
        c.components.clear();
        c.components.putAll(components);
        return c;
    }

    public class_1799 method_46651(int count) {
        class_1799 c = method_7972();
        if (!c.method_7960()) c.method_7939(count);
        return c;
    }

    public class_1799 method_7971(int n) {
        int taken = Math.min(n, count);
        class_1799 c = method_46651(taken);
        method_7934(taken);
        return c;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<? extends T> type) { return (T) components.get(type); }

    public <T> T method_58695(class_9331<? extends T> type, T fallback) {
        T v = method_58694(type);
        return v != null ? v : fallback;
    }

    public boolean method_57826(class_9331<?> type) { return components.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57381(class_9331<? extends T> type) { return (T) components.remove(type); }

    /**
     * Only the max damage component is checked, while the game treats an unbreakable stack as not
     * damageable.
     */
    public boolean method_7963() { return components.containsKey(class_9334.MAX_DAMAGE); }
    public int method_7919() { return method_58695(class_9334.DAMAGE, 0); }
    /**
     * Negative values are raised to 0, but nothing here caps the damage at the max damage as the
     * game does.
     */
    public void method_7974(int damage) { method_57379(class_9334.DAMAGE, Math.max(0, damage)); }
    public int method_7936() { return method_58695(class_9334.MAX_DAMAGE, 0); }

    /** Wears the stack; it breaks (and empties) when the damage reaches its maximum. */
    public void method_7970(int amount, class_1309 entity, class_1304 slot) {
        // The entity and slot are ignored, so the wear is added unchanged and a break only shrinks
        // the stack by one.
        if (!method_7963() || amount <= 0) return;
        method_7974(method_7919() + amount);
        if (method_7919() >= method_7936()) method_7934(1);
    }

    /** The lines shown on hovering the stack: its name, the item's own lines, then Fabric's tooltip callback. */
    public List<class_2561> method_7950(class_1792.class_9635 context, class_1657 player, class_1836 type) {
        List<class_2561> lines = new ArrayList<>();
        lines.add(class_2561.method_43471(item.method_7876()));
        item.method_67187(this, context, new class_10712(false), lines::add, type);
        ItemTooltipCallback.EVENT.invoker().getTooltip(this, context, type, lines);
        return lines;
    }

    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a.method_7909() == b.method_7909() && a.components.equals(b.components);
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
