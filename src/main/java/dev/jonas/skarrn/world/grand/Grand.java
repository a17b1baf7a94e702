package dev.jonas.skarrn.world.grand;

import java.util.List;
import java.util.Map;

import net.minecraft.class_1923;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2791;
import net.minecraft.class_2818;
import net.minecraft.class_2960;
import net.minecraft.class_5281;
import net.minecraft.class_5321;
import net.minecraft.class_5742;
import net.minecraft.class_5819;
import net.minecraft.class_6544;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

/** The grand structures, each built by a builder selected by name. */
public final class Grand {
    private Grand() {}

    /**
     * The keys here are the only builder names that known and build accept.
     */
    private static final Map<String, Builder> BUILDERS = Map.of(
            "glacier_hall", GlacierHall::build,
            "sand_grotto", SandGrotto::build,
            "sunken_temple", SunkenTemple::build,
            "swamp_hollow", SwampHollow::build);

    public static boolean known(String name) {
        return BUILDERS.containsKey(name);
    }

    /** Runs the builder registered as {@code name} at {@code c}; unknown
     *  names do nothing. */
    public static void build(String name, class_5281 level, class_5819 rnd, class_2338 c) {
        Builder b = BUILDERS.get(name);
        if (b == null) {
            return;
        }
        // shared scene state is reset before the build and settled after it
        Scenes.begin();
        b.build(level, rnd, c);
        Scenes.settle(level);
    }

    /** Facing forced by OPUS_FACE (0-3), else random. */
    static class_2350 facing(class_5281 level, class_5819 rnd, class_2338 c, String kind) {
        String f = System.getenv("OPUS_FACE");
        return f != null
                ? class_2350.method_10139(Integer.parseInt(f))
                : class_2350.method_10139(rnd.method_43048(4));
    }

    /** grand builder -> biome painted over its land. */
    static final Map<String, class_5321<class_1959>> LANDS =
            Map.of("swamp_hollow", key("rotmire"));

    /** grand builder -> biome painted on the land's fading edge. */
    static final Map<String, class_5321<class_1959>> EDGES =
            Map.of("swamp_hollow", key("rotmire_edge"));

    static class_5321<class_1959> key(String id) {
        return class_5321.method_29179(class_7924.field_41236,
                class_2960.method_60655("bestiary", id));
    }

    /** A smooth sum of sines, roughly -1..1, that makes the land's edge wander. */
    static double noise(double x, double z) {
        // The weights sum to 1 + 0.8 + 0.35 + 0.30 = 2.45, so the division keeps the result within
        // -1..1.
        return (Math.sin(x * 0.043 + z * 0.021 + 1.3)
                + Math.sin(z * 0.051 - x * 0.017 + 4.1) * 0.8
                + Math.sin((x + z) * 0.11 + 2.0) * 0.35
                + Math.sin((x - z) * 0.13 - 0.7) * 0.30) / 2.45;
    }

    /** How strongly a column belongs to the land, 0..1: the edge sits at a
     *  noisy distance around {@code radius} and fades over 30 blocks. */
    public static double landWeight(int x, int z, class_2338 centre, int radius) {
        double dx = x - centre.method_10263();
        double dz = z - centre.method_10260();
        // The edge wanders up to 14 blocks either side of radius.
        double edge = radius + noise(x, z) * 14.0;
        // The weight is 0.5 exactly at the edge. Example: radius 156 with noise 0 gives 1 at
        // distance 141 and below, and 0 at 171 and beyond.
        return Math.max(0.0, Math.min(1.0, ((edge - Math.sqrt(dx * dx + dz * dz)) / 30.0) + 0.5));
    }

    /** Whether a column counts as land. */
    public static boolean inLand(int x, int z, class_2338 centre, int radius) {
        // Above 0.55 means at least 1.5 blocks inside the edge.
        return landWeight(x, z, centre, radius) > 0.55;
    }

    /** Repaints the chunk's biomes around a grand structure: land biome where
     * the weight is above 0.55, edge biome above 0.2, the existing biome
     * elsewhere. Chunks the land does not reach are left alone. */
    static void paint(String builder, class_5281 level, class_1923 chunk, class_2338 centre) {
        class_5321<class_1959> key = LANDS.get(builder);
        if (key == null) return;
        int x0 = chunk.method_8326();
        int z0 = chunk.method_8328();
        boolean any = false;
        // Only 16 points on a 4-block grid are tested, so a chunk the land reaches only between
        // them is left alone.
        outer:
        for (int x = 0; x < 16; x += 4)
            for (int z = 0; z < 16; z += 4)
                if (landWeight(x0 + x, z0 + z, centre, LAND_RADIUS) > 0.2) { any = true; break outer; }
        if (!any) return;

        var biomes = level.method_30349().method_30530(class_7924.field_41236);
        // without an edge biome, the land biome is used on the edge as well
        class_6880.class_6883<class_1959> land = biomes.method_46746(key).orElse(null);
        class_6880.class_6883<class_1959> edge =
                biomes.method_46746(EDGES.get(builder)).orElse(land);
        if (land == null) return;
        class_2791 ch = level.method_8392(chunk.field_9181, chunk.field_9180);
        class_6544.class_6552 sampler =
                level.method_8410().method_14178().method_41248().method_42371();
        ch.method_38257((qx, qy, qz, smp) -> {
            // Quart coordinates become block coordinates, and +2 samples the middle of each 4x4
            // cell.
            double w = landWeight(class_5742.method_33101(qx) + 2,
                    class_5742.method_33101(qz) + 2, centre, LAND_RADIUS);
            return w > 0.55 ? land : w > 0.2 ? edge : ch.method_16359(qx, qy, qz);
        }, sampler);
        ch.method_65063();
        // send the changed biomes to clients
        if (ch instanceof class_2818 lc) {
            level.method_8410().method_14178().field_17254.method_49421(List.of(lc));
        }
    }

    /**
     * paint always uses this radius, whatever the radius of the structure.
     */
    public static final int LAND_RADIUS = 156;

    interface Builder {
        void build(class_5281 level, class_5819 rnd, class_2338 pos);
    }
}
