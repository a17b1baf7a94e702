// Stand-in for Minecraft's SpawnHelper (intermediary class_1948): the natural spawner, plainly. On each world tick (the
// creature group only every 400 ticks), for each spawn group under its cap, each chunk within 8 chunks of a player (in a
// shuffled order) tries once: a spot in it, the biome's entries of the group picked by weight, up to 3 groups of the entry's size scattered
// around the spot on the ground (the type's heightmap), 24 to 128 blocks from the nearest player, each through the
// spawn placement rule of its type, then given its spawn data and added to the world.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Random;

public final class class_1948 {
    private class_1948() {
    }

    public static void spawn(class_3218 world) {
        if (!world.method_64395().method_76185(class_1928.field_19390) || world.method_18456().isEmpty()) return;
        class_5819 random = world.method_8409();
        Set<class_1923> near = new LinkedHashSet<>();
        for (class_3222 player : world.method_18456()) {
            class_1923 at = player.method_31476();
            for (int cx = at.field_9181 - 8; cx <= at.field_9181 + 8; cx++) {
                for (int cz = at.field_9180 - 8; cz <= at.field_9180 + 8; cz++) {
                    near.add(new class_1923(cx, cz));
                }
            }
        }
        List<class_1923> chunks = new ArrayList<>(near);
        Collections.shuffle(chunks, new Random(random.method_43055()));
        for (class_1311 group : class_1311.values()) {
            int cap = switch (group) {
                case field_6302 -> 70;
                case field_6294 -> 10;
                case field_6303 -> 15;
                case field_6300 -> 5;
                default -> 0;
            };
            if (cap == 0 || group == class_1311.field_6294 && world.method_75260() % 400 != 0) continue;
            int[] count = {(int) world.entityList().stream().filter(e -> e instanceof class_1308 && e.method_5805() && e.method_5864().method_5891() == group).count()};
            for (class_1923 c : chunks) {
                if (count[0] >= cap) break;
                inChunk(world, group, c.field_9181 * 16 + random.method_43048(16), c.field_9180 * 16 + random.method_43048(16), cap, count, random);
            }
        }
    }

    private static void inChunk(class_3218 world, class_1311 group, int x0, int z0, int cap, int[] count, class_5819 random) {
        List<class_5483.Weighted> entries = world.method_23753(new class_2338(x0, 0, z0)).comp_349().spawns().entries(group);
        int total = entries.stream().mapToInt(class_5483.Weighted::weight).sum();
        if (total <= 0) return;
        for (int pack = 0; pack < 3; pack++) {
            int pick = random.method_43048(total);
            class_5483.class_1964 entry = null;
            for (class_5483.Weighted w : entries) {
                if ((pick -= w.weight()) < 0) {
                    entry = w.entry();
                    break;
                }
            }
            int x = x0, z = z0;
            int size = entry.minGroupSize() + random.method_43048(entry.maxGroupSize() - entry.minGroupSize() + 1);
            for (int i = 0; i < size && count[0] < cap; i++) {
                x += random.method_43048(6) - random.method_43048(6);
                z += random.method_43048(6) - random.method_43048(6);
                class_2338 pos = new class_2338(x, world.method_8624(class_2902.class_2903.field_13203, x, z), z);
                class_1657 near = world.method_8604(x + 0.5, pos.method_10264(), z + 0.5, -1.0, null);
                double d = near == null ? Double.MAX_VALUE : near.method_5649(x + 0.5, pos.method_10264(), z + 0.5);
                if (d < 576 || d > 128 * 128 || !world.method_8320(pos).method_26215() || world.method_8320(pos.method_10074()).method_26215()) continue;
                @SuppressWarnings("unchecked")
                class_1299<class_1297> type = (class_1299<class_1297>) entry.comp_3488();
                if (!class_1317.method_20638(type, world, class_3730.field_16459, pos, random)) continue;
                class_1297 e = type.method_5883(world, class_3730.field_16459);
                if (e == null) continue;
                e.method_5808(x + 0.5, pos.method_10264(), z + 0.5, random.method_43057() * 360.0F, 0.0F);
                if (e instanceof class_1308 mob) mob.method_5943(world, world.method_8404(pos), class_3730.field_16459, null);
                if (world.method_8649(e)) count[0]++;
            }
        }
    }
}
