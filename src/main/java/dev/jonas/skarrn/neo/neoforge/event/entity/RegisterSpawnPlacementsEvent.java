package dev.jonas.skarrn.neo.neoforge.event.entity;

import dev.jonas.skarrn.neo.bus.api.Event;

import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1317;
import net.minecraft.class_2902;
import net.minecraft.class_9168;

/** Where and when natural spawns of an entity type may happen, written to vanilla's table. */
public class RegisterSpawnPlacementsEvent extends Event {

    /**
     * Each type is registered once, so every registration replaces the (absent) earlier one.
     */
    public <T extends class_1308> void register(class_1299<T> type, class_9168 location,
                                                 class_2902.class_2903 heightmap,
                                                 class_1317.class_4306<T> predicate, Operation operation) {
        class_1317.method_20637(type, location, heightmap, predicate);
    }

    public enum Operation {
        REPLACE
    }
}
