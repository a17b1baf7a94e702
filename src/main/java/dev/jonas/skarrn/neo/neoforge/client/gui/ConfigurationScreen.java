package dev.jonas.skarrn.neo.neoforge.client.gui;

import dev.jonas.skarrn.neo.Bus;
import dev.jonas.skarrn.neo.fml.ModContainer;
import dev.jonas.skarrn.neo.fml.event.config.ModConfigEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_2477;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_7919;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * A mod's settings screen: a button for each of its config files (a server file only while a world
 * has it loaded), each opening a page of that file. A page lists its sections, each a button to a
 * page of its own, and its values: a yes/no value or a choice is a button that steps to the next,
 * a number, a text or a list (its items joined with ", ") is an edit box. Names come from the
 * spec's translation keys, else the keys; the comment and range are the tooltip. Leaving a page
 * (Done or Escape) takes the edits the spec accepts, writes the file and posts a reload; an edit it
 * does not accept (out of range, not a number) is shown red and not taken.
 */
public class ConfigurationScreen extends class_437 {
    private static final int RED = 0xFF5555, WHITE = 0xE0E0E0;
    private final ModContainer mod;
    private final class_437 parent;

    public ConfigurationScreen(ModContainer mod, class_437 parent) {
        super(class_2561.method_43470(mod.getModInfo().name()));
        this.mod = mod;
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        int y = 32;
        for (ModConfig config : mod.getConfigs()) {
            if (!(config.getSpec() instanceof ModConfigSpec spec)) continue;
            String type = config.getType().name().charAt(0) + config.getType().name().substring(1).toLowerCase(Locale.ROOT);
            class_2561 name = class_2561.method_43470(type + " settings (" + config.getFileName() + ")");
            class_4185 b = this.method_37063(class_4185.method_46430(name,
                            x -> this.field_22787.method_1507(new Page(config, spec, List.of(), this, name)))
                    .method_46434(this.field_22789 / 2 - 130, y, 260, 20).method_46431());
            if (!spec.isLoaded()) {
                b.field_22763 = false;
                b.method_47400(class_7919.method_47407(class_2561.method_43470("Only while a world is open")));
            }
            y += 24;
        }
        this.method_37063(class_4185.method_46430(class_5244.field_24334, b -> this.method_25419())
                .method_46434(this.field_22789 / 2 - 100, this.field_22790 - 26, 200, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float pt) {
        super.method_25394(g, mx, my, pt);
        g.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 12, -1);
    }

    @Override
    public void method_25419() {
        this.field_22787.method_1507(this.parent);
    }

    /** The name under a translation key, or the fallback where the language has none. */
    static class_2561 name(String key, String fallback) {
        return key != null && class_2477.method_10517().method_4678(key)
                ? class_2561.method_43471(key) : class_2561.method_43470(fallback);
    }

    /** One section of a config file: its sub-sections and its values. */
    static final class Page extends class_437 {
        private final ModConfig config;
        private final ModConfigSpec spec;
        private final List<String> path;
        private final class_437 parent;
        /** Accepted edits not yet taken, by value. */
        private final Map<ModConfigSpec.ConfigValue<?>, Object> edits = new LinkedHashMap<>();
        private final List<Object[]> labels = new ArrayList<>();

        Page(ModConfig config, ModConfigSpec spec, List<String> path, class_437 parent, class_2561 title) {
            super(title);
            this.config = config;
            this.spec = spec;
            this.path = path;
            this.parent = parent;
        }

        @Override
        protected void method_25426() {
            labels.clear();
            // The keys right under this section, in the file's order: a value, or a section below.
            Map<String, Boolean> keys = new LinkedHashMap<>();
            for (List<String> p : spec.getSpecs().keySet()) {
                if (p.size() > path.size() && p.subList(0, path.size()).equals(path)) {
                    keys.merge(p.get(path.size()), p.size() == path.size() + 1, Boolean::logicalOr);
                }
            }
            int row = 0, col = 0;
            for (Map.Entry<String, Boolean> k : keys.entrySet()) {
                List<String> at = new ArrayList<>(path);
                at.add(k.getKey());
                if (!k.getValue()) {
                    // Sections go two to a row.
                    class_2561 name = name(spec.getLevelTranslationKey(at), k.getKey());
                    class_4185 b = this.method_37063(class_4185.method_46430(name,
                                    x -> this.field_22787.method_1507(new Page(config, spec, List.copyOf(at), this, name)))
                            .method_46434(this.field_22789 / 2 - 155 + col * 160, 28 + row * 22, 150, 20).method_46431());
                    if (spec.getLevelComment(at) != null) b.method_47400(class_7919.method_47407(class_2561.method_43470(spec.getLevelComment(at))));
                    if (++col == 2) { col = 0; row++; }
                    continue;
                }
                if (col > 0) { col = 0; row++; }
                value(spec.getValues().get(at), spec.getSpecs().get(at), k.getKey(), 28 + row++ * 22);
            }
            this.method_37063(class_4185.method_46430(class_5244.field_24334, b -> this.method_25419())
                    .method_46434(this.field_22789 / 2 - 100, this.field_22790 - 24, 200, 20).method_46431());
        }

        private void value(ModConfigSpec.ConfigValue<?> value, ModConfigSpec.ValueSpec vs, String key, int y) {
            class_2561 name = name(vs.getTranslationKey(), key);
            String tip = (vs.getComment() == null ? "" : vs.getComment() + "\n")
                    + (vs.getRange() == null ? "" : "Range: " + vs.getRange().getMin() + " ~ " + vs.getRange().getMax() + "\n")
                    + "Default: " + shown(value.getDefault());
            Object now = edits.containsKey(value) ? edits.get(value) : value.get();
            if (value instanceof ModConfigSpec.BooleanValue || value instanceof ModConfigSpec.EnumValue) {
                Object[] current = {now};
                class_4185 b = this.method_37063(class_4185.method_46430(step(name, now), btn -> {
                    current[0] = next(current[0]);
                    edits.put(value, current[0]);
                    btn.method_25355(step(name, current[0]));
                }).method_46434(this.field_22789 / 2 - 155, y, 310, 20).method_46431());
                b.method_47400(class_7919.method_47407(class_2561.method_43470(tip)));
                return;
            }
            labels.add(new Object[] {name, y});
            class_342 box = new class_342(this.field_22793, this.field_22789 / 2 + 5, y, 150, 20, name);
            box.method_1880(4096);
            box.method_1852(shown(now));
            box.method_47400(class_7919.method_47407(class_2561.method_43470(tip)));
            box.method_1863(text -> {
                Object parsed = parse(value, text);
                boolean ok = parsed != null && vs.test(parsed);
                box.method_1868(ok ? WHITE : RED);
                if (ok && !parsed.equals(value.get())) edits.put(value, parsed);
                else edits.remove(value);
            });
            this.method_37063(box);
        }

        private static class_2561 step(class_2561 name, Object v) {
            return name.method_27661().method_27693(": ").method_10852(v instanceof Boolean on
                    ? (on ? class_5244.field_24332 : class_5244.field_24333) : class_2561.method_43470(String.valueOf(v)));
        }

        private static Object next(Object v) {
            if (v instanceof Boolean on) return !on;
            Enum<?> e = (Enum<?>) v;
            Object[] all = e.getDeclaringClass().getEnumConstants();
            return all[(e.ordinal() + 1) % all.length];
        }

        private static String shown(Object v) {
            return v instanceof List<?> list ? String.join(", ", list.stream().map(String::valueOf).toList()) : String.valueOf(v);
        }

        /** The typed text as the value's kind, or null if it is not one. */
        private static Object parse(ModConfigSpec.ConfigValue<?> value, String text) {
            try {
                if (value instanceof ModConfigSpec.IntValue) return Integer.parseInt(text.strip());
                if (value instanceof ModConfigSpec.DoubleValue) return Double.parseDouble(text.strip());
            } catch (NumberFormatException e) {
                return null;
            }
            if (value.getDefault() instanceof List<?>) {
                return new ArrayList<>(Arrays.stream(text.split(",")).map(String::strip).filter(s -> !s.isEmpty()).toList());
            }
            return text;
        }

        @Override
        public void method_25394(class_332 g, int mx, int my, float pt) {
            super.method_25394(g, mx, my, pt);
            g.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 10, -1);
            for (Object[] l : labels) g.method_27535(this.field_22793, (class_2561) l[0], this.field_22789 / 2 - 155, (int) l[1] + 6, -1);
        }

        /** Takes the edits, writes the file and tells the mod, then goes back. */
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void method_25419() {
            if (!edits.isEmpty() && spec.isLoaded()) {
                edits.forEach((v, o) -> ((ModConfigSpec.ConfigValue) v).set(o));
                edits.clear();
                spec.save();
                Bus.INSTANCE.post(new ModConfigEvent.Reloading(config));
            }
            this.field_22787.method_1507(this.parent);
        }
    }
}
