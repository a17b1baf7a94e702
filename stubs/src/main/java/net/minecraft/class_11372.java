// Stand-in for Minecraft's WriteView (intermediary class_11372): what an entity writes its saved data to.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

public interface class_11372 {
    <T> void method_71468(String key, Codec<T> codec, T value);

    <T> void method_71468(MapCodec<T> codec, T value);

    void method_71464(String key, float value);

    void method_71465(String key, int value);

    void method_71472(String key, boolean value);

    void method_71463(String key, double value);

    void method_71469(String key, String value);
}
