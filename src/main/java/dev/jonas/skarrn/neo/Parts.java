package dev.jonas.skarrn.neo;

import dev.jonas.skarrn.neo.neoforge.entity.PartEntity;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_3218;

import org.jetbrains.annotations.Nullable;

/**
 * Multipart entities. An entity is multipart when it declares {@code isMultipartEntity()}
 * returning true and {@code getParts()}; parts are never in a level's entity list, so the parts
 * of loaded entities are indexed here by id.
 */
public final class Parts {
    private Parts() {}

    private static final Map<Integer, PartEntity<?>> LOADED = new ConcurrentHashMap<>();

    /** The public no-argument method of that name, or null. */
    private static final class Found extends ClassValue<Method> {
        private final String name;

        Found(String name) {
            this.name = name;
        }

        @Override
        protected Method computeValue(Class<?> type) {
            try {
                return type.getMethod(name);
            } catch (NoSuchMethodException e) {
                return null;
            }
        }
    }

    private static final Found MULTIPART = new Found("isMultipartEntity");
    private static final Found GET_PARTS = new Found("getParts");

    @Nullable
    private static Object call(Found found, class_1297 e) {
        Method m = found.get(e.getClass());
        if (m == null) return null;
        try {
            return m.invoke(e);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("cannot read the parts of " + e, ex);
        }
    }

    public static boolean multi(class_1297 e) {
        return Boolean.TRUE.equals(call(MULTIPART, e));
    }

    /** The entity's parts, or null when it has none. */
    @Nullable
    public static PartEntity<?>[] of(class_1297 e) {
        return multi(e) && call(GET_PARTS, e) instanceof PartEntity<?>[] parts ? parts : null;
    }

    /** Indexes the parts of an entity that joined a level. */
    public static void loaded(class_1297 e) {
        PartEntity<?>[] parts = of(e);
        if (parts != null) for (PartEntity<?> p : parts) if (p != null) LOADED.put(p.method_5628(), p);
    }

    public static void unloaded(class_1297 e) {
        PartEntity<?>[] parts = of(e);
        if (parts != null) for (PartEntity<?> p : parts) if (p != null) LOADED.remove(p.method_5628(), p);
    }

    /** The part with that id in the level, or null. Parts not indexed are searched for. */
    @Nullable
    public static class_1297 byId(class_3218 level, int id) {
        PartEntity<?> p = LOADED.get(id);
        if (p != null && p.method_37908() == level && p.method_5628() == id) return p;
        for (class_1297 e : level.method_27909()) {
            PartEntity<?>[] parts = of(e);
            if (parts != null) for (PartEntity<?> part : parts) if (part != null && part.method_5628() == id) return part;
        }
        return null;
    }
}
