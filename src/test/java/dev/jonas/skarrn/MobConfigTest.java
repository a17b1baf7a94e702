/*
 * Loads a hand-written mob config from a temporary directory and checks how MobConfig.apply turns
 * it into a creature's max health, armor and speed. The per-mob values replace the creature's
 * defaults, and the global healthMultiplier scales health on top. creature builds a Kobold under
 * the entity type registered for an id. If no type is registered, it registers one and records it
 * in added. The finally block unloads the test config, reloads the server's own file if the spec
 * was loaded before, and removes each added type through unregister.
 */
package dev.jonas.skarrn;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.jonas.skarrn.folk.Kobold;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_2370;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.config.ModConfig;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MobConfigTest {
    /**
     * JUnit gives each test a fresh empty directory, so the written file is the only config the
     * test loads.
     */
    @TempDir
    Path dir;

    /** Types put under the mod's ids for this test only (taken out again after). */
    private final List<class_1299<?>> added = new ArrayList<>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    private class_1309 creature(class_3218 world, String name) {
        class_2960 id = class_2960.method_60655("bestiary", name);
        class_1299 type = class_7923.field_41177.method_63535(id);
        // No type for this id yet: one is built with Kobold::new as its factory and registered
        // under the id.
        if (type == null) {
            type = class_1299.class_1300.method_5903(Kobold::new, class_1311.field_6302)
                    .method_5905(class_5321.method_29179(class_7924.field_41266, id));
            class_2378.method_10230(class_7923.field_41177, id, type);
            added.add(type);
        }
        // The object is always a Kobold; only the type it is given differs.
        return new Kobold(type, world);
    }

    /** Max health, armor and speed. */
    private static double[] stats(class_1309 e) {
        // Index 0 is max health, 1 armor, 2 speed; the assertions below depend on this order.
        return new double[] {e.method_5996(class_5134.field_23716).method_6194(), e.method_5996(class_5134.field_23724).method_6194(),
                e.method_5996(class_5134.field_23719).method_6194()};
    }

    @Test
    void fileValuesOverrideEachMobsDefaultsUnderTheGlobalWeight() throws Exception {
        // The kobold gets its own values; the frostling has no section and so keeps its defaults.
        Files.writeString(dir.resolve("skarrn-mobs.toml"), """
                [global]
                healthMultiplier = 1.5
                [wilds.kobold]
                health = 28.0
                armor = 3.0
                speed = 0.16
                """);
        // Whether the spec was already loaded, so finally knows whether to restore the server's
        // own file.
        boolean live = MobConfig.SPEC.isLoaded();
        ModConfig config = new ModConfig(ModConfig.Type.SERVER, MobConfig.SPEC, "bestiary", "skarrn-mobs.toml");
        // Reads skarrn-mobs.toml from the temporary directory into MobConfig.SPEC.
        config.load(dir);
        try {
            class_3218 world = new MinecraftServer() {}.method_30002();
            class_1309 kobold = creature(world, "kobold"), frostling = creature(world, "frostling");
            double[] k = stats(kobold), f = stats(frostling);

            // true marks a newly made creature, whose health is then set to the new maximum.
            MobConfig.apply(kobold, true);
            // health 1.5 * 28 / 14 of the default, armor +3, speed 0.16 / 0.32 of it
            assertArrayEquals(new double[] {k[0] * 3, k[1] + 3, k[2] * 0.5}, stats(kobold), 1e-3);
            assertEquals(kobold.method_6063(), kobold.method_6032(), 1e-3, "a new creature starts full");

            // Left at its defaults, only the global weight counts; one already in the world keeps its share.
            frostling.method_6033((float) f[0] / 2);
            // false: the creature is treated as already in the world. Its health keeps its
            // fraction of the maximum: half of f[0] becomes half of f[0] * 1.5.
            MobConfig.apply(frostling, false);
            assertArrayEquals(new double[] {f[0] * 1.5, f[1], f[2]}, stats(frostling), 1e-3);
            assertEquals(f[0] * 1.5 / 2, frostling.method_6032(), 1e-3);
        } finally {
            config.unload();
            // A running server's own file goes back in (the port keeps server files in serverconfig/).
            if (live) new ModConfig(ModConfig.Type.SERVER, MobConfig.SPEC, "bestiary", "skarrn-mobs.toml")
                    .load(FabricLoader.getInstance().getConfigDir().resolve("serverconfig"));
            // Removes the types registered above so a later start can register the mod's own under
            // the same ids.
            for (class_1299<?> t : added) unregister(class_7923.field_41177, t);
        }
    }

    /** Takes a value out of the stand-in's registry again, so a later start can register the mod's own. */
    private static void unregister(class_2378<?> registry, Object value) throws ReflectiveOperationException {
        // The object method_47983 returns for value; map entries whose value is this object are
        // removed too.
        Object ref = ((class_2378) registry).method_47983(value);
        // Goes through every declared field of class_2370 by reflection and removes value from any
        // collection, and any map entry keyed by value or mapped to ref. The comparisons are by
        // identity, not by equals.
        for (Field f : class_2370.class.getDeclaredFields()) {
            f.setAccessible(true);
            if (f.get(registry) instanceof Collection<?> c) c.removeIf(x -> x == value);
            if (f.get(registry) instanceof Map<?, ?> m) m.entrySet().removeIf(e -> e.getKey() == value || e.getValue() == ref);
        }
    }
}
