// Stand-in for Fabric API's UseBlockCallback: a player using (right-clicking) a block; the first result other than PASS decides.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_3965;

@FunctionalInterface
public interface UseBlockCallback {
    Event<UseBlockCallback> EVENT = EventFactory.createArrayBacked(UseBlockCallback.class, cs -> (player, world, hand, hitResult) -> {
            for (UseBlockCallback c : cs) {
                class_1269 r = c.interact(player, world, hand, hitResult);
                if (r != class_1269.field_5811) return r;
            }
            return class_1269.field_5811;
        });

    class_1269 interact(class_1657 player, class_1937 world, class_1268 hand, class_3965 hitResult);
}
