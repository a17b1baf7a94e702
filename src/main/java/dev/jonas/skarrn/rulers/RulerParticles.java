/*
 * Registers nine glow particle types under the skarrn namespace, each built by the same factory
 * and named with a ruler_ prefix. The holders are created while the class initialises, but they
 * only resolve to live types after register has attached the deferred register to a mod event bus.
 */
package dev.jonas.skarrn.rulers;

import dev.jonas.skarrn.beasts.Glow;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Glow particles for ruler effects. One deferred {@link Glow.Type} per art
 * style; the colour and size ride along in each particle's options.
 */
public final class RulerParticles {
    private RulerParticles() {}

    /**
     * Must stay above the holder fields: static fields initialise in textual order, so glow would
     * otherwise call register on a null field.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "skarrn");

    public static final DeferredHolder<ParticleType<?>, Glow.Type> EMBER = glow("ember");
    public static final DeferredHolder<ParticleType<?>, Glow.Type> MOTE = glow("mote");
    public static final DeferredHolder<ParticleType<?>, Glow.Type> SHARD = glow("shard");
    public static final DeferredHolder<ParticleType<?>, Glow.Type> PETAL = glow("petal");
    public static final DeferredHolder<ParticleType<?>, Glow.Type> RING = glow("ring");
    public static final DeferredHolder<ParticleType<?>, Glow.Type> HEX = glow("hex");
    public static final DeferredHolder<ParticleType<?>, Glow.Type> SLIT = glow("slit");
    public static final DeferredHolder<ParticleType<?>, Glow.Type> SNORE = glow("snore");
    public static final DeferredHolder<ParticleType<?>, Glow.Type> FLASH = glow("flash");

    private static DeferredHolder<ParticleType<?>, Glow.Type> glow(String name) {
        // MOTE, for example, becomes skarrn:ruler_mote; the constructor reference is the supplier
        // run when the registry fires.
        return PARTICLES.register("ruler_" + name, Glow.Type::new);
    }

    public static void register(IEventBus bus) {
        PARTICLES.register(bus);
    }
}
