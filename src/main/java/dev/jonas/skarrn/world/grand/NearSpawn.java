package dev.jonas.skarrn.world.grand;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import javax.annotation.Nullable;

import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_5819;
import net.minecraft.class_6874;
import net.minecraft.class_6875;
import net.minecraft.class_6880;
import net.minecraft.class_6885;
import net.minecraft.class_7869;

/** A placement that starts its structure once per world, in the one chunk the seed picks at a
 * distance of {@code min_distance} to {@code max_distance} blocks from the world origin. The game
 * seeks the world spawn outward from the origin, so the lair lies within reach of spawn; the seed
 * alone fixes the chunk, since the placement never sees the level and a moved spawn must not move a
 * lair half built. The game's own locate knows only ring and spread placements, so {@link #nearest}
 * answers for this one. */
public class NearSpawn extends class_6874 {

    /** Distances in blocks, 0 to 4096; a max below the min counts as the min. */
    public static final MapCodec<NearSpawn> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.intRange(0, 4096).optionalFieldOf("min_distance", 300).forGetter(p -> p.min),
            Codec.intRange(0, 4096).optionalFieldOf("max_distance", 600).forGetter(p -> p.max),
            Codec.INT.fieldOf("salt").forGetter(p -> p.salt)
    ).apply(i, NearSpawn::new));

    final int min;
    final int max;
    final int salt;

    public NearSpawn(int min, int max, int salt) {
        this.min = min;
        this.max = Math.max(min, max);
        this.salt = salt;
    }

    /** The start chunk for this world seed: a bearing and a distance drawn from the seed and the salt. */
    class_1923 chunk(long seed) {
        class_5819 r = class_5819.method_43049(seed + this.salt * 0x9E3779B97F4A7C15L);
        double a = r.method_43058() * Math.PI * 2;
        double d = this.min + r.method_43058() * (this.max - this.min);
        // Example: bearing 0 and distance 300 give block x 300, z 0, so chunk (18, 0).
        return new class_1923((int) Math.floor(Math.cos(a) * d) >> 4, (int) Math.floor(Math.sin(a) * d) >> 4);
    }

    @Override
    public boolean method_41639(class_7869 state, int chunkX, int chunkZ) {
        class_1923 c = chunk(state.method_46714());
        return c.field_9181 == chunkX && c.field_9180 == chunkZ;
    }

    @Override
    public class_6875<?> getType() {
        return GrandTypes.NEAR_SPAWN.get();
    }

    /**
     * Post-filters a locate result: for each of {@code structures} placed near spawn whose start
     * chunk really holds it, a start nearer to {@code from} (horizontally) than {@code found} wins.
     * Returns {@code found} itself when nothing nearer turns up, so callers may compare by reference.
     */
    @Nullable
    public static Pair<class_2338, class_6880<class_3195>> nearest(class_3218 level, class_6885<class_3195> structures,
            class_2338 from, @Nullable Pair<class_2338, class_6880<class_3195>> found) {
        class_7869 state = level.method_14178().method_46642();
        Pair<class_2338, class_6880<class_3195>> best = found;
        double bestD = found == null ? Double.MAX_VALUE : flat(found.getFirst(), from);
        for (class_6880<class_3195> structure : structures) {
            for (class_6874 placement : state.method_46708(structure)) {
                if (!(placement instanceof NearSpawn near)) continue;
                class_1923 chunk = near.chunk(state.method_46714());
                class_2338 at = near.method_41636(chunk);
                double d = flat(at, from);
                // The distance comes first: the siting check samples heights and is the costly part.
                if (d < bestD && starts(level, state, chunk, structure.comp_349())) {
                    best = Pair.of(at, structure);
                    bestD = d;
                }
            }
        }
        return best;
    }

    private static double flat(class_2338 a, class_2338 b) {
        double dx = a.method_10263() - b.method_10263();
        double dz = a.method_10260() - b.method_10260();
        return dx * dx + dz * dz;
    }

    /** Whether the structure finds a valid start in the chunk: its config switch, terrain and biome. */
    private static boolean starts(class_3218 level, class_7869 state, class_1923 chunk, class_3195 structure) {
        try {
            return FastLocate.valid(level, state, chunk, structure);
        } catch (RuntimeException e) {
            return false; // a failing check counts as no start
        }
    }
}
