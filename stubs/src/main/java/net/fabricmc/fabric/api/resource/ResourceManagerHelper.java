// Stand-in for Fabric API's ResourceManagerHelper: reload listeners per resource type, and mods' built-in packs.
package net.fabricmc.fabric.api.resource;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.ModContainer;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3264;

public final class ResourceManagerHelper {
    private static final Map<class_3264, ResourceManagerHelper> HELPERS = new EnumMap<>(class_3264.class);
    /** Built-in packs: id, the mod that ships it (pack folder resourcepacks/<path>) and how it starts. */
    public static final List<BuiltinPack> BUILTIN_PACKS = new ArrayList<>();

    /** The listeners of this resource type, in registration order (run by the host on each reload). */
    public final List<IdentifiableResourceReloadListener> listeners = new ArrayList<>();

    private ResourceManagerHelper() {
    }

    public static ResourceManagerHelper get(class_3264 type) {
        return HELPERS.computeIfAbsent(type, t -> new ResourceManagerHelper());
    }

    public void registerReloadListener(IdentifiableResourceReloadListener listener) {
        for (IdentifiableResourceReloadListener l : listeners) {
            if (l.getFabricId().equals(listener.getFabricId())) {
                throw new IllegalStateException("Tried to register resource reloader " + listener.getFabricId() + " twice!");
            }
        }
        listeners.add(listener);
    }

    public static boolean registerBuiltinResourcePack(class_2960 id, ModContainer container, class_2561 displayName,
            ResourcePackActivationType activationType) {
        BUILTIN_PACKS.add(new BuiltinPack(id, container, displayName, activationType));
        return container.findPath("resourcepacks/" + id.method_12832()).isPresent();
    }

    public record BuiltinPack(class_2960 id, ModContainer container, class_2561 displayName, ResourcePackActivationType activationType) {
    }
}
