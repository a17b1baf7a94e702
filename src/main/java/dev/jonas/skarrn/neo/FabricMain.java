/*
 * Starts the mod and bridges Fabric to the shared Bus in onInitialize, and the order of its steps
 * matters. Config loading events are held in loadedEarly until the subscriber classes are
 * registered and the mod has been built, then posted; after that, loadedEarly is null and each
 * load is posted at once. The registers are written before the one-off registration events go out,
 * so their listeners can read the entries. Last, each Fabric server callback is hooked to post the
 * matching Bus event, and a cancelled event is turned back into the callback's result.
 */
package dev.jonas.skarrn.neo;

import dev.jonas.skarrn.SkarrnMod;
import dev.jonas.skarrn.neo.fml.ModList;
import dev.jonas.skarrn.neo.fml.event.config.ModConfigEvent;
import dev.jonas.skarrn.neo.fml.event.lifecycle.FMLCommonSetupEvent;
import dev.jonas.skarrn.neo.neoforge.event.AddPackFindersEvent;
import dev.jonas.skarrn.neo.neoforge.event.RegisterCommandsEvent;
import dev.jonas.skarrn.neo.neoforge.event.brewing.RegisterBrewingRecipesEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.EntityAttributeCreationEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.EntityJoinLevelEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.living.LivingDamageEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.player.AttackEntityEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.player.PlayerEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.player.PlayerInteractEvent;
import dev.jonas.skarrn.neo.neoforge.event.tick.LevelTickEvent;
import dev.jonas.skarrn.neo.neoforge.event.tick.ServerTickEvent;
import dev.jonas.skarrn.neo.neoforge.network.event.RegisterPayloadHandlersEvent;
import dev.jonas.skarrn.neo.neoforge.registries.DataPackRegistryEvent;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;
import dev.jonas.skarrn.neo.neoforge.registries.RegisterEvent;

import fuzs.forgeconfigapiport.fabric.api.neoforge.v4.NeoForgeModConfigEvents;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.registry.FabricBrewingRecipeRegistryBuilder;
import net.minecraft.class_1269;
import net.minecraft.class_2378;
import net.minecraft.class_7923;
import net.neoforged.fml.config.ModConfig;

/**
 * Common entry point. Starts the mod on the shared Bus, writes its registers and turns Fabric's
 * server callbacks into posts on the Bus.
 */
public final class FabricMain implements ModInitializer {

    private static final Bus BUS = Bus.INSTANCE;

    /** Configs that loaded while the mod was being built; posted once its listeners are in. */
    private static List<ModConfig> loadedEarly = new ArrayList<>();

    /** A subscriber class by name, for {@link Bus#register}, which picks up its static listeners. */
    static Object load(String name) {
        // Class.forName also initialises the class, so its static state is ready before
        // Bus.register reads its listeners.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A missing subscriber aborts startup rather than being skipped, since its listeners
            // would silently never run.
            throw new IllegalStateException("no subscriber class " + name, e);
        }
    }

    @Override
    public void onInitialize() {
        Server.init();
        NeoForgeModConfigEvents.loading(SkarrnMod.MODID).register(c -> {
            // While loadedEarly is non-null the mod's constructor has not finished, so a config
            // that loads now is kept until its listeners exist.
            if (loadedEarly != null) loadedEarly.add(c);
            else BUS.post(new ModConfigEvent.Loading(c));
        });
        NeoForgeModConfigEvents.reloading(SkarrnMod.MODID).register(c -> BUS.post(new ModConfigEvent.Reloading(c)));

        // Subscribers come first, so they see every one-off event below.
        for (String name : Subscribers.COMMON) BUS.register(load(name));
        new SkarrnMod(BUS, ModList.get().getModContainerById(SkarrnMod.MODID).orElseThrow());
        // loadedEarly is cleared before the flush, so a config that loads while the held ones are
        // posted goes straight to the Bus instead of into the list being iterated.
        List<ModConfig> early = loadedEarly;
        loadedEarly = null;
        early.forEach(c -> BUS.post(new ModConfigEvent.Loading(c)));

        // Listeners of the events below call get() on the registered entries.
        DeferredRegister.registerAll();
        // One RegisterEvent is posted for each registry in that collection, in its iteration
        // order.
        for (class_2378<?> registry : class_7923.field_41167) BUS.post(new RegisterEvent(registry));
        BUS.post(new EntityAttributeCreationEvent());
        BUS.post(new RegisterSpawnPlacementsEvent());
        BUS.post(new DataPackRegistryEvent.NewRegistry());
        BUS.post(new RegisterPayloadHandlersEvent());
        BUS.post(new FMLCommonSetupEvent());
        BUS.post(new AddPackFindersEvent());

        // The callback hands over the command dispatcher; the registry access and environment are
        // not passed on.
        CommandRegistrationCallback.EVENT.register((d, registries, env) -> BUS.post(new RegisterCommandsEvent(d)));
        ServerTickEvents.END_SERVER_TICK.register(s -> BUS.post(new ServerTickEvent.Post(s)));
        ServerTickEvents.START_WORLD_TICK.register(w -> BUS.post(new LevelTickEvent.Pre(w)));
        ServerTickEvents.END_WORLD_TICK.register(w -> BUS.post(new LevelTickEvent.Post(w)));
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                BUS.post(new PlayerEvent.PlayerLoggedInEvent(handler.method_32311())));
        // Fabric cannot stop a join, so a cancelled one removes the entity again. Fabric does not
        // tell a load from disk from a fresh spawn; every join counts as fresh.
        ServerEntityEvents.ENTITY_LOAD.register((e, w) -> {
            if (BUS.post(new EntityJoinLevelEvent(e, w, false)).isCanceled()) e.method_31472();
        });
        // When w.field_9236 is set, no event is posted and the attack gets field_5811, the same
        // result the other callbacks return when nothing cancels.
        AttackEntityCallback.EVENT.register((p, w, hand, target, hit) ->
                !w.field_9236 && BUS.post(new AttackEntityEvent(p, target)).isCanceled() ? class_1269.field_5814 : class_1269.field_5811);
        UseBlockCallback.EVENT.register((p, w, hand, hit) -> {
            // A cancelling listener picks the callback's result through getCancellationResult;
            // without a cancel the click goes on as normal.
            var e = BUS.post(new PlayerInteractEvent.RightClickBlock(p, hand, hit));
            return e.isCanceled() ? e.getCancellationResult() : class_1269.field_5811;
        });
        UseItemCallback.EVENT.register((p, w, hand) -> {
            var e = BUS.post(new PlayerInteractEvent.RightClickItem(p, hand));
            return e.isCanceled() ? e.getCancellationResult() : class_1269.field_5811;
        });
        // The event is posted after the damage is dealt, with the original and taken amounts; the
        // blocked flag is not forwarded.
        ServerLivingEntityEvents.AFTER_DAMAGE.register((e, source, original, taken, blocked) ->
                BUS.post(new LivingDamageEvent.Post(e, source, original, taken)));
        // The brewing builder is handed to listeners, which add their recipes to it while the
        // brewing registry is built.
        FabricBrewingRecipeRegistryBuilder.BUILD.register(b -> BUS.post(new RegisterBrewingRecipesEvent(b)));
    }
}
