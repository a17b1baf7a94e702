// Stand-in for Fabric API's networking internals: the server and client of the one process hand each other payloads,
// passed through the payload's registered codec (written to and read back from a buffer) as on a real connection.
// The host sets which server player the local client stands for.
package net.fabricmc.fabric.impl.networking;

import io.netty.buffer.Unpooled;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class Loopback {
    /** The server-side player of the local client, or null when none has joined. */
    public static Supplier<class_3222> serverPlayer = () -> null;

    /** Receivers keyed by payload id; each takes the payload and the (server-side) player. */
    public static final Map<class_2960, BiConsumer<class_8710, class_3222>> TO_CLIENT = new LinkedHashMap<>();
    public static final Map<class_2960, BiConsumer<class_8710, class_3222>> TO_SERVER = new LinkedHashMap<>();

    private Loopback() {
    }

    /** Hands a payload to the receiver on the other side; returns whether one took it. */
    public static boolean deliver(Map<class_2960, BiConsumer<class_8710, class_3222>> side, PayloadTypeRegistry<class_9129> types,
            class_8710 payload, class_3222 player) {
        class_2960 id = payload.method_56479().comp_2242();
        BiConsumer<class_8710, class_3222> receiver = side.get(id);
        if (receiver == null) return false;
        receiver.accept(copy(types, id, payload, player), player);
        return true;
    }

    @SuppressWarnings("unchecked")
    private static class_8710 copy(PayloadTypeRegistry<class_9129> types, class_2960 id, class_8710 payload, class_3222 player) {
        class_9139<class_9129, class_8710> codec = (class_9139<class_9129, class_8710>) types.get(id);
        if (codec == null || player.field_13995 == null) return payload;
        class_9129 buf = new class_9129(Unpooled.buffer(), player.field_13995.method_30611());
        codec.encode(buf, payload);
        return codec.decode(buf);
    }
}
