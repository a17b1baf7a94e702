// Stand-in for Minecraft's TradedItem (intermediary class_9306): the item and count a trade asks for.
package net.minecraft;

import com.mojang.serialization.Codec;

public record class_9306(class_1792 item, int count) {
    static final Codec<class_9306> CODEC = class_1799.field_24671.xmap(
            s -> new class_9306(s.method_7909(), s.method_7947()), t -> new class_1799(t.item, t.count));

    public class_9306(class_1935 item, int count) { this(item.method_8389(), count); }
}
