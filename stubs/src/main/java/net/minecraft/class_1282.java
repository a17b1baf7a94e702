// Stand-in for Minecraft's DamageSource (intermediary class_1282): damage type entry, direct source, attacker, position.
package net.minecraft;

public class class_1282 {
    private final class_6880<class_8110> type;
    private final class_1297 source, attacker;
    private final class_243 position;

    public class_1282(class_6880<class_8110> type, class_1297 source, class_1297 attacker, class_243 position) {
        this.type = type;
        this.source = source;
        this.attacker = attacker;
        this.position = position;
    }
    public class_1282(class_6880<class_8110> type, class_1297 source, class_1297 attacker) { this(type, source, attacker, null); }
    public class_1282(class_6880<class_8110> type, class_243 position) { this(type, null, null, position); }
    public class_1282(class_6880<class_8110> type, class_1297 attacker) { this(type, attacker, attacker); }
    public class_1282(class_6880<class_8110> type) { this(type, null, null, null); }

    public class_1297 method_5529() { return attacker; }
    public class_1297 method_5526() { return source; }
    public class_243 method_5510() { return position != null ? position : source != null ? source.method_73189() : null; }
    public String method_5525() { return type.comp_349().comp_1242(); }
    public boolean method_49708(class_5321<class_8110> key) { return type.method_40225(key); }

    /**
     * Besides the entry's own tags, this stub also accepts a key listed for the tag in
     * class_8103.VANILLA; the game checks only the entry's tags.
     */
    public boolean method_48789(class_6862<class_8110> tag) {
        return type.method_40220(tag) || type.method_40230().map(k -> class_8103.VANILLA.getOrDefault(tag, java.util.Set.of()).contains(k)).orElse(false);
    }

    public boolean method_53180() { return attacker instanceof class_1657 p && p.method_68878(); }


    @Override
    public String toString() { return "DamageSource (" + method_5525() + ")"; }
}
