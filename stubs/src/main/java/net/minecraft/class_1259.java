// Stand-in for Minecraft's BossBar (intermediary class_1259): name, progress, colour and style.
package net.minecraft;

import java.util.UUID;

public abstract class class_1259 {
    /**
     * Kept but never returned, whereas the game's BossBar gives it out through getUuid.
     */
    private final UUID uuid;
    protected class_2561 field_5774;
    protected float field_5772;
    protected class_1260 field_5778;
    protected class_1261 field_5779;
    protected boolean field_5776;

    public class_1259(UUID uuid, class_2561 name, class_1260 color, class_1261 style) {
        this.uuid = uuid;
        this.field_5774 = name;
        this.field_5778 = color;
        this.field_5779 = style;
        this.field_5772 = 1.0F;
    }

    public class_2561 method_5414() { return field_5774; }
    public void method_5413(class_2561 name) { this.field_5774 = name; }
    public float method_5412() { return field_5772; }
    public void method_5408(float percent) { this.field_5772 = percent; }
    public class_1260 method_5420() { return field_5778; }
    public class_1261 method_5415() { return field_5779; }
    public class_1259 method_5406(boolean darkenSky) { this.field_5776 = darkenSky; return this; }

    // BossBar.Color
    public enum class_1260 {
        field_5783, field_5780, field_5784, field_5785, field_5782, field_5788, field_5786
    }

    // BossBar.Style
    public enum class_1261 {
        field_5795, field_5796, field_5791, field_5793, field_5790
    }
}
