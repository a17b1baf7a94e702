/*
 * Registers the client-side rendering for Rulers, with both static handlers running on the client
 * only through the event bus. Each entity type in RulerEntities.TYPE gets a RulerRenderer, and
 * each of nine particle types gets a SpellParticle provider bound to the Kind of the same name.
 */
package dev.jonas.skarrn.rulers.client;

import dev.jonas.skarrn.rulers.Ruler;
import dev.jonas.skarrn.rulers.RulerEntities;
import dev.jonas.skarrn.rulers.RulerParticles;

import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

/** Client bootstrap: the entity renderers and the particle providers. */
@EventBusSubscriber(modid = "skarrn", value = Dist.CLIENT)
public final class RulersClient {
    private RulersClient() {
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        // Every type shares one renderer class, because RulerRenderer picks the texture and scale
        // from ruler.kind().
        for (DeferredHolder<EntityType<?>, EntityType<Ruler>> holder : RulerEntities.TYPE.values()) {
            event.registerEntityRenderer(holder.get(), RulerRenderer::new);
        }
    }

    @SubscribeEvent
    public static void particles(RegisterParticleProvidersEvent event) {
        // Each particle type must be paired with its matching Kind. SpellParticle switches on that
        // Kind for lifetime, motion, tint and drawing, so a mismatch gives one type another's
        // behaviour. The sprite set is kept for the particle's frame changes.
        event.registerSpriteSet(RulerParticles.EMBER.get(), s -> new SpellParticle.Provider(s, SpellParticle.Kind.EMBER));
        event.registerSpriteSet(RulerParticles.MOTE.get(), s -> new SpellParticle.Provider(s, SpellParticle.Kind.MOTE));
        event.registerSpriteSet(RulerParticles.SHARD.get(), s -> new SpellParticle.Provider(s, SpellParticle.Kind.SHARD));
        event.registerSpriteSet(RulerParticles.PETAL.get(), s -> new SpellParticle.Provider(s, SpellParticle.Kind.PETAL));
        event.registerSpriteSet(RulerParticles.RING.get(), s -> new SpellParticle.Provider(s, SpellParticle.Kind.RING));
        event.registerSpriteSet(RulerParticles.HEX.get(), s -> new SpellParticle.Provider(s, SpellParticle.Kind.HEX));
        event.registerSpriteSet(RulerParticles.SLIT.get(), s -> new SpellParticle.Provider(s, SpellParticle.Kind.SLIT));
        event.registerSpriteSet(RulerParticles.SNORE.get(), s -> new SpellParticle.Provider(s, SpellParticle.Kind.SNORE));
        event.registerSpriteSet(RulerParticles.FLASH.get(), s -> new SpellParticle.Provider(s, SpellParticle.Kind.FLASH));
    }
}
