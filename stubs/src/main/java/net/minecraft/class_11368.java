// Stand-in for Minecraft's ReadView (intermediary class_11368): what an entity reads its saved data from.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.Optional;

public interface class_11368 {
    <T> Optional<T> method_71426(String key, Codec<T> codec);

    <T> Optional<T> method_71426(MapCodec<T> codec);

    float method_71423(String key, float fallback);

    int method_71424(String key, int fallback);

    boolean method_71433(String key, boolean fallback);

    double method_71422(String key, double fallback);

    String method_71441(String key, String fallback);
}
