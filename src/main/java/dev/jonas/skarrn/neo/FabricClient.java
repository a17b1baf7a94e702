/*
 * Connects Fabric's client callbacks to the shared Bus. The subscriber classes are registered
 * first, then networking is wired both ways. Next the one-time registration events are posted in a
 * fixed order, followed by the setup event. After that, each Fabric callback is hooked so that it
 * posts the matching bus event. The order matters because post reaches only listeners already
 * registered: a subscriber added after the registration events would miss them. Reload listeners
 * and commands collected from events are handed to Fabric's own registries. Screen callbacks are
 * attached anew on each screen init.
 */
package dev.jonas.skarrn.neo;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.tree.CommandNode;

import dev.jonas.skarrn.neo.fml.event.lifecycle.FMLClientSetupEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.ClientPlayerNetworkEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.ClientTickEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.EntityRenderersEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.RegisterClientCommandsEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.RegisterClientReloadListenersEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.RegisterGuiLayersEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.RegisterKeyMappingsEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.RegisterMenuScreensEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.RegisterParticleProvidersEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.RenderLevelStageEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.ScreenEvent;
import dev.jonas.skarrn.neo.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.EntityJoinLevelEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.player.ItemTooltipEvent;
import dev.jonas.skarrn.neo.neoforge.event.level.ChunkEvent;
import dev.jonas.skarrn.neo.neoforge.event.tick.LevelTickEvent;
import dev.jonas.skarrn.neo.neoforge.network.PacketDistributor;
import dev.jonas.skarrn.neo.neoforge.network.handling.IPayloadContext;
import dev.jonas.skarrn.neo.neoforge.network.registration.PayloadRegistrar;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_1657;
import net.minecraft.class_2168;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_3302;
import net.minecraft.class_4587;
import net.minecraft.class_8710;

public final class FabricClient implements ClientModInitializer {

    /**
     * Every callback below posts to this single shared instance.
     */
    private static final Bus BUS = Bus.INSTANCE;

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onInitializeClient() {

        // This runs before any post below, so every client subscriber sees the registration
        // events.
        for (String name : Subscribers.CLIENT) BUS.register(FabricMain.load(name));

        // Outgoing payloads from shared code are sent through Fabric's client networking.
        PacketDistributor.toServer = ClientPlayNetworking::send;
        // Each collected client handler gets a global Fabric receiver; the cast is needed because
        // the list holds raw handlers.
        for (var h : PayloadRegistrar.CLIENT) receive((PayloadRegistrar.ClientHandler) h);

        // Each registration event is posted once, in this order; listeners fill the event during
        // the post.
        BUS.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        BUS.post(new EntityRenderersEvent.RegisterRenderers());
        BUS.post(new RegisterParticleProvidersEvent());
        BUS.post(new RegisterGuiLayersEvent());
        BUS.post(new RegisterMenuScreensEvent());
        BUS.post(new RegisterKeyMappingsEvent());
        BUS.post(new RegisterClientExtensionsEvent());
        SeparateTransforms.init("bestiary");

        // Posted only after every registration event above, so setup listeners can rely on those
        // registrations.
        BUS.post(new FMLClientSetupEvent());

        // Resource reload listeners are a Fabric registry, not an event: hand
        // each of ours over as an identifiable listener under its own id.
        RegisterClientReloadListenersEvent reload = BUS.post(new RegisterClientReloadListenersEvent());
        // The counter gives each collected listener its own id in list order: the first gets
        // client_reload_0, the second client_reload_1.
        int n = 0;
        for (var l : reload.listeners) {
            final class_2960 id = class_2960.method_60655("skarrn", "client_reload_" + n++);
            ResourceManagerHelper.get(class_3264.field_14188)
                    .registerReloadListener(new IdentifiableResourceReloadListener() {
                        @Override
                        public class_2960 getFabricId() {
                            return id;
                        }

                        @Override
                        public CompletableFuture<Void> method_25931(
                                class_3302.class_11558 store,
                                Executor background,
                                class_3302.class_4045 barrier,
                                Executor game) {
                            // Delegates unchanged to the wrapped listener; l and id are captured
                            // per loop iteration, so each wrapper keeps its own pair.
                            return l.method_25931(store, background, barrier, game);
                        }

                        @Override
                        public String method_22322() {
                            // The name is delegated too, so Fabric reports the wrapped listener
                            // under its own name.
                            return l.method_22322();
                        }
                    });
        }

        // Parts receives each loaded entity through its own callback, registered ahead of the
        // EntityJoinLevelEvent callback below.
        ClientEntityEvents.ENTITY_LOAD.register((e, w) -> Parts.loaded(e));

        // Fabric's line list l is handed to the event, so lines added by listeners appear in the
        // tooltip; the player is the client's current one.
        ItemTooltipCallback.EVENT.register((s, c, f, l) ->
                BUS.post(new ItemTooltipEvent(s, class_310.method_1551().field_1724, l, f, c)));

        // Pairs with the load hook above, so Parts hears about both ends of an entity's life on
        // the client.
        ClientEntityEvents.ENTITY_UNLOAD.register((e, w) -> Parts.unloaded(e));

        // Subscribers register into a fresh dispatcher, and its top-level nodes, subtrees
        // included, are then attached to Fabric's root.
        ClientCommandRegistrationCallback.EVENT.register((fabric, ctx) -> {
            CommandDispatcher<class_2168> own = new CommandDispatcher<>();
            BUS.post(new RegisterClientCommandsEvent(own, ctx));
            for (CommandNode<class_2168> node : own.getRoot().getChildren()) addRaw((CommandNode) fabric.getRoot(), node);
        });

        // Pre is posted at the start of each client tick and Post at the end.
        ClientTickEvents.START_CLIENT_TICK.register((mc) -> BUS.post(new ClientTickEvent.Pre()));
        ClientTickEvents.END_CLIENT_TICK.register((mc) -> BUS.post(new ClientTickEvent.Post()));

        // The same Pre/Post pairing applies to each client world tick, with the world passed
        // along.
        ClientTickEvents.START_WORLD_TICK.register((l) -> BUS.post(new LevelTickEvent.Pre(l)));
        ClientTickEvents.END_WORLD_TICK.register((l) -> BUS.post(new LevelTickEvent.Post(l)));
        ClientEntityEvents.ENTITY_LOAD.register((e, w) -> BUS.post(new EntityJoinLevelEvent(e, w, false)));
        ClientChunkEvents.CHUNK_LOAD.register((w, chunk) -> BUS.post(new ChunkEvent.Load(chunk, w, false)));
        // Both connection events pass the client player and the handler's connection object.
        ClientPlayConnectionEvents.JOIN.register((h, sender, mc) ->
                BUS.post(new ClientPlayerNetworkEvent.LoggingIn(mc.field_1724, h.method_48296())));
        ClientPlayConnectionEvents.DISCONNECT.register((h, mc) ->
                BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc.field_1724, h.method_48296())));
        // Fabric's render and mouse hooks belong to a single screen, so they are attached again
        // each time a screen initializes.
        ScreenEvents.AFTER_INIT.register((mc, screen, w, h) -> {
            BUS.post(new ScreenEvent.Init.Post(screen));
            ScreenEvents.beforeRender(screen).register((s, g, mx, my, d) ->
                    BUS.post(new ScreenEvent.Render.Pre(s, g, mx, my, d)));
            ScreenEvents.afterRender(screen).register((s, g, mx, my, d) ->
                    BUS.post(new ScreenEvent.Render.Post(s, g, mx, my, d)));
            // Fabric asks whether to allow the click; a cancelled event blocks it.
            ScreenMouseEvents.allowMouseClick(screen).register((s, mx, my, b) ->
                    !BUS.post(new ScreenEvent.MouseButtonPressed.Pre(s, mx, my, b)).isCanceled());
        });

        // Each Fabric world-render phase posts the matching stage.
        WorldRenderEvents.AFTER_ENTITIES.register((ctx) ->
                stage(ctx, RenderLevelStageEvent.Stage.AFTER_ENTITIES));
        // Fabric's translucent phase maps to the translucent-blocks stage.
        WorldRenderEvents.AFTER_TRANSLUCENT.register((ctx) ->
                stage(ctx, RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS));
        // LAST is the only phase that posts AFTER_PARTICLES, then AFTER_WEATHER (the weather is drawn
        // after the particles).
        WorldRenderEvents.LAST.register((ctx) -> {
            // Both stages are posted in the same callback each frame, so their listeners run in
            // this order with the same matrices.
            stage(ctx, RenderLevelStageEvent.Stage.AFTER_PARTICLES);
            stage(ctx, RenderLevelStageEvent.Stage.AFTER_WEATHER);
        });
    }

    /**
     * Builds a RenderLevelStageEvent from the Fabric context for one stage and posts it.
     */
    private static void stage(WorldRenderContext ctx, RenderLevelStageEvent.Stage stage) {
        // Some phases give no matrix stack; fall back to a fresh one.
        class_4587 pose = ctx.matrixStack() != null ? ctx.matrixStack() : new class_4587();
        BUS.post(new RenderLevelStageEvent(stage, ctx.worldRenderer(), pose,
                ctx.positionMatrix(), ctx.projectionMatrix(), 0, ctx.tickCounter(), ctx.camera()));
    }

    /**
     * Adds a node from the subscribers' dispatcher to Fabric's root.
     */
    @SuppressWarnings("unchecked")
    private static void addRaw(CommandNode root, CommandNode node) {
        // Raw types: the nodes are built for another command source type than
        // the one of Fabric's client dispatcher.
        root.addChild(node);
    }

    /**
     * Registers a Fabric receiver for one payload type and adapts Fabric's context to
     * IPayloadContext for the shared handler.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T extends class_8710> void receive(PayloadRegistrar.ClientHandler<T> h) {
        ClientPlayNetworking.registerGlobalReceiver(h.type(), (payload, ctx) -> {
            h.handler().handle(payload, new IPayloadContext() {
                // Reports the player from Fabric's context for this payload.
                @Override
                public class_1657 player() {
                    return ctx.player();
                }

                // Queued work goes to the client object's method_20493, and its future is returned
                // to the handler.
                @Override
                public CompletableFuture<Void> enqueueWork(Runnable task) {
                    return ctx.client().method_20493(task);
                }
            });
        });
    }
}
