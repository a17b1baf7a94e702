// Stand-in for Minecraft's WorldAccess (intermediary class_1936), with the entity queries and
// block writes of its super-interfaces (EntityView, ModifiableWorld) folded in.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import java.util.function.Predicate;
import org.jetbrains.annotations.Nullable;

public interface class_1936 extends class_4538, class_10225 {
    // ---- entities (EntityView) ----

    List<class_1297> entityList();

    default List<class_1297> method_8333(@Nullable class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> out = new ArrayList<>();
        for (class_1297 e : List.copyOf(entityList())) {
            if (e != except && !e.method_31481() && e.method_5829().method_994(box) && predicate.test(e)) out.add(e);
        }
        return out;
    }

    default List<class_1297> method_8335(@Nullable class_1297 except, class_238 box) {
        return method_8333(except, box, e -> !e.method_7325());
    }

    default <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : List.copyOf(entityList())) {
            if (type.isInstance(e) && !e.method_31481() && e.method_5829().method_994(box) && predicate.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    default <T extends class_1297> List<T> method_18467(Class<T> type, class_238 box) {
        return method_8390(type, box, e -> !e.method_7325());
    }

    List<? extends class_1657> method_18456();

    @Nullable
    default class_1657 method_8604(double x, double y, double z, double maxDistance, @Nullable Predicate<class_1297> predicate) {
        class_1657 best = null;
        double bestSq = Double.MAX_VALUE;
        for (class_1657 p : method_18456()) {
            if (predicate != null && !predicate.test(p)) continue;
            double d = p.method_5649(x, y, z);
            if ((maxDistance < 0 || d < maxDistance * maxDistance) && d < bestSq) {
                bestSq = d;
                best = p;
            }
        }
        return best;
    }

    @Nullable
    default class_1657 method_18459(double x, double y, double z, double maxDistance, boolean ignoreCreative) {
        return method_8604(x, y, z, maxDistance, e -> !e.method_7325() && !(ignoreCreative && ((class_1657) e).method_68878()));
    }

    @Nullable
    default class_1657 method_18460(class_1297 entity, double maxDistance) {
        return method_8604(entity.method_23317(), entity.method_23318(), entity.method_23321(), maxDistance, e -> !e.method_7325());
    }

    @Nullable
    default class_1657 method_18470(UUID uuid) {
        for (class_1657 p : method_18456()) {
            if (p.method_5667().equals(uuid)) return p;
        }
        return null;
    }

    // ---- block writes (ModifiableWorld) ----

    boolean method_8649(class_1297 entity);

    boolean method_8652(class_2338 pos, class_2680 state, int flags);

    /**
     * The move argument is ignored: Minecraft's World adds the moved flag (64) to the 3 when move
     * is true, while this stub passes 3 every time.
     */
    default boolean method_8650(class_2338 pos, boolean move) {
        return method_8652(pos, method_8316(pos).method_15759(), 3);
    }

    default boolean method_22352(class_2338 pos, boolean drop) {
        return method_8651(pos, drop, null);
    }

    /**
     * Drop and breaker are ignored here, unlike Minecraft, which also sends the break world event,
     * drops the block's items when drop is true and emits a game event before clearing the block.
     */
    default boolean method_8651(class_2338 pos, boolean drop, @Nullable class_1297 breaker) {
        if (method_8320(pos).method_26215()) return false;
        return method_8652(pos, method_8316(pos).method_15759(), 3);
    }

    // ---- everything else ----

    class_5819 method_8409();

    default class_6757<class_2248> method_8397() {
        return (pos, block) -> false;
    }

    @Nullable
    default MinecraftServer method_8503() {
        return null;
    }

    /**
     * A fixed difficulty, unlike Minecraft, which reads it from the world's properties.
     */
    default class_1267 method_8407() {
        return class_1267.field_5802;
    }

    default void method_8396(@Nullable class_1297 source, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
        class_1144.check(sound.comp_3319());
    }

    default void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) {
    }

    default void method_20290(int eventId, class_2338 pos, int data) {
    }
}
