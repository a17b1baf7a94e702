// Stand-in for Fabric API's ArmorRenderer: armor items drawn by code when worn.
// The state stands in for BipedEntityRenderState with LivingEntityRenderState, as the biped model's bound does.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_10042;
import net.minecraft.class_11659;
import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1935;
import net.minecraft.class_4587;
import net.minecraft.class_572;

@FunctionalInterface
public interface ArmorRenderer {
    /** Renderers by item (read by the host's armor feature). */
    Map<class_1792, ArmorRenderer> RENDERERS = new LinkedHashMap<>();

    static void register(ArmorRenderer renderer, class_1935... items) {
        for (class_1935 item : items) {
            if (RENDERERS.putIfAbsent(item.method_8389(), renderer) != null) {
                throw new IllegalArgumentException("Custom armor renderer already exists for " + item.method_8389());
            }
        }
    }

    void render(class_4587 matrices, class_11659 queue, class_1799 stack, class_10042 state, class_1304 slot, int light,
            class_572<class_10042> contextModel);
}
