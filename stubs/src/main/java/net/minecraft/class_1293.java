// Stand-in for Minecraft's StatusEffectInstance (intermediary class_1293): effect, duration, amplifier, flags.
package net.minecraft;

public class class_1293 implements Comparable<class_1293> {
    private final class_6880<class_1291> type;
    private int duration, amplifier;
    private boolean ambient, showParticles, showIcon;

    public class_1293(class_6880<class_1291> type) { this(type, 0, 0); }
    public class_1293(class_6880<class_1291> type, int duration) { this(type, duration, 0); }
    public class_1293(class_6880<class_1291> type, int duration, int amplifier) { this(type, duration, amplifier, false, true); }
    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles) {
        this(type, duration, amplifier, ambient, showParticles, showParticles);
    }
    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles, boolean showIcon) {
        this(type, duration, amplifier, ambient, showParticles, showIcon, null);
    }
    /**
     * hidden is ignored; the game keeps it to restore when this effect ends.
     */
    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles, boolean showIcon, class_1293 hidden) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.showParticles = showParticles;
        this.showIcon = showIcon;
    }
    public class_1293(class_1293 other) {
        this(other.type, other.duration, other.amplifier, other.ambient, other.showParticles, other.showIcon);
    }

    public class_6880<class_1291> method_5579() { return type; }
    public int method_5584() { return duration; }
    public int method_5578() { return amplifier; }
    public boolean method_55654(class_6880<class_1291> effect) { return type.equals(effect); }

    /**
     * Unlike the game, ambient never changes and a weaker, longer effect is dropped, not kept
     * hidden.
     */
    public boolean method_5590(class_1293 that) {
        boolean changed = false;
        if (that.amplifier > amplifier) { amplifier = that.amplifier; duration = that.duration; changed = true; }
        else if (that.amplifier == amplifier && (that.duration > duration && duration != -1 || that.duration == -1)) { duration = that.duration; changed = true; }
        if (that.showParticles != showParticles) { showParticles = that.showParticles; changed = true; }
        if (that.showIcon != showIcon) { showIcon = that.showIcon; changed = true; }
        return changed;
    }

    /**
     * An infinite effect passes -1 to the timing check, where the game passes the entity's age.
     */
    boolean tick(class_3218 world, class_1309 entity) {
        if (duration == 0) return false;
        if (type.comp_349().method_5552(duration, amplifier) && !type.comp_349().method_5572(world, entity, amplifier)) return false;
        if (duration > 0) duration--;
        return duration != 0;
    }

    @Override
    public int compareTo(class_1293 o) { return Integer.compare(duration, o.duration); }

    @Override
    public String toString() { return type.method_40230().map(k -> k.method_29177().toString()).orElse("?") + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
