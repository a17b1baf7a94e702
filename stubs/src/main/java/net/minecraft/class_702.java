// Stand-in for Minecraft's ParticleManager (intermediary class_702): particle factories by type, and the live particles it ticks.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;

public class class_702 {
    private class_638 world;
    private final Map<class_2396<?>, class_707<?>> factories = new HashMap<>();
    private final List<class_703> particles = new ArrayList<>();
    private final class_5819 random = class_5819.method_43047();

    public class_702() {
        this(null);
    }

    /** Takes over the factories registered through Fabric's ParticleFactoryRegistry so far. */
    public class_702(class_638 world) {
        this.world = world;
        ParticleFactoryRegistry.getInstance().handOver(this);
    }

    public void method_3045(class_638 world) {
        this.world = world;
        particles.clear();
    }

    public <T extends class_2394> void method_3055(class_2396<T> type, class_707<T> factory) {
        factories.put(type, factory);
    }

    /** Registers a factory that needs the type's sprites; the stand-in hands it a provider of blank sprites. */
    public <T extends class_2394> void method_18834(class_2396<T> type, Function<class_4002, class_707<T>> factory) {
        sprites(class_7923.field_41180.method_10221(type));
        factories.put(type, factory.apply(class_1058.blankProvider()));
    }

    /** As the game loads a particle's sprites: its particles/<path>.json and each texture it lists (a missing one is logged). */
    private static void sprites(class_2960 id) {
        class_310 client = class_310.method_1551();
        if (id == null || client == null) return;
        class_2960 list = class_2960.method_60655(id.method_12836(), "particles/" + id.method_12832() + ".json");
        if (!client.method_1478().require(list) || id.method_12836().equals("minecraft")) return;
        try (java.io.Reader in = client.method_1478().method_14486(list).orElseThrow().method_43039()) {
            for (var t : com.google.gson.JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("textures")) {
                class_2960 tex = class_2960.method_60654(t.getAsString());
                client.method_1478().require(class_2960.method_60655(tex.method_12836(), "textures/particle/" + tex.method_12832() + ".png"));
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends class_2394> class_703 method_3056(T effect, double x, double y, double z, double vx, double vy,
            double vz) {
        class_707<T> factory = (class_707<T>) factories.get(effect.method_10295());
        if (factory == null) return null;
        class_703 particle = factory.method_3090(effect, world, x, y, z, vx, vy, vz, random);
        if (particle != null) method_3058(particle);
        return particle;
    }

    public void method_3058(class_703 particle) {
        particles.add(particle);
    }

    public void method_3057() {
        for (class_703 p : List.copyOf(particles)) p.method_3070();
        particles.removeIf(p -> !p.method_3086());
    }
}
