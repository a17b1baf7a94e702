// Stand-in for Minecraft's MutableText (intermediary class_5250): a literal or translatable text with style and siblings.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

/**
 * Holds a literal or a translation key with arguments, plus a mutable style and sibling list; a
 * key the language lacks prints here as the key followed by its arguments, so key a.b with
 * arguments 3 and x gives a.b[3, x], where Minecraft prints only the key.
 */
public class class_5250 implements class_2561 {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /** The translation key, or null for a literal text. */
    public String key() { return key; }

    public Object[] args() { return args; }

    /** A translatable text prints its translation when the language has one, else its key followed by its arguments. */
    @Override
    public String contentString() {
        if (key == null) return literal;
        Object[] shown = Arrays.stream(args).map(a -> a instanceof class_2561 t ? t.getString() : String.valueOf(a)).toArray();
        if (class_2477.method_10517().method_4678(key)) {
            try {
                return String.format(class_2477.method_10517().method_48307(key), shown);
            } catch (java.util.IllegalFormatException e) {
                return class_2477.method_10517().method_48307(key);
            }
        }
        class_3300.missing(key);
        return shown.length == 0 ? key : key + Arrays.stream(shown).map(String::valueOf).collect(Collectors.joining(", ", "[", "]"));
    }

    @Override
    public class_5250 method_27662() { return new class_5250(literal, key, args); }
    @Override
    public class_2583 method_10866() { return style; }
    @Override
    public List<class_2561> method_10855() { return siblings; }

    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> f) { return method_10862(f.apply(style)); }
    public class_5250 method_27692(class_124 f) { return method_10862(style.method_27706(f)); }

    public class_5250 method_27695(class_124... fs) {
        for (class_124 f : fs) method_27692(f);
        return this;
    }

    public class_5250 method_54663(int rgb) { return method_10862(style.method_36139(rgb)); }

    public class_5250 method_10852(class_2561 t) {
        siblings.add(t);
        return this;
    }

    public class_5250 method_27693(String s) { return method_10852(class_2561.method_43470(s)); }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 t && java.util.Objects.equals(literal, t.literal) && java.util.Objects.equals(key, t.key)
                && Arrays.equals(args, t.args) && style.equals(t.style) && siblings.equals(t.siblings);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(literal, key, Arrays.hashCode(args), style, siblings);
    }

    @Override
    public String toString() {
        return getString();
    }
}
