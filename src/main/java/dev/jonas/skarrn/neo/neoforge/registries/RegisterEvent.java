package dev.jonas.skarrn.neo.neoforge.registries;

import dev.jonas.skarrn.neo.bus.api.Event;

import java.util.Set;

import net.fabricmc.fabric.api.event.registry.FabricRegistry;
import net.minecraft.class_2378;
import net.minecraft.class_2960;

/** Posted once for each registry the mod's registers were written to. */
public class RegisterEvent extends Event {
    private final Registry registry;

    public RegisterEvent(class_2378<?> registry) {
        this.registry = new Registry(registry);
    }

    public Registry getRegistry() {
        return registry;
    }

    /** The ids of a registry, and old names for them. */
    public static final class Registry {
        private final class_2378<?> registry;

        private Registry(class_2378<?> registry) {
            this.registry = registry;
        }

        public Set<class_2960> keySet() {
            return registry.method_10235();
        }

        /** From now on the old id finds the entry of the new one, through Fabric's registry aliases. */
        public void addAlias(class_2960 from, class_2960 to) {
            ((FabricRegistry) registry).addAlias(from, to);
        }
    }
}
