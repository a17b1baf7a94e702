// Stand-in for Minecraft's PlayerEntityRenderer (intermediary class_1007): renders client players with the biped model.
// The real class is generic over player-like entities with PlayerEntityRenderState/PlayerEntityModel; the mod names neither.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_1007 extends class_922<class_742, class_10042, class_572<class_10042>> {
    public class_1007(class_5617.class_5618 ctx, boolean slim) {
        super(ctx, new class_572<>(biped()), 0.5F);
    }

    /** The biped's parts under its root, each without cubes. */
    private static class_630 biped() {
        Map<String, class_630> parts = new HashMap<>();
        for (String name : new String[] {"head", "body", "right_arm", "left_arm", "right_leg", "left_leg"})
            parts.put(name, new class_630(List.of(), Map.of()));
        return new class_630(List.of(), parts);
    }

    @Override
    public class_10042 method_55269() {
        return new class_10042();
    }

    @Override
    public class_2960 method_3885(class_10042 state) {
        return class_2960.method_60656("textures/entity/player/wide/steve.png");
    }
}
