package dev.jonas.skarrn.neo.neoforge.common.world;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1959;
import net.minecraft.class_6880;

/**
 * Changes biomes as they load. A codec registered under BIOME_MODIFIER_SERIALIZERS is decoded
 * from an empty map and run on every biome (see ModifiableBiomeInfo).
 */
public interface BiomeModifier {
    void modify(class_6880<class_1959> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder);

    MapCodec<? extends BiomeModifier> codec();

    enum Phase {
        MODIFY
    }
}
