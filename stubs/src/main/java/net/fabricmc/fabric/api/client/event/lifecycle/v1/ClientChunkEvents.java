// Stand-in for Fabric API's ClientChunkEvents: a chunk loading into or unloading from the client world.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_2818;
import net.minecraft.class_638;

public final class ClientChunkEvents {
    private ClientChunkEvents() {
    }

    public static final Event<Load> CHUNK_LOAD = EventFactory.createArrayBacked(Load.class, cs -> (world, chunk) -> {
            for (Load c : cs) c.onChunkLoad(world, chunk);
        });

    public static final Event<Unload> CHUNK_UNLOAD = EventFactory.createArrayBacked(Unload.class, cs -> (world, chunk) -> {
            for (Unload c : cs) c.onChunkUnload(world, chunk);
        });

    @FunctionalInterface
    public interface Load {
        void onChunkLoad(class_638 world, class_2818 chunk);
    }

    @FunctionalInterface
    public interface Unload {
        void onChunkUnload(class_638 world, class_2818 chunk);
    }
}
