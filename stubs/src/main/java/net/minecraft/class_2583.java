// Stand-in for Minecraft's Style (intermediary class_2583): colour, formatting and events of text.
package net.minecraft;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null, null, null);
    private final Integer color;
    private final Boolean bold, italic, underlined, strikethrough, obfuscated;
    private final class_2558 click;
    private final class_2568 hover;

    private class_2583(Integer color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated,
            class_2558 click, class_2568 hover) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.click = click;
        this.hover = hover;
    }

    /**
     * Gives the raw RGB as an Integer, where Minecraft returns a text colour object.
     */
    public Integer method_10973() { return color; }

    public class_2583 method_36139(int rgb) { return new class_2583(rgb & 0xFFFFFF, bold, italic, underlined, strikethrough, obfuscated, click, hover); }
    /**
     * A null or non-colour formatting keeps the current colour here; Minecraft's version clears
     * it.
     */
    public class_2583 method_10977(class_124 f) { return f == null || !f.method_543() ? this : method_36139(f.method_532()); }
    public class_2583 method_10982(Boolean b) { return new class_2583(color, b, italic, underlined, strikethrough, obfuscated, click, hover); }
    public class_2583 method_10978(Boolean b) { return new class_2583(color, bold, b, underlined, strikethrough, obfuscated, click, hover); }
    public class_2583 method_30938(Boolean b) { return new class_2583(color, bold, italic, b, strikethrough, obfuscated, click, hover); }
    public class_2583 method_36140(Boolean b) { return new class_2583(color, bold, italic, underlined, b, obfuscated, click, hover); }
    public class_2583 method_36141(Boolean b) { return new class_2583(color, bold, italic, underlined, strikethrough, b, click, hover); }
    public class_2583 method_10958(class_2558 e) { return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, e, hover); }
    public class_2583 method_10949(class_2568 e) { return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, click, e); }

    public class_2583 method_27706(class_124 f) {
        return switch (f) {
            case field_1067 -> method_10982(true);
            case field_1056 -> method_10978(true);
            case field_1073 -> method_30938(true);
            case field_1055 -> method_36140(true);
            case field_1051 -> method_36141(true);
            case field_1070 -> field_24360;
            default -> method_10977(f);
        };
    }

    /**
     * Compares only these eight fields; Minecraft's style also carries an insertion and a font.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof class_2583 s && java.util.Objects.equals(color, s.color) && java.util.Objects.equals(bold, s.bold)
                && java.util.Objects.equals(italic, s.italic) && java.util.Objects.equals(underlined, s.underlined)
                && java.util.Objects.equals(strikethrough, s.strikethrough) && java.util.Objects.equals(obfuscated, s.obfuscated)
                && java.util.Objects.equals(click, s.click) && java.util.Objects.equals(hover, s.hover);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, click, hover);
    }
}
