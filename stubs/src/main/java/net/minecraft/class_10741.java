// Stand-in for Minecraft's PersistentStateType (intermediary class_10741): how saved data of one
// name is made fresh and (de)serialized.
package net.minecraft;

import com.mojang.serialization.Codec;
import java.util.function.Supplier;
import org.jetbrains.annotations.Nullable;

public record class_10741<T extends class_18>(String id, Supplier<T> constructor, Codec<T> codec, @Nullable class_4284 dataFixType) {
}
