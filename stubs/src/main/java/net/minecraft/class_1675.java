// Stand-in for Minecraft's ProjectileUtil (intermediary class_1675): finds what a moving entity hits along its path.
package net.minecraft;

import java.util.function.Predicate;

public final class class_1675 {
    private class_1675() { }

    public static class_239 method_49997(class_1297 entity, Predicate<class_1297> predicate) {
        class_243 from = entity.method_73189();
        class_243 to = from.method_1019(entity.method_18798());
        class_1937 world = entity.method_73183();
        class_239 hit = blockHit(world, from, to);
        if (hit.method_17783() != class_239.class_240.field_1333) to = hit.method_17784();
        class_3966 e = method_37226(world, entity, from, to,
                entity.method_5829().method_18804(entity.method_18798()).method_1014(1.0), predicate, 0.3F);
        return e != null ? e : hit;
    }

    public static class_3966 method_37226(class_1937 world, class_1297 entity, class_243 from, class_243 to, class_238 box,
                                          Predicate<class_1297> predicate, float margin) {
        return nearest(world, entity, from, to, box, predicate, margin, Double.MAX_VALUE);
    }

    public static class_3966 method_18075(class_1297 entity, class_243 from, class_243 to, class_238 box,
                                          Predicate<class_1297> predicate, double maxDistance) {
        return nearest(entity.method_73183(), entity, from, to, box, predicate, 0.0F, maxDistance);
    }

    private static class_3966 nearest(class_1937 world, class_1297 entity, class_243 from, class_243 to, class_238 box,
                                      Predicate<class_1297> predicate, float margin, double maxDistance) {
        class_3966 best = null;
        double bestD = maxDistance;
        for (class_1297 e : world.method_8333(entity, box, predicate)) {
            class_238 b = e.method_5829().method_1014(margin);
            class_243 at = b.method_1006(from) ? from : b.method_992(from, to).orElse(null);
            if (at == null) continue;
            double d = from.method_1025(at);
            if (d < bestD) {
                bestD = d;
                best = new class_3966(e, at);
            }
        }
        return best;
    }

    private static class_239 blockHit(class_1937 world, class_243 from, class_243 to) {
        class_243 step = to.method_1020(from);
        // Block hits come from sampling four points per block of travel against whole collision
        // shapes, not from Minecraft's exact raycast.
        int n = Math.max(1, (int) Math.ceil(step.method_1033() * 4));
        for (int i = 1; i <= n; i++) {
            class_243 at = from.method_1019(step.method_1021((double) i / n));
            class_2338 pos = class_2338.method_49638(at);
            if (!world.method_8320(pos).method_26220(world, pos).method_1110())
                return new class_3965(at, class_2350.method_10147(-step.field_1352, -step.field_1351, -step.field_1350), pos, false);
        }
        return class_3965.method_17778(to, class_2350.field_11036, class_2338.method_49638(to));
    }
}
