// Stand-in for Fabric API's ParticleFactoryRegistry: the client factory of each particle type, handed to the game's
// particle manager (at once when the client has one, and again to any manager passed to handOver).
package net.fabricmc.fabric.api.client.particle.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_310;
import net.minecraft.class_702;
import net.minecraft.class_707;

public final class ParticleFactoryRegistry {
    private static final ParticleFactoryRegistry INSTANCE = new ParticleFactoryRegistry();

    private final Map<class_2396<?>, Consumer<class_702>> registrations = new LinkedHashMap<>();

    private ParticleFactoryRegistry() {
    }

    public static ParticleFactoryRegistry getInstance() {
        return INSTANCE;
    }

    public <T extends class_2394> void register(class_2396<T> type, class_707<T> factory) {
        add(type, m -> m.method_3055(type, factory));
    }

    public <T extends class_2394> void register(class_2396<T> type, PendingParticleFactory<T> constructor) {
        add(type, m -> m.method_18834(type, sprites -> constructor.create(FabricSpriteProvider.of(sprites))));
    }

    private void add(class_2396<?> type, Consumer<class_702> registration) {
        registrations.put(type, registration);
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1713 != null) registration.accept(client.field_1713);
    }

    /** Registers every factory with a particle manager made after the registrations. */
    public void handOver(class_702 manager) {
        registrations.values().forEach(r -> r.accept(manager));
    }

    @FunctionalInterface
    public interface PendingParticleFactory<T extends class_2394> {
        class_707<T> create(FabricSpriteProvider provider);
    }
}
