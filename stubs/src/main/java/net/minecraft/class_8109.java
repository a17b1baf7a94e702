// Stand-in for Minecraft's DamageSources (intermediary class_8109): ready-made damage sources over the damage type registry.
package net.minecraft;

public class class_8109 {
    private final class_2378<class_8110> registry;

    public class_8109(class_5455 registries) { this.registry = registries.method_30530(class_7924.field_42534); }

    public class_1282 method_48795(class_5321<class_8110> key) { return new class_1282(registry.method_46747(key)); }
    public class_1282 method_48796(class_5321<class_8110> key, class_1297 attacker) { return new class_1282(registry.method_46747(key), attacker); }
    public class_1282 method_48797(class_5321<class_8110> key, class_1297 source, class_1297 attacker) { return new class_1282(registry.method_46747(key), source, attacker); }

    /**
     * Each call builds a new source here, while Minecraft's DamageSources builds its sources that
     * have no attacker once and hands back the same instance.
     */
    public class_1282 method_48809() { return method_48795(class_8111.field_42336); }
    public class_1282 method_48820() { return method_48795(class_8111.field_42339); }
    public class_1282 method_48822() { return method_48795(class_8111.field_42340); }
    public class_1282 method_48794() { return method_48795(class_8111.field_42344); }
    public class_1282 method_48826() { return method_48795(class_8111.field_42355); }
    public class_1282 method_48835() { return method_48795(class_8111.field_42353); }
    public class_1282 method_48837() { return method_48795(class_8111.field_42345); }
    public class_1282 method_48830() { return method_48795(class_8111.field_42349); }
    public class_1282 method_48831() { return method_48795(class_8111.field_42348); }
    public class_1282 method_48812(class_1309 attacker) { return method_48796(class_8111.field_42360, attacker); }
    public class_1282 method_48802(class_1657 attacker) { return method_48796(class_8111.field_42362, attacker); }
    public class_1282 method_48803(class_1665 arrow, class_1297 attacker) { return method_48797(class_8111.field_42364, arrow, attacker); }
    public class_1282 method_48799(class_1297 source, class_1297 attacker) { return method_48797(class_8111.field_42352, source, attacker); }
    public class_1282 method_48800(class_1297 source, class_1297 attacker) { return method_48797(class_8111.field_42352, source, attacker); }
    public class_1282 method_48811(class_1297 source, class_1297 attacker) { return method_48797(class_8111.field_42352, source, attacker); }
    public class_1282 method_48815(class_1297 source, class_1297 attacker) { return method_48797(class_8111.field_42359, source, attacker); }
    public class_1282 method_48819(class_1297 source, class_1297 attacker) {
        return method_48797(class_8111.field_42366, source, attacker);
    }
}
