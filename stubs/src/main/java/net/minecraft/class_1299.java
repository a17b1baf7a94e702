// Stand-in for Minecraft's EntityType (intermediary class_1299): factory, spawn group, dimensions, registry key.
package net.minecraft;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_1538> field_6112 = vanilla("lightning_bolt", class_1538::new, class_1311.field_17715, 0.0F, 0.0F);
    public static final class_1299<class_1531> field_6131 = vanilla("armor_stand", class_1531::new, class_1311.field_17715, 0.5F, 1.975F);
    public static final class_1299<class_1493> field_6055 = vanilla("wolf", class_1493::new, class_1311.field_6294, 0.6F, 0.85F);
    public static final class_1299<class_1551> field_6123 = vanilla("drowned", class_1551::new, class_1311.field_6302, 0.6F, 1.95F);
    public static final class_1299<class_8113.class_8115> field_42460 = vanilla("block_display", class_8113.class_8115::new, class_1311.field_17715, 0.0F, 0.0F);
    public static final class_1299<class_1667> field_6122 = vanilla("arrow", class_1667::new, class_1311.field_17715, 0.5F, 0.5F);
    public static final class_1299<class_1685> field_6127 = vanilla("trident", class_1685::new, class_1311.field_17715, 0.5F, 0.5F);
    public static final class_1299<class_1542> field_6052 = vanilla("item", class_1542::new, class_1311.field_17715, 0.25F, 0.25F);
    public static final class_1299<class_1540> field_6089 = vanilla("falling_block", class_1540::new, class_1311.field_17715, 0.98F, 0.98F);
    public static final class_1299<class_1295> field_6083 = vanilla("area_effect_cloud", class_1295::new, class_1311.field_17715, 6.0F, 0.5F);
    public static final class_1299<class_1657> field_6097 = vanilla("player", (t, w) -> null, class_1311.field_17715, 0.6F, 1.8F);
    public static final class_1299<class_1303> field_6044 = vanilla("experience_orb", class_1303::new, class_1311.field_17715, 0.5F, 0.5F);
    public static final class_1299<class_1297> field_33456 = vanilla("marker", Marker::new, class_1311.field_17715, 0.0F, 0.0F);
    public static final class_1299<class_1463> field_6140 = vanilla("rabbit", class_1463::new, class_1311.field_6294, 0.4F, 0.5F);
    public static final class_1299<class_1428> field_6132 = vanilla("chicken", class_1428::new, class_1311.field_6294, 0.4F, 0.7F);
    public static final class_1299<class_1420> field_6108 = vanilla("bat", class_1420::new, class_1311.field_6303, 0.5F, 0.9F);

    private final class_4049<T> factory;
    private final class_1311 group;
    private final class_4048 dimensions;
    private final boolean fireImmune;
    private final class_5321<class_1299<?>> key;

    class_1299(class_4049<T> factory, class_1311 group, class_4048 dimensions, boolean fireImmune, class_5321<class_1299<?>> key) {
        this.factory = factory;
        this.group = group;
        this.dimensions = dimensions;
        this.fireImmune = fireImmune;
        this.key = key;
    }

    private static <T extends class_1297> class_1299<T> vanilla(String name, class_4049<T> factory, class_1311 group, float w, float h) {
        class_1299<T> type = class_1300.method_5903(factory, group).method_17687(w, h)
                .method_5905(class_5321.method_29179(class_7924.field_41266, class_2960.method_60656(name)));
        class_2378.method_47985(class_7923.field_41177, class_2960.method_60656(name), type);
        return type;
    }

    /**
     * Ignores the spawn reason and always calls the factory; the game's method first checks the
     * type's feature flags and gives null for a type that is not enabled in the world.
     */
    public T method_5883(class_1937 world, class_3730 reason) { return factory.create(this, world); }

    public T method_47821(class_3218 world, class_2338 pos, class_3730 reason) {
        T e = method_5883(world, reason);
        if (e == null) return null;
        // Only the position and a random yaw are set here; the game's spawn also lines up head and
        // body yaw, spawns passengers and lets a mob play its ambient sound.
        e.method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, world.field_9229.method_43057() * 360.0F, 0.0F);
        if (e instanceof class_1308 mob) mob.method_5943(world, world.method_8404(pos), reason, null);
        world.method_8649(e);
        return e;
    }

    public class_1311 method_5891() { return group; }
    public boolean method_20210(class_6862<class_1299<?>> tag) { return class_7923.field_41177.method_47983(this).method_40220(tag); }
    public class_4048 method_18386() { return dimensions; }
    public boolean method_19946() { return fireImmune; }
    public String method_5882() { return key.method_29177().method_42093("entity"); }
    public class_2561 method_5897() { return class_2561.method_43471(method_5882()); }

    @Override
    public String toString() { return key.method_29177().toString(); }

    @FunctionalInterface
    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }

    public static class class_1300<T extends class_1297> {
        private final class_4049<T> factory;
        private final class_1311 group;
        private float width = 0.6F, height = 1.8F, eyeHeight = -1;
        private boolean fireImmune;

        private class_1300(class_4049<T> factory, class_1311 group) {
            this.factory = factory;
            this.group = group;
        }

        public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 group) { return new class_1300<>(factory, group); }

        public class_1300<T> method_17687(float width, float height) { this.width = width; this.height = height; return this; }
        public class_1300<T> method_55687(float eyeHeight) { this.eyeHeight = eyeHeight; return this; }
        /**
         * The tracking range is dropped, unlike the game's builder, which keeps it for the built
         * type.
         */
        public class_1300<T> method_27299(int range) { return this; }
        /**
         * The tracking tick interval is likewise dropped.
         */
        public class_1300<T> method_27300(int interval) { return this; }
        public class_1300<T> method_19947() { fireImmune = true; return this; }
        public class_1300<T> method_5904() { return this; }

        public class_1299<T> method_5905(class_5321<class_1299<?>> key) {
            class_4048 d = class_4048.method_18385(width, height);
            if (eyeHeight >= 0) d = d.method_55685(eyeHeight);
            return new class_1299<>(factory, group, d, fireImmune, key);
        }
    }

    private static final class Marker extends class_1297 {
        Marker(class_1299<?> type, class_1937 world) { super(type, world); }
        @Override protected void method_5693(class_2945.class_9222 builder) { }
        @Override protected void method_5749(class_11368 view) { }
        @Override protected void method_5652(class_11372 view) { }
        @Override public boolean method_64397(class_3218 world, class_1282 source, float amount) { return false; }
    }
}
