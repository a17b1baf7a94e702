/*
 * Checks that data attached to an entity through Persist.of survives the entity's save and load.
 * Two entities of one type are made in a fresh server world, and only one of them gets an int
 * under bestiary_test. Both are saved, and the marked tag is loaded into a third entity.
 */
package dev.jonas.skarrn.neo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import net.minecraft.class_11352;
import net.minecraft.class_11362;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_8942;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class PersistTest {

    private static class_2487 save(class_1297 e) {
        class_11362 out = class_11362.method_71459(class_8942.field_60348, e.method_56673());
        e.method_5647(out);
        return out.method_71475();
    }

    private static void load(class_1297 e, class_2487 tag) {
        e.method_5651(class_11352.method_71417(class_8942.field_60348, e.method_56673(), tag));
    }

    @Test
    void persistentDataSurvivesTheEntitysSaveAndLoad() {
        class_3218 world = new MinecraftServer() {}.method_30002();
        class_1297 marked = class_1299.field_33456.method_5883(world, null);
        class_1297 untouched = class_1299.field_33456.method_5883(world, null);
        Persist.of(marked).method_10569("bestiary_test", 7);
        // Fetching the data without writing to it must not add the SkarrnNeoData key to the save,
        // as the next assertion checks.
        Persist.of(untouched);

        class_2487 saved = save(marked), bare = save(untouched);
        assertFalse(bare.method_10545("SkarrnNeoData"), "an entity with empty data gains no key");

        class_1297 loaded = class_1299.field_33456.method_5883(world, null);
        load(loaded, saved);
        // 0 is the default, so reading 7 proves the value came from the tag.
        assertEquals(7, Persist.of(loaded).method_68083("bestiary_test", 0));
        // A save without the key leaves the data the entity holds.
        load(loaded, bare);
        assertEquals(7, Persist.of(loaded).method_68083("bestiary_test", 0));
    }
}
