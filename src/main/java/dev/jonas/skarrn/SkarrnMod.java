/*
 * Entry point that the loader constructs with the mod bus and container. Static fields declare
 * deferred registers for entity types, items and a creative tab, and every entry is built by a
 * supplier only when its register is attached to the bus and registration runs. The constructor
 * registers both config specs and the statistics listener, then calls the other modules' register
 * or init methods and attaches the deferred registers. It also adds an alias pass that maps each
 * "skarrn" id to its "bestiary" entry, the network payload handlers, a datapack registry for
 * bestiary entries and, on the game bus, the command hook.
 */
package dev.jonas.skarrn;

import dev.jonas.skarrn.beasts.Telegraph;
import dev.jonas.skarrn.bestiary.BestiaryEntry;
import dev.jonas.skarrn.bestiary.BestiaryItem;
import dev.jonas.skarrn.bestiary.BestiaryPayload;
import dev.jonas.skarrn.block.SkarrnBlocks;
import dev.jonas.skarrn.client.ConfigScreen;
import dev.jonas.skarrn.entity.LightningSpearEntity;
import dev.jonas.skarrn.entity.SkarrnCorpseEntity;
import dev.jonas.skarrn.entity.SkarrnEntity;
import dev.jonas.skarrn.fx.FxPayload;
import dev.jonas.skarrn.item.LightningAntlerItem;
import dev.jonas.skarrn.neo.bus.api.EventPriority;
import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.fml.ModContainer;
import dev.jonas.skarrn.neo.fml.common.Mod;
import dev.jonas.skarrn.neo.fml.event.config.ModConfigEvent;
import dev.jonas.skarrn.neo.fml.loading.FMLEnvironment;
import dev.jonas.skarrn.neo.neoforge.common.DeferredSpawnEggItem;
import dev.jonas.skarrn.neo.neoforge.common.NeoForge;
import dev.jonas.skarrn.neo.neoforge.event.RegisterCommandsEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.EntityAttributeCreationEvent;
import dev.jonas.skarrn.neo.neoforge.network.event.RegisterPayloadHandlersEvent;
import dev.jonas.skarrn.neo.neoforge.network.registration.PayloadRegistrar;
import dev.jonas.skarrn.neo.neoforge.registries.DataPackRegistryEvent;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredHolder;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredItem;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;
import dev.jonas.skarrn.neo.neoforge.registries.RegisterEvent;
import dev.jonas.skarrn.telemetry.SkarrnTelemetry;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.neoforged.fml.config.ModConfig;

/** The mod's entry point: registers its content, configs and network payloads. */
@Mod(SkarrnMod.MODID)
public final class SkarrnMod {
    /**
     * All registry ids use this namespace, though the config file names below still start with
     * skarrn.
     */
    public static final String MODID = "bestiary";
    /** The mod's former id; registry names under it are aliased to the current ones below. */
    public static final String OLD_ID = "skarrn";

    /**
     * Entries added here take effect only after ENTITIES.register(modBus) in the constructor.
     */
    private static final DeferredRegister<class_1299<?>> ENTITIES =
            DeferredRegister.create(class_7924.field_41266, MODID);
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);

    /**
     * The key passed to method_5905 repeats the registered name "skarrn" under MODID; the two
     * entity types below follow the same pattern, so a rename must change both strings.
     */
    public static final DeferredHolder<class_1299<?>, class_1299<SkarrnEntity>> SKARRN =
            ENTITIES.register("skarrn", () -> class_1299.class_1300.method_5903(SkarrnEntity::new, class_1311.field_6302)
                    .method_17687(2.2F, 3.3F)
                    .method_55687(3.1F)
                    .method_27299(10)
                    .method_19947()
                    .method_5905(class_5321.method_29179(class_7924.field_41266, class_2960.method_60655(MODID, "skarrn"))));

    public static final DeferredHolder<class_1299<?>, class_1299<LightningSpearEntity>> LIGHTNING_SPEAR =
            ENTITIES.register("lightning_spear", () -> class_1299.class_1300.method_5903(LightningSpearEntity::new, class_1311.field_17715)
                    .method_17687(0.7F, 0.7F)
                    .method_27299(8)
                    .method_27300(1)
                    .method_19947()
                    .method_5905(class_5321.method_29179(class_7924.field_41266, class_2960.method_60655(MODID, "lightning_spear"))));

    public static final DeferredHolder<class_1299<?>, class_1299<SkarrnCorpseEntity>> SKARRN_CORPSE =
            ENTITIES.register("skarrn_corpse", () -> class_1299.class_1300.method_5903(SkarrnCorpseEntity::new, class_1311.field_17715)
                    .method_17687(2.6F, 1.5F)
                    .method_27299(10)
                    .method_19947()
                    .method_5905(class_5321.method_29179(class_7924.field_41266, class_2960.method_60655(MODID, "skarrn_corpse"))));

    /**
     * The egg takes the SKARRN holder, not its value, so it can be declared before the entity type
     * exists; the two hex numbers are passed through as they are.
     */
    public static final DeferredItem<class_1792> SKARRN_SPAWN_EGG =
            ITEMS.register("skarrn_spawn_egg",
                    () -> new DeferredSpawnEggItem(SKARRN, 0x2A2420, 0x9FD8EC,
                            new class_1792.class_1793()));

    public static final DeferredItem<class_1792> BESTIARY =
            ITEMS.register("bestiary", () -> new BestiaryItem(new class_1792.class_1793().method_7889(1)));

    public static final DeferredItem<class_1792> LIGHTNING_ANTLER =
            ITEMS.register("lightning_antler",
                    () -> new LightningAntlerItem(new class_1792.class_1793()
                            .method_7889(1)
                            .method_7894(class_1814.field_8904)
                            .method_24359()));

    private static final DeferredRegister<class_1761> TABS =
            DeferredRegister.create(class_7924.field_44688, MODID);

    /**
     * The icon is a supplier, so BESTIARY is resolved only when the tab asks for it, after the
     * items are registered.
     */
    public static final DeferredHolder<class_1761, class_1761> TAB =
            TABS.register("bestiary", () -> FabricItemGroup.builder()
                    .method_47321(class_2561.method_43471("itemGroup." + MODID))
                    .method_47320(() -> new class_1799(BESTIARY.get()))
                    .method_47317((params, out) -> {
                        // Several sources below may add the same item; each is shown once.
                        Set<class_1792> seen = new HashSet<>();
                        // seen is keyed by item rather than by stack, so a second stack of an item
                        // already added is dropped even if its other data differs.
                        class_1761.class_7704 once = (stack, vis) -> { if (seen.add(stack.method_7909())) out.method_45417(stack, vis); };
                        // The fixed order sets the tab's order: the bestiary, the egg, the antler,
                        // then block items, the beasts' items, and last whatever is left.
                        once.method_45421(BESTIARY.get());
                        once.method_45421(SKARRN_SPAWN_EGG.get());
                        once.method_45421(LIGHTNING_ANTLER.get());
                        SkarrnBlocks.items().forEach(once::method_45421);
                        dev.jonas.skarrn.beasts.Beasts.tabItems(once);
                        // Then every other item in our namespace.
                        for (class_1792 i : class_7923.field_41178) {
                            // Only ids whose namespace is exactly MODID pass, so items registered
                            // under any other namespace never appear in this tab.
                            if (MODID.equals(class_7923.field_41178.method_10221(i).method_12836()))
                                once.method_45421(i);
                        }
                    })
                    .method_47324());

    public SkarrnMod(IEventBus modBus, ModContainer container) {
        // COMMON carries the fight and world settings, and CLIENT carries sound, community and
        // privacy.
        container.registerConfig(ModConfig.Type.COMMON, SkarrnConfig.SPEC, "skarrn-common.toml");
        container.registerConfig(ModConfig.Type.CLIENT, SkarrnConfig.CLIENT_SPEC, "skarrn-client.toml");
        // Keeps the statistics toggle in step with the shared telemetry choice.
        modBus.addListener(ModConfigEvent.Loading.class, SkarrnConfig::statistics);
        // Both event kinds go to the same method, which tells them apart with instanceof.
        modBus.addListener(ModConfigEvent.Reloading.class, SkarrnConfig::statistics);
        MobConfig.register(container);
        Spawns.register(modBus);
        // Client only.
        if (FMLEnvironment.dist.isClient()) ConfigScreen.register(container);
        if (FMLEnvironment.dist.isClient()) dev.jonas.skarrn.ability.client.PowerKeys.init(modBus);
        SkarrnTelemetry.register();
        dev.jonas.skarrn.bestiary.Suggestion.register();
        // Attaching a deferred register only subscribes it; its suppliers run later, when the
        // registry events fire.
        ENTITIES.register(modBus);
        dev.jonas.skarrn.bestiary.Bestiary.register(modBus);
        SkarrnBlocks.register(modBus);
        dev.jonas.skarrn.world.SkarrnStructures.register(modBus);
        dev.jonas.skarrn.world.grand.GrandTypes.register(modBus);
        dev.jonas.skarrn.ability.Forged.register(modBus);
        dev.jonas.skarrn.ability.Abilities.init();
        SkarrnSounds.SOUNDS.register(modBus);
        dev.jonas.skarrn.fx.SkarrnParticles.register(modBus);
        dev.jonas.skarrn.beasts.Beasts.register(modBus);
        dev.jonas.skarrn.item.TrollClub.register();
        dev.jonas.skarrn.compat.IceAndFire.register(modBus);
        ITEMS.register(modBus);
        TABS.register(modBus);

        // Supplies attributes for SKARRN only; the spear and corpse get none here.
        modBus.addListener(SkarrnMod::attributes);
        // Names under the old id resolve to the same entries under the current one.
        modBus.addListener(
                EventPriority.LOWEST,
                (RegisterEvent e) -> {
                    var r = e.getRegistry();
                    // A copy, since aliases are added while walking the keys.
                    for (class_2960 k : List.copyOf(r.keySet())) {
                        if (MODID.equals(k.method_12836()))
                            r.addAlias(class_2960.method_60655("skarrn", k.method_12832()), k);
                    }
                });
        modBus.addListener(
                (RegisterPayloadHandlersEvent e) -> {
                    // Every payload below is registered under version string "1".
                    PayloadRegistrar registrar = e.registrar("1");
                    // FxPayload and BestiaryPayload handlers call their consumer directly in the
                    // handler, while the other client handlers pass it through ctx.enqueueWork,
                    // which schedules it on the main thread.
                    registrar.playToClient(
                            FxPayload.TYPE,
                            FxPayload.CODEC,
                            (p, ctx) -> FxPayload.CLIENT.accept(p));
                    registrar.playToClient(
                            Telegraph.TYPE,
                            Telegraph.STREAM_CODEC,
                            (p, ctx) -> ctx.enqueueWork(() -> Telegraph.CLIENT.accept(p)));
                    registrar.playToClient(
                            dev.jonas.skarrn.beasts.BeastFx.Batch.TYPE,
                            dev.jonas.skarrn.beasts.BeastFx.Batch.STREAM_CODEC,
                            (p, ctx) -> ctx.enqueueWork(() -> dev.jonas.skarrn.beasts.BeastFx.CLIENT.accept(p)));
                    registrar.playToClient(
                            dev.jonas.skarrn.beasts.BossTalk.Open.TYPE,
                            dev.jonas.skarrn.beasts.BossTalk.Open.CODEC,
                            (p, ctx) -> ctx.enqueueWork(() -> dev.jonas.skarrn.beasts.BossTalk.CLIENT.accept(p)));
                    // Server-bound payloads go straight to method references in BossTalk and
                    // Abilities, which receive both payload and context.
                    registrar.playToServer(
                            dev.jonas.skarrn.beasts.BossTalk.Answer.TYPE,
                            dev.jonas.skarrn.beasts.BossTalk.Answer.CODEC,
                            dev.jonas.skarrn.beasts.BossTalk::answered);
                    registrar.playToServer(
                            dev.jonas.skarrn.ability.Abilities.Cast.TYPE,
                            dev.jonas.skarrn.ability.Abilities.Cast.STREAM_CODEC,
                            dev.jonas.skarrn.ability.Abilities::cast);
                    registrar.playToClient(
                            dev.jonas.skarrn.ability.Abilities.Cooled.TYPE,
                            dev.jonas.skarrn.ability.Abilities.Cooled.STREAM_CODEC,
                            dev.jonas.skarrn.ability.Abilities::cooled);
                    registrar.playToClient(
                            dev.jonas.skarrn.ability.Abilities.Charged.TYPE,
                            dev.jonas.skarrn.ability.Abilities.Charged.STREAM_CODEC,
                            dev.jonas.skarrn.ability.Abilities::charged);
                    registrar.playToClient(
                            BestiaryPayload.TYPE,
                            BestiaryPayload.CODEC,
                            (p, ctx) -> BestiaryPayload.CLIENT.accept(p));
                });
        // The same codec is given as the data codec and the network codec, so bestiary entries
        // loaded from data packs are also synced to clients.
        modBus.addListener(
                (DataPackRegistryEvent.NewRegistry e) ->
                        e.dataPackRegistry(BestiaryEntry.REGISTRY, BestiaryEntry.CODEC, BestiaryEntry.CODEC));
        // Commands are registered on the game bus NeoForge.EVENT_BUS, not the mod bus, since
        // RegisterCommandsEvent fires there.
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent e) -> SkarrnCommands.register(e.getDispatcher()));
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        // The attribute set comes from SkarrnEntity.createAttributes() and is built here, once per
        // event.
        event.put(SKARRN.get(), SkarrnEntity.createAttributes().method_26866());
    }
}
