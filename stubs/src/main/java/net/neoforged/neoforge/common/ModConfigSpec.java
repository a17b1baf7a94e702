// Stand-in for NeoForge's ModConfigSpec: a config's values with defaults, ranges, comments and translation keys,
// built with a Builder; it checks and corrects a loaded TOML config and reads its values from it.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableCommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;
import java.util.function.Function;
import java.util.function.IntSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps each value's spec and each section's comment keyed by path lists, checks and repairs a
 * loaded config against them, and lets every ConfigValue read or write the config passed in
 * through acceptConfig, so get and set throw until that call has supplied one.
 */
public class ModConfigSpec implements IConfigSpec {
    private final Map<List<String>, ValueSpec> specs;
    private final Map<List<String>, String> levelComments;
    private final Map<List<String>, String> levelTranslationKeys;
    private final Map<List<String>, ConfigValue<?>> values = new LinkedHashMap<>();
    private ILoadedConfig loadedConfig;

    private ModConfigSpec(Map<List<String>, ValueSpec> specs, Map<List<String>, String> levelComments, Map<List<String>, String> levelTranslationKeys) {
        this.specs = specs;
        this.levelComments = levelComments;
        this.levelTranslationKeys = levelTranslationKeys;
    }

    public boolean isLoaded() {
        return loadedConfig != null;
    }

    public void save() {
        if (loadedConfig == null) throw new IllegalStateException("Cannot save config value before config is loaded.");
        loadedConfig.save();
    }

    /** The value specs by dotted path, in definition order. */
    public Map<List<String>, ValueSpec> getSpecs() {
        return specs;
    }

    /** The values by dotted path, in definition order. */
    public Map<List<String>, ConfigValue<?>> getValues() {
        return values;
    }

    public String getLevelComment(List<String> path) {
        return levelComments.get(path);
    }

    public String getLevelTranslationKey(List<String> path) {
        return levelTranslationKeys.get(path);
    }

    @Override
    public boolean isEmpty() {
        return specs.isEmpty();
    }

    @Override
    public void acceptConfig(@Nullable ILoadedConfig config) {
        this.loadedConfig = config;
    }

    @Override
    public boolean isCorrect(UnmodifiableCommentedConfig config) {
        for (Map.Entry<List<String>, ValueSpec> e : specs.entrySet()) {
            if (!e.getValue().test(config.get(e.getKey()))) return false;
        }
        return !hasUnknown(config, List.of());
    }

    @Override
    public void correct(CommentedConfig config) {
        removeUnknown(config, List.of());
        for (Map.Entry<List<String>, ValueSpec> e : specs.entrySet()) {
            ValueSpec spec = e.getValue();
            Object value = config.get(e.getKey());
            if (!spec.test(value)) config.set(e.getKey(), spec.correct(value));
            config.setComment(e.getKey(), spec.fileComment());
        }
        levelComments.forEach((path, comment) -> {
            if (config.contains(path)) config.setComment(path, comment);
        });
    }

    private boolean isSection(List<String> path) {
        for (List<String> p : specs.keySet()) if (p.size() > path.size() && p.subList(0, path.size()).equals(path)) return true;
        return false;
    }

    private boolean hasUnknown(UnmodifiableConfig config, List<String> prefix) {
        for (Map.Entry<String, Object> e : config.valueMap().entrySet()) {
            List<String> path = append(prefix, e.getKey());
            if (specs.containsKey(path)) continue;
            if (!(e.getValue() instanceof UnmodifiableConfig sub) || !isSection(path) || hasUnknown(sub, path)) return true;
        }
        return false;
    }

    private void removeUnknown(Config config, List<String> prefix) {
        for (String key : new ArrayList<>(config.valueMap().keySet())) {
            List<String> path = append(prefix, key);
            Object value = config.valueMap().get(key);
            if (specs.containsKey(path)) continue;
            if (value instanceof Config sub && isSection(path)) removeUnknown(sub, path);
            else config.remove(List.of(key));
        }
    }

    private static List<String> append(List<String> prefix, String key) {
        List<String> out = new ArrayList<>(prefix);
        out.add(key);
        return List.copyOf(out);
    }

    private static List<String> split(String path) {
        return List.of(path.split("\\."));
    }

    /** The shape of one value: its default, what it accepts, and its comment and translation key. */
    public static class ValueSpec {
        private final String comment;
        private final String translationKey;
        private final Range<?> range;
        private final Supplier<?> supplier;
        private final Predicate<Object> validator;

        private ValueSpec(Supplier<?> supplier, Predicate<Object> validator, BuilderContext context) {
            this.comment = context.comment;
            this.translationKey = context.translationKey;
            this.range = context.range;
            this.supplier = supplier;
            this.validator = validator;
        }

        public String getComment() {
            return comment;
        }

        public String getTranslationKey() {
            return translationKey;
        }

        public boolean test(Object value) {
            return validator.test(value);
        }

        public Range<?> getRange() {
            return range;
        }

        public Object correct(Object value) {
            Object d = getDefault();
            return range != null ? range.correct(value, d) : d instanceof Enum<?> e ? e.name() : d;
        }

        public Object getDefault() {
            return supplier.get();
        }

        String fileComment() {
            String out = comment == null ? "" : comment;
            if (range != null) out += (out.isEmpty() ? "" : "\n") + "Range: " + range;
            Object d = getDefault();
            out += (out.isEmpty() ? "" : "\n") + "Default: " + (d instanceof Enum<?> e ? e.name() : d);
            return out;
        }
    }

    /** An inclusive range of numbers. */
    public static class Range<V extends Comparable<? super V>> {
        private final Class<? extends V> clazz;
        private final V min;
        private final V max;

        private Range(Class<V> clazz, V min, V max) {
            this.clazz = clazz;
            this.min = min;
            this.max = max;
        }

        public V getMin() {
            return min;
        }

        public V getMax() {
            return max;
        }

        public boolean test(Object value) {
            V v = convert(value);
            return v != null && v.compareTo(min) >= 0 && v.compareTo(max) <= 0;
        }

        Object correct(Object value, Object fallback) {
            V v = convert(value);
            if (v == null) return fallback;
            return v.compareTo(min) < 0 ? min : v.compareTo(max) > 0 ? max : v;
        }

        @SuppressWarnings("unchecked")
        private V convert(Object value) {
            if (clazz.isInstance(value)) return (V) value;
            if (!(value instanceof Number n)) return null;
            if (clazz == Double.class) return (V) (Double) n.doubleValue();
            if (clazz == Integer.class && n.doubleValue() == n.intValue()) return (V) (Integer) n.intValue();
            return null;
        }

        @Override
        public String toString() {
            return min + " ~ " + max;
        }
    }

    private static final class BuilderContext {
        String comment;
        String translationKey;
        Range<?> range;
    }

    public static class Builder {
        private final Map<List<String>, ValueSpec> specs = new LinkedHashMap<>();
        private final Map<List<String>, String> levelComments = new HashMap<>();
        private final Map<List<String>, String> levelTranslationKeys = new HashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private BuilderContext context = new BuilderContext();

        public Builder comment(String... comment) {
            context.comment = String.join("\n", comment);
            return this;
        }

        public Builder translation(String translationKey) {
            context.translationKey = translationKey;
            return this;
        }

        public Builder push(String path) {
            return push(split(path));
        }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            List<String> level = List.copyOf(currentPath);
            if (context.comment != null) levelComments.put(level, context.comment);
            if (context.translationKey != null) levelTranslationKeys.put(level, context.translationKey);
            context = new BuilderContext();
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            for (int i = 0; i < count; i++) currentPath.removeLast();
            return this;
        }

        private <T, V extends ConfigValue<T>> V define(String path, Supplier<T> defaultSupplier, Predicate<Object> validator,
                Function<List<String>, V> make) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(split(path));
            List<String> key = List.copyOf(full);
            if (context.range != null) {
                Range<?> range = context.range;
                Predicate<Object> inner = validator;
                validator = o -> inner.test(o) && range.test(o);
            }
            if (specs.containsKey(key)) throw new IllegalArgumentException("Config value " + key + " is defined twice");
            specs.put(key, new ValueSpec(defaultSupplier, validator, context));
            context = new BuilderContext();
            V value = make.apply(key);
            values.add(value);
            return value;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return define(path, () -> defaultValue, o -> o != null && defaultValue.getClass().isAssignableFrom(o.getClass()),
                    p -> new ConfigValue<>(p, () -> defaultValue));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return define(path, () -> defaultValue, o -> o instanceof Boolean || o instanceof String s && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false")),
                    p -> new BooleanValue(p, () -> defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            context.range = new Range<>(Integer.class, min, max);
            return define(path, () -> defaultValue, o -> o instanceof Number, p -> new IntValue(p, () -> defaultValue));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            context.range = new Range<>(Double.class, min, max);
            return define(path, () -> defaultValue, o -> o instanceof Number, p -> new DoubleValue(p, () -> defaultValue));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            Class<V> clazz = defaultValue.getDeclaringClass();
            return define(path, () -> defaultValue, o -> EnumValue.parse(clazz, o) != null, p -> new EnumValue<>(p, () -> defaultValue, clazz));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Supplier<T> newElementSupplier,
                Predicate<Object> elementValidator) {
            // The newElementSupplier argument is ignored here and in defineListAllowEmpty, unlike
            // NeoForge, which keeps it in the list's spec to create the element added when a list
            // entry is appended.
            return defineList(path, defaultValue, elementValidator, false);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Supplier<T> newElementSupplier,
                Predicate<Object> elementValidator) {
            return defineList(path, defaultValue, elementValidator, true);
        }

        private <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator,
                boolean allowEmpty) {
            Supplier<List<? extends T>> def = () -> new ArrayList<>(defaultValue);
            return define(path, def, o -> o instanceof List<?> l && (allowEmpty || !l.isEmpty()) && l.stream().allMatch(elementValidator),
                    p -> new ConfigValue<>(p, def));
        }

        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> consumer) {
            T o = consumer.apply(this);
            return Pair.of(o, build());
        }

        public ModConfigSpec build() {
            if (!currentPath.isEmpty()) throw new IllegalStateException("A push is missing its pop: " + currentPath);
            ModConfigSpec spec = new ModConfigSpec(new LinkedHashMap<>(specs), Map.copyOf(levelComments), Map.copyOf(levelTranslationKeys));
            for (ConfigValue<?> v : values) {
                v.spec = spec;
                spec.values.put(v.getPath(), v);
            }
            return spec;
        }
    }

    /** One value of the config; reads and writes the loaded file's value. */
    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final Supplier<T> defaultSupplier;
        ModConfigSpec spec;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
        }

        public List<String> getPath() {
            return path;
        }

        public ValueSpec getSpec() {
            return spec.specs.get(path);
        }

        @Override
        public T get() {
            // Unlike NeoForge, which caches the converted value until clearCache is called, this
            // stub reads and converts the loaded config's entry on every call.
            if (spec == null || spec.loadedConfig == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            Object raw = spec.loadedConfig.config().get(path);
            return raw == null ? getDefault() : convert(raw);
        }

        @SuppressWarnings("unchecked")
        protected T convert(Object raw) {
            return (T) raw;
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        public void set(T value) {
            if (spec == null || spec.loadedConfig == null) throw new IllegalStateException("Cannot set config value before config is loaded.");
            spec.loadedConfig.config().set(path, value instanceof Enum<?> e ? e.name() : value);
        }

        public void save() {
            spec.save();
        }

        /**
         * Empty body in this stub, since nothing is cached; in NeoForge it drops the cached value
         * so the next get rereads the config.
         */
        public void clearCache() {
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> implements BooleanSupplier {
        BooleanValue(List<String> path, Supplier<Boolean> defaultSupplier) {
            super(path, defaultSupplier);
        }

        @Override
        protected Boolean convert(Object raw) {
            return raw instanceof String s ? Boolean.parseBoolean(s) : (Boolean) raw;
        }

        @Override
        public boolean getAsBoolean() {
            return get();
        }

    }

    public static class IntValue extends ConfigValue<Integer> implements IntSupplier {
        IntValue(List<String> path, Supplier<Integer> defaultSupplier) {
            super(path, defaultSupplier);
        }

        @Override
        protected Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }

        @Override
        public int getAsInt() {
            return get();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> implements DoubleSupplier {
        DoubleValue(List<String> path, Supplier<Double> defaultSupplier) {
            super(path, defaultSupplier);
        }

        @Override
        protected Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }

        @Override
        public double getAsDouble() {
            return get();
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> clazz;

        EnumValue(List<String> path, Supplier<T> defaultSupplier, Class<T> clazz) {
            super(path, defaultSupplier);
            this.clazz = clazz;
        }

        static <T extends Enum<T>> T parse(Class<T> clazz, Object raw) {
            if (clazz.isInstance(raw)) return clazz.cast(raw);
            if (raw instanceof String s) {
                for (T t : clazz.getEnumConstants()) if (t.name().equalsIgnoreCase(s)) return t;
            }
            return null;
        }

        @Override
        protected T convert(Object raw) {
            T t = parse(clazz, raw);
            return t == null ? getDefault() : t;
        }
    }
}
