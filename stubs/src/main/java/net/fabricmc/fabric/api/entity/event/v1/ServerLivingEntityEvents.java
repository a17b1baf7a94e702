// Stand-in for Fabric API's ServerLivingEntityEvents: a living entity on the server having taken damage.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1282;
import net.minecraft.class_1309;

public final class ServerLivingEntityEvents {
    private ServerLivingEntityEvents() {
    }

    public static final Event<AfterDamage> AFTER_DAMAGE = EventFactory.createArrayBacked(AfterDamage.class, cs -> (entity, source, baseDamageTaken, damageTaken, blocked) -> {
            for (AfterDamage c : cs) c.afterDamage(entity, source, baseDamageTaken, damageTaken, blocked);
        });

    @FunctionalInterface
    public interface AfterDamage {
        void afterDamage(class_1309 entity, class_1282 source, float baseDamageTaken, float damageTaken, boolean blocked);
    }
}
