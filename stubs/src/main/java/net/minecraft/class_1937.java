// Stand-in for Minecraft's World (intermediary class_1937): block states in a map keyed by
// position (air where unset), block entities, per-quart biomes, entities in a list, time, weather
// and a random. Drawing-side calls (particles, sounds) are dropped.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.jetbrains.annotations.Nullable;

public abstract class class_1937 implements class_1936, AutoCloseable {
    public static final class_5321<class_1937> field_25179 = key("overworld");
    public static final class_5321<class_1937> field_25180 = key("the_nether");
    public static final class_5321<class_1937> field_25181 = key("the_end");

    public final boolean field_9236;
    public final class_5819 field_9229 = class_5819.method_43047();
    protected final class_5321<class_1937> registryKey;
    protected final class_5455 registries;
    protected final Map<class_2338, class_2680> blocks = new HashMap<>();
    protected final Map<Long, java.util.TreeSet<Integer>> columns = new HashMap<>();
    /** The blocks set (not air) in each 16-block section, by the section's packed coordinates. */
    protected final Map<Long, Integer> sections = new HashMap<>();
    protected final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    protected final Map<Long, class_6880<class_1959>> biomes = new HashMap<>();
    protected final List<class_1297> entities = new ArrayList<>();
    protected final Map<Long, class_2818> chunks = new HashMap<>();
    protected long time;
    protected long timeOfDay;
    protected boolean raining;
    protected boolean thundering;
    protected int ambientDarkness;
    protected class_2338 spawnPos = class_2338.field_10980;
    protected final class_8914 tickManager = new class_8914();
    private class_8109 damageSources;

    protected class_1937(class_5321<class_1937> registryKey, class_5455 registries, boolean isClient) {
        this.registryKey = registryKey;
        this.registries = registries;
        this.field_9236 = isClient;
    }

    protected class_1937(boolean isClient) {
        this(field_25179, class_5455.field_40585, isClient);
    }

    private static class_5321<class_1937> key(String name) {
        return class_5321.method_29179(class_7924.field_41223, class_2960.method_60656(name));
    }

    public class_5321<class_1937> method_27983() {
        return registryKey;
    }

    @Override
    public boolean method_8608() {
        return field_9236;
    }

    @Override
    public class_5455 method_30349() {
        return registries;
    }

    @Override
    public class_2874 method_8597() {
        return new class_2874(registryKey == field_25180);
    }

    @Override
    public class_5819 method_8409() {
        return field_9229;
    }

    // ---- blocks ----

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2680 s = blocks.get(pos);
        return s != null ? s : class_2246.field_10124.method_9564();
    }

    @Override
    @Nullable
    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    /**
     * Unlike Minecraft, no block's added or replaced hooks, neighbour-changed calls (flag 1),
     * lighting or listener updates run here; only the shape updates of the six neighbours run, and
     * flag 16 skips them as in the game.
     */
    @Override
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        if (method_31606(pos)) return false;
        pos = pos.method_10062();
        class_2680 old = method_8320(pos);
        if (old == state) return false;
        if (!field_9236) changed.add(pos);
        long column = class_2338.method_10064(pos.method_10263(), 0, pos.method_10260());
        long section = class_2338.method_10064(pos.method_10263() >> 4, pos.method_10264() >> 4, pos.method_10260() >> 4);
        if (!old.method_26215()) sections.merge(section, -1, (a, b) -> a + b == 0 ? null : a + b);
        if (!state.method_26215()) sections.merge(section, 1, Integer::sum);
        if (state.method_26215()) {
            blocks.remove(pos);
            java.util.TreeSet<Integer> ys = columns.get(column);
            if (ys != null) ys.remove(pos.method_10264());
        } else {
            blocks.put(pos, state);
            columns.computeIfAbsent(column, k -> new java.util.TreeSet<>()).add(pos.method_10264());
        }
        if (old.method_26204() != state.method_26204()) {
            blockEntities.remove(pos);
            if (state.method_26204() instanceof class_2343 provider) {
                class_2586 be = provider.method_10123(pos, state);
                if (be != null) blockEntities.put(pos, be);
            }
        } else if (blockEntities.get(pos) != null) {
            blockEntities.get(pos).method_31664(state);
        }
        if ((flags & 16) == 0 && updateDepth < 512) {
            updateDepth++;
            try {
                for (class_2350 d : class_2350.values()) {
                    class_2338 at = pos.method_10093(d);
                    class_2680 was = method_8320(at);
                    class_2680 now = was.method_26191(this, this, at, d.method_10153(), pos, state, field_9229);
                    if (now != was) method_8652(at, now, flags & ~32);
                }
            } finally {
                updateDepth--;
            }
        }
        return true;
    }

    /** Where this server world's blocks changed since a client last took them (the game's block updates to send). */
    final java.util.Set<class_2338> changed = new java.util.LinkedHashSet<>();

    /** How deep the shape updates of neighbours run now (the game stops at 512). */
    private int updateDepth;

    public boolean method_8501(class_2338 pos, class_2680 state) {
        return method_8652(pos, state, 3);
    }

    @Override
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        java.util.TreeSet<Integer> ys = columns.get(class_2338.method_10064(x, 0, z));
        if (ys != null) {
            for (int y : ys.descendingSet()) {
                if (type.method_16402().test(method_8320(new class_2338(x, y, z)))) return y + 1;
            }
        }
        return method_31607();
    }

    /**
     * True when no block of any kind, even a transparent one, lies above pos in its column, unlike
     * Minecraft, which asks whether the spot gets full sky light.
     */
    @Override
    public boolean method_8311(class_2338 pos) {
        java.util.TreeSet<Integer> ys = columns.get(class_2338.method_10064(pos.method_10263(), 0, pos.method_10260()));
        return ys == null || ys.higher(pos.method_10264()) == null;
    }

    @Override
    public int method_8594() {
        return ambientDarkness;
    }

    // ---- chunks and biomes ----

    @Override
    public class_2791 method_8392(int chunkX, int chunkZ) {
        return method_8497(chunkX, chunkZ);
    }

    public class_2818 method_8497(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(class_1923.method_8331(chunkX, chunkZ), k -> new class_2818(this, new class_1923(chunkX, chunkZ)));
    }

    @Override
    public class_6880<class_1959> method_23753(class_2338 pos) {
        return method_16359(pos.method_10263() >> 2, pos.method_10264() >> 2, pos.method_10260() >> 2);
    }

    @Override
    public class_6880<class_1959> method_16359(int biomeX, int biomeY, int biomeZ) {
        class_6880<class_1959> b = biomes.get(class_2338.method_10064(biomeX, biomeY, biomeZ));
        return b != null ? b : defaultBiome(biomeX, biomeY, biomeZ);
    }

    public void setBiome(int biomeX, int biomeY, int biomeZ, class_6880<class_1959> biome) {
        biomes.put(class_2338.method_10064(biomeX, biomeY, biomeZ), biome);
    }

    protected class_6880<class_1959> defaultBiome(int biomeX, int biomeY, int biomeZ) {
        return class_6880.method_40223(new class_1959(0.8F, 0.4F));
    }

    // ---- entities ----

    @Override
    public List<class_1297> entityList() {
        return entities;
    }

    @Override
    public boolean method_8649(class_1297 entity) {
        if (entities.contains(entity)) return false;
        entity.method_51502(this);
        entities.add(entity);
        return true;
    }

    @Nullable
    public class_1297 method_8469(int id) {
        for (class_1297 e : entities) {
            if (e.method_5628() == id) return e;
        }
        return null;
    }

    @Nullable
    public class_1297 method_66347(UUID uuid) {
        for (class_1297 e : entities) {
            if (e.method_5667().equals(uuid)) return e;
        }
        return null;
    }

    @Override
    public List<? extends class_1657> method_18456() {
        List<class_1657> out = new ArrayList<>();
        for (class_1297 e : entities) {
            if (e instanceof class_1657 p && !p.method_31481()) out.add(p);
        }
        return out;
    }

    public void method_8421(class_1297 entity, byte status) {
    }

    // ---- time and weather ----

    public long method_75260() {
        return time;
    }

    public long method_8532() {
        return timeOfDay;
    }

    public boolean method_8530() {
        long t = timeOfDay % 24000L;
        return t < 12542L || t > 23459L;
    }

    public boolean method_8419() {
        return raining;
    }

    public boolean method_8546() {
        return thundering;
    }

    /**
     * Unlike Minecraft, the biome's precipitation and the motion-blocking height are not checked,
     * so snowy or dry biomes count as raining here too.
     */
    public boolean method_8520(class_2338 pos) {
        return raining && method_8311(pos);
    }

    public void setTime(long time, long timeOfDay) {
        this.time = time;
        this.timeOfDay = timeOfDay;
    }

    public void setWeather(boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
    }

    public SpawnPoint method_74854() {
        return new SpawnPoint(spawnPos);
    }

    public class_8914 method_54719() {
        return tickManager;
    }

    // ---- damage and explosions ----

    public class_8109 method_48963() {
        if (damageSources == null) damageSources = new class_8109(registries);
        return damageSources;
    }

    /**
     * Unlike Minecraft, the explosion only hurts entities, and only on a server world: no block is
     * broken, nothing is pushed or set alight (createFire and sourceType are ignored), and damage
     * falls with distance alone, with no exposure check.
     */
    public void method_55117(@Nullable class_1297 entity, @Nullable class_1282 source, @Nullable class_5362 behavior,
                             double x, double y, double z, float power, boolean createFire, class_7867 sourceType) {
        if (!(this instanceof class_3218 server)) return;
        class_5362 b = behavior != null ? behavior : new class_5362();
        class_1282 src = source != null ? source : method_48963().method_48819(entity, entity);
        double reach = power * 2.0;
        class_238 box = new class_238(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach);
        class_1927 explosion = explosion();
        for (class_1297 e : method_8335(null, box)) {
            if (!b.method_55504(explosion, e)) continue;
            double d = Math.sqrt(e.method_5649(x, y, z)) / reach;
            if (d > 1.0) continue;
            float amount = (float) ((1.0 - d) * (1.0 - d) * 7.0 * reach + 1.0);
            e.method_64397(server, src, amount);
        }
    }

    // The explosion being applied (made by a call, so its local is typed class_1927 even without debug info).
    private static class_1927 explosion() {
        return new class_1927() {
        };
    }

    // ---- sounds and particles (dropped; a sound's event is looked up as the client would to play it) ----

    public void method_43128(@Nullable class_1297 source, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        // Sounds are neither played nor sent to players here, unlike Minecraft; only the sound's
        // id is looked up.
        class_1144.check(sound.comp_3319());
    }

    public void method_60511(@Nullable class_1297 source, double x, double y, double z, class_6880<class_3414> sound, class_3419 category, float volume, float pitch) {
        class_1144.check(sound.comp_349().comp_3319());
    }

    public void method_43129(@Nullable class_1297 source, class_1297 from, class_3414 sound, class_3419 category, float volume, float pitch) {
        class_1144.check(sound.comp_3319());
    }

    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch, boolean useDistance) {
        class_1144.check(sound.comp_3319());
    }

    public void method_8466(class_2394 particle, boolean force, boolean canSpawnOnMinimal, double x, double y, double z, double vx, double vy, double vz) {
    }

    @Override
    public void close() {
    }

    // World's explosion source kinds.
    public enum class_7867 {
        field_40888, field_40889, field_40890, field_40891, field_40892
    }

    // The world spawn point (WorldProperties.SpawnPoint).
    public static final class SpawnPoint {
        private final class_2338 pos;

        public SpawnPoint(class_2338 pos) {
            this.pos = pos;
        }

        public class_2338 method_74897() {
            return pos;
        }
    }
}
