// Stand-in for Minecraft's PacketCodecs (intermediary class_9135): the basic packet codecs.
package net.minecraft;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

public interface class_9135 {
    class_9139<ByteBuf, Boolean> field_48547 = class_9139.method_56437(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    class_9139<ByteBuf, Integer> field_48550 = class_9139.method_56437(class_2540::writeVarInt, class_2540::readVarInt);
    class_9139<ByteBuf, Integer> field_49675 = class_9139.method_56437(ByteBuf::writeInt, ByteBuf::readInt);
    class_9139<ByteBuf, Float> field_48552 = class_9139.method_56437(ByteBuf::writeFloat, ByteBuf::readFloat);
    class_9139<ByteBuf, String> field_48554 = class_9139.method_56437(class_2540::writeString, class_2540::readString);

    static <B extends ByteBuf, V> class_9139.class_9140<B, V, List<V>> method_56363() {
        return codec -> class_9139.method_56437((b, list) -> {
            class_2540.writeVarInt(b, list.size());
            for (V v : list) codec.encode(b, v);
        }, b -> {
            int n = class_2540.readVarInt(b);
            // The stub sizes the new list straight from the count it reads, while the game's list
            // codec caps the starting capacity at 65536.
            List<V> list = new ArrayList<>(n);
            for (int i = 0; i < n; i++) list.add(codec.decode(b));
            return list;
        });
    }
}
