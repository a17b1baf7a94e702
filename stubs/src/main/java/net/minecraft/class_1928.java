// Stand-in for Minecraft's GameRules (intermediary class_1928): rule values by rule.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1928 {
    public static final Rule<Boolean> field_19388 = new Rule<>("mobGriefing", true);
    public static final Rule<Boolean> field_19390 = new Rule<>("doMobSpawning", true);
    public static final Rule<Boolean> field_19391 = new Rule<>("doMobLoot", true);

    private final Map<Rule<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T method_76185(Rule<T> rule) {
        return (T) values.getOrDefault(rule, rule.defaultValue);
    }

    public <T> void set(Rule<T> rule, T value) {
        values.put(rule, value);
    }

    // A game rule: its name and default value.
    public static final class Rule<T> {
        private final String name;
        private final T defaultValue;

        public Rule(String name, T defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
