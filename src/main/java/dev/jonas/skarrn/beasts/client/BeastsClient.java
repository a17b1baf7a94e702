/*
 * Registers the client-only side of the bestiary mod: entity renderers, model layer definitions,
 * HUD layers and particle providers, each in its own @SubscribeEvent handler. Setup also assigns
 * client handlers to three static CLIENT hooks on non-client classes (Telegraph, BeastFx,
 * BossTalk), which is how that code reaches client code. It also adds a listener that blocks
 * attacks while a troll club is dragged. The handlers share no state, so none of them relies on
 * another having run first.
 */
package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.ability.Abilities;
import dev.jonas.skarrn.ability.Forged;
import dev.jonas.skarrn.ability.StormScythe;
import dev.jonas.skarrn.ability.client.DeepSpearRenderer;
import dev.jonas.skarrn.ability.client.MotherArmRenderer;
import dev.jonas.skarrn.ability.client.PowerBar;
import dev.jonas.skarrn.ability.client.PowerBlockRenderer;
import dev.jonas.skarrn.ability.client.PowerItemRenderer;
import dev.jonas.skarrn.ability.client.PowerOrbRenderer;
import dev.jonas.skarrn.ability.client.PowerShapeRenderer;
import dev.jonas.skarrn.ability.client.ScytheRenderer;
import dev.jonas.skarrn.ability.client.SpellFx;
import dev.jonas.skarrn.beasts.BeastFx;
import dev.jonas.skarrn.beasts.Beasts;
import dev.jonas.skarrn.beasts.BossTalk;
import dev.jonas.skarrn.beasts.ColossusIce;
import dev.jonas.skarrn.beasts.Telegraph;
import dev.jonas.skarrn.item.TrollClub;
import dev.jonas.skarrn.neo.api.distmarker.Dist;
import dev.jonas.skarrn.neo.bus.api.SubscribeEvent;
import dev.jonas.skarrn.neo.fml.common.EventBusSubscriber;
import dev.jonas.skarrn.neo.fml.event.lifecycle.FMLClientSetupEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.EntityRenderersEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.InputEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.RegisterGuiLayersEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.RegisterParticleProvidersEvent;
import dev.jonas.skarrn.neo.neoforge.client.gui.VanillaGuiLayers;
import dev.jonas.skarrn.neo.neoforge.common.NeoForge;

import net.minecraft.class_1299;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_6344;

/** Wires up the beast models, renderers, overlays and particles. Client side only. */
@EventBusSubscriber(modid = "bestiary", value = Dist.CLIENT)
public final class BeastsClient {

    /**
     * Only static handlers live here, so the class is never instantiated.
     */
    private BeastsClient() { }

    /** Hooks the client callbacks; a dragged troll club cannot attack and says why instead. */
    @SubscribeEvent
    public static void setup(FMLClientSetupEvent e) {
        // Each assignment replaces the hook's previous value with a client method reference. The
        // three hooks are independent, so their order does not matter.
        Telegraph.CLIENT = Telegraphs::add;
        BeastFx.CLIENT = BeastParticle::batch;
        BossTalk.CLIENT = BossTalkScreen::show;
        // Added on the NeoForge game bus rather than through @SubscribeEvent. It therefore hears
        // every interaction key press once setup has run.
        NeoForge.EVENT_BUS.addListener((InputEvent.InteractionKeyMappingTriggered ev) -> {
            // The player is read on each key press, not at setup, because none exists before a
            // world is loaded.
            var pl = class_310.method_1551().field_1724;
            // Only attack presses are stopped. Use presses, a missing player and a club that is
            // not dragged all return early and pass through unchanged.
            if (!ev.isAttack() || pl == null || !TrollClub.dragged(pl)) return;
            // A cancelled interaction can still swing the arm, so the swing is switched off before
            // cancelling.
            ev.setSwingHand(false);
            ev.setCanceled(true);
            // The true flag sends the translated text to the action bar rather than chat, so
            // repeated clicks replace the message instead of stacking it.
            pl.method_7353(class_2561.method_43471("item.bestiary.troll_club.heavy"), true);
        });
    }

    /**
     * Binds each entity type to a renderer factory. A type missing from this list has no renderer.
     */
    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers e) {
        // A vanilla entity type and INK_GLOB share the same renderer factory.
        e.registerEntityRenderer(class_1299.field_6112, class_6344::new);
        e.registerEntityRenderer(Beasts.SAND_MAW.get(), SandMawRenderer::new);
        e.registerEntityRenderer(Beasts.DEEP_MOTHER.get(), DeepMotherRenderer::new);
        e.registerEntityRenderer(Beasts.DEEP_ARM.get(), DeepArmRenderer::new);
        e.registerEntityRenderer(Beasts.INK_GLOB.get(), class_6344::new);
        e.registerEntityRenderer(Beasts.METEOR.get(), MeteorRenderer::new);
        e.registerEntityRenderer(StormScythe.THROWN.get(), ScytheRenderer::new);
        e.registerEntityRenderer(Beasts.EMBER_HEART.get(), EmberHeartRenderer::new);
        e.registerEntityRenderer(Beasts.TRAP_CROWN.get(), TrapCrownRenderer::new);
        e.registerEntityRenderer(Beasts.ACID_BLOB.get(), AcidBlobRenderer::new);
        e.registerEntityRenderer(Beasts.ACID_SPLAT.get(), AcidSplatRenderer::new);
        e.registerEntityRenderer(Beasts.ICE_COLOSSUS.get(), IceColossusRenderer::new);
        e.registerEntityRenderer(Beasts.GLACIER_WARDEN.get(), IceGuardRenderers.Warden::new);
        e.registerEntityRenderer(Beasts.FROST_WOLF.get(), IceGuardRenderers.Wolf::new);
        e.registerEntityRenderer(Beasts.FROSTLING.get(), IceGuardRenderers.Ling::new);
        e.registerEntityRenderer(Beasts.MOOR_DRAGONFLY.get(), RotmireRenderers.Dragonfly::new);
        // The three snakes share one renderer class and differ only by name and a float:
        // mire_adder 0.35, vine_viper 0.25, moss_python 0.5. The same names appear in the layers
        // list below.
        e.registerEntityRenderer(Beasts.MIRE_ADDER.get(), c -> new RotmireRenderers.Snake(c, "mire_adder", 0.35f));
        e.registerEntityRenderer(Beasts.VINE_VIPER.get(), c -> new RotmireRenderers.Snake(c, "vine_viper", 0.25f));
        e.registerEntityRenderer(Beasts.MOSS_PYTHON.get(), c -> new RotmireRenderers.Snake(c, "moss_python", 0.5f));
        // Toads follow the snake pattern: bog_toad passes 0.3 and bloat_toad passes 0.45.
        e.registerEntityRenderer(Beasts.BOG_TOAD.get(), c -> new RotmireRenderers.Toad(c, "bog_toad", 0.3f));
        e.registerEntityRenderer(Beasts.BLOAT_TOAD.get(), c -> new RotmireRenderers.Toad(c, "bloat_toad", 0.45f));
        // One troll class covers three kinds, with the float running from forest_troll at 0.7
        // through mountain_troll at 1.0 to bridge_troll at 1.1.
        e.registerEntityRenderer(Beasts.MOUNTAIN_TROLL.get(), c -> new FolkRenderers.TrollR(c, "mountain_troll", 1.0f));
        e.registerEntityRenderer(Beasts.BRIDGE_TROLL.get(), c -> new FolkRenderers.TrollR(c, "bridge_troll", 1.1f));
        e.registerEntityRenderer(Beasts.FOREST_TROLL.get(), c -> new FolkRenderers.TrollR(c, "forest_troll", 0.7f));
        e.registerEntityRenderer(Beasts.KOBOLD.get(), FolkRenderers.KoboldR::new);
        e.registerEntityRenderer(Beasts.NIGHT_FLUTTER.get(), FolkRenderers.FlutterR::new);
        e.registerEntityRenderer(Beasts.WISP.get(), FolkRenderers.WispR::new);
        e.registerEntityRenderer(Beasts.NIX.get(), FolkRenderers.NixR::new);
        e.registerEntityRenderer(Beasts.EAGLE_OWL.get(), OwlRenderer::new);
        // The colossus shard type is held by ColossusIce, not Beasts, yet it is registered here
        // with the rest.
        e.registerEntityRenderer(ColossusIce.SHARD.get(), IceShardRenderer::new);
        e.registerEntityRenderer(Beasts.CORPSE.get(), BeastCorpseRenderer::new);
        // Ability and forged entities are registered in the same handler as the beasts.
        e.registerEntityRenderer(Abilities.POWER_BLOCK.get(), PowerBlockRenderer::new);
        e.registerEntityRenderer(Abilities.POWER_ITEM.get(), PowerItemRenderer::new);
        e.registerEntityRenderer(Abilities.POWER_ORB.get(), PowerOrbRenderer::new);
        e.registerEntityRenderer(Abilities.POWER_SHAPE.get(), PowerShapeRenderer::new);
        e.registerEntityRenderer(Abilities.MOTHER_ARM.get(), MotherArmRenderer::new);
        e.registerEntityRenderer(Forged.DEEP_SPEAR.get(), DeepSpearRenderer::new);
    }

    /**
     * Supplies the model layer definitions for the renderers registered above.
     */
    @SubscribeEvent
    public static void layers(EntityRenderersEvent.RegisterLayerDefinitions e) {
        // All 25 names go through one varargs call to BeastModel.register. The list includes
        // ice_shard and frost_shard, and every snake, toad and troll name passed to a renderer
        // above.
        BeastModel.register(e,
            "sand_maw", "deep_mother", "deep_arm", "ember_heart",
            "ice_colossus", "ice_shard", "trap_crown", "glacier_warden",
            "frost_wolf", "frostling", "frost_shard",
            "mire_adder", "vine_viper", "moss_python", "bog_toad", "bloat_toad", "moor_dragonfly",
            "mountain_troll", "bridge_troll", "forest_troll", "kobold", "night_flutter", "wisp", "nix",
            "eagle_owl");
        // The acid blob is left out of the shared name list. Its core and shell each have their
        // own layer key and builder.
        e.registerLayerDefinition(AcidBlobRenderer.CORE_LAYER, AcidBlobRenderer::coreLayer);
        e.registerLayerDefinition(AcidBlobRenderer.SHELL_LAYER, AcidBlobRenderer::shellLayer);
    }

    /**
     * Each layer gets an id in the bestiary namespace and is placed just above a vanilla layer.
     */
    @SubscribeEvent
    public static void hud(RegisterGuiLayersEvent e) {
        // The ink and beast_fall layers both come from InkOverlay but are separate entries with
        // distinct ids above the camera overlays.
        e.registerAbove(VanillaGuiLayers.CAMERA_OVERLAYS,
            class_2960.method_60655("bestiary", "ink"), InkOverlay::render);
        // The power bar is drawn above the hotbar.
        e.registerAbove(VanillaGuiLayers.HOTBAR,
            class_2960.method_60655("bestiary", "power_bar"),
            PowerBar::render);
        e.registerAbove(VanillaGuiLayers.CAMERA_OVERLAYS,
            class_2960.method_60655("bestiary", "beast_fall"),
            InkOverlay::fall);
    }

    /**
     * Gives each particle type a factory. Sprite-set types receive their sprite set s and wrap it
     * in a BeastParticle.Provider with a Kind. Special types get a single provider instance that
     * is built here.
     */
    @SubscribeEvent
    public static void particles(RegisterParticleProvidersEvent e) {
        // Smoke, flame, thick and fire differ only in the Kind they pass, so adding a Kind means
        // adding a line of this shape.
        e.registerSpriteSet(BeastFx.SMOKE.get(), s -> new BeastParticle.Provider(s, BeastParticle.Kind.SMOKE));
        e.registerSpriteSet(BeastFx.FLAME.get(), s -> new BeastParticle.Provider(s, BeastParticle.Kind.FLAME));
        e.registerSpriteSet(BeastFx.THICK.get(), s -> new BeastParticle.Provider(s, BeastParticle.Kind.THICK));
        e.registerSpriteSet(BeastFx.FIRE.get(), s -> new BeastParticle.Provider(s, BeastParticle.Kind.FIRE));
        // Chunk, bolt, rift, skyfire, ward and spell effects take no sprite set, so each registers
        // one shared provider object through registerSpecial.
        e.registerSpecial(BeastFx.CHUNK.get(), new Chunks.Provider());
        e.registerSpecial(BeastFx.BOLT.get(), new Bolts.Provider());
        e.registerSpecial(BeastFx.RIFT.get(), new Bolts.RiftProvider());
        e.registerSpecial(BeastFx.SKYFIRE.get(), new SkyFire.Provider());
        e.registerSpecial(BeastFx.WARD.get(), new Wards.Provider());
        e.registerSpecial(BeastFx.SPELL.get(), new SpellFx.Provider());
        // The remaining sprite-based kinds (ember through dust) follow the same one-Kind-per-type
        // pattern as the first four.
        e.registerSpriteSet(BeastFx.EMBER.get(), s -> new BeastParticle.Provider(s, BeastParticle.Kind.EMBER));
        e.registerSpriteSet(BeastFx.FIERY.get(), s -> new BeastParticle.Provider(s, BeastParticle.Kind.FIERY));
        e.registerSpriteSet(BeastFx.SPARK.get(), s -> new BeastParticle.Provider(s, BeastParticle.Kind.SPARK));
        e.registerSpriteSet(BeastFx.FROST.get(), s -> new BeastParticle.Provider(s, BeastParticle.Kind.FROST));
        e.registerSpriteSet(BeastFx.SHARD.get(), s -> new BeastParticle.Provider(s, BeastParticle.Kind.SHARD));
        e.registerSpriteSet(BeastFx.SAND.get(), s -> new BeastParticle.Provider(s, BeastParticle.Kind.SAND));
        e.registerSpriteSet(BeastFx.SPRAY.get(), s -> new BeastParticle.Provider(s, BeastParticle.Kind.SPRAY));
        e.registerSpriteSet(BeastFx.INK.get(), s -> new BeastParticle.Provider(s, BeastParticle.Kind.INK));
        e.registerSpriteSet(BeastFx.MAGMA.get(), s -> new BeastParticle.Provider(s, BeastParticle.Kind.MAGMA));
        e.registerSpriteSet(BeastFx.DUST.get(), s -> new BeastParticle.Provider(s, BeastParticle.Kind.DUST));
    }
}
