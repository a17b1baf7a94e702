/*
 * Client-side registration for the mod: renderer factories for three entity types, two particle
 * factories and a resource reload listener are handed to their registration events, and client
 * setup wires the payload hooks and per-tick, render and music listeners. The four handlers are
 * static and independent of one another; only setup touches shared state, by assigning the static
 * CLIENT fields that the payload classes read.
 */
package dev.jonas.skarrn.client;

import dev.jonas.skarrn.SkarrnMod;
import dev.jonas.skarrn.bestiary.BestiaryPayload;
import dev.jonas.skarrn.client.fx.AshFlakeParticle;
import dev.jonas.skarrn.client.fx.FxManager;
import dev.jonas.skarrn.client.render.LightningSpearRenderer;
import dev.jonas.skarrn.client.render.SkarrnCorpseRenderer;
import dev.jonas.skarrn.client.render.SkarrnRenderer;
import dev.jonas.skarrn.client.rig.SkarrnAssets;
import dev.jonas.skarrn.fx.FxPayload;
import dev.jonas.skarrn.fx.SkarrnParticles;
import dev.jonas.skarrn.neo.api.distmarker.Dist;
import dev.jonas.skarrn.neo.bus.api.SubscribeEvent;
import dev.jonas.skarrn.neo.fml.common.EventBusSubscriber;
import dev.jonas.skarrn.neo.fml.event.lifecycle.FMLClientSetupEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.EntityRenderersEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.RegisterClientReloadListenersEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.RegisterParticleProvidersEvent;
import dev.jonas.skarrn.neo.neoforge.common.NeoForge;

@EventBusSubscriber(modid = "bestiary", value = Dist.CLIENT)
public final class SkarrnClient {
    private SkarrnClient() {}

    @SubscribeEvent
    static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each .get() resolves a registered entity type, so this only works once the entity types
        // have been registered; the constructor reference becomes the renderer factory.
        event.registerEntityRenderer(SkarrnMod.SKARRN.get(), SkarrnRenderer::new);
        event.registerEntityRenderer(SkarrnMod.LIGHTNING_SPEAR.get(), LightningSpearRenderer::new);
        event.registerEntityRenderer(SkarrnMod.SKARRN_CORPSE.get(), SkarrnCorpseRenderer::new);
    }

    @SubscribeEvent
    static void setup(FMLClientSetupEvent event) {
        // Incoming payloads reach client code through these static fields, so they are set once
        // here during setup.
        FxPayload.CLIENT = FxManager::spawn;
        BestiaryPayload.CLIENT = BestiaryScreens::accept;
        // These go on the game bus rather than the mod bus; the event type is taken from each
        // method reference's parameter.
        NeoForge.EVENT_BUS.addListener(FxManager::onTick);
        NeoForge.EVENT_BUS.addListener(FxManager::onRender);
        NeoForge.EVENT_BUS.addListener(BossMusic::tick);
    }

    @SubscribeEvent
    static void particles(RegisterParticleProvidersEvent event) {
        // The sprite set is passed to the factory constructor; both factories return null instead
        // of a particle when the flake budget is full.
        event.registerSpriteSet(SkarrnParticles.ASH_FLAKE.get(), AshFlakeParticle.Drift::new);
        event.registerSpriteSet(SkarrnParticles.ASH_PUFF.get(), AshFlakeParticle.Puff::new);
    }

    @SubscribeEvent
    static void reloadListeners(RegisterClientReloadListenersEvent event) {
        // Registered as a reload listener, SkarrnAssets runs again on every resource reload.
        event.registerReloadListener(new SkarrnAssets());
    }
}
