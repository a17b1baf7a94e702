package dev.jonas.skarrn.neo.neoforge.client.event;

import dev.jonas.skarrn.neo.bus.api.Event;

import java.util.function.Function;

import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_4002;
import net.minecraft.class_707;

/** Posted once on the client to tie particle types to their factories, through Fabric. */
public class RegisterParticleProvidersEvent extends Event {

    /** A factory made from the type's sprites, which come from its particle json. */
    public <T extends class_2394> void registerSpriteSet(class_2396<T> type, Function<class_4002, ? extends class_707<T>> factory) {
        ParticleFactoryRegistry.getInstance().register(type,
                (ParticleFactoryRegistry.PendingParticleFactory<T>) factory::apply);
    }

    /** A factory that draws without sprites. */
    public <T extends class_2394> void registerSpecial(class_2396<T> type, class_707<T> factory) {
        ParticleFactoryRegistry.getInstance().register(type, factory);
    }
}
