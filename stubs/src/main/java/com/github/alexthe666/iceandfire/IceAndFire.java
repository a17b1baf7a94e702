// Stand-in for Ice and Fire's start (with resources/mods/iceandfire: its fabric.mod.json and its three dragon breath
// damage types): its frozen effect, registered as iceandfire:frozen.
package com.github.alexthe666.iceandfire;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1291;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4081;
import net.minecraft.class_7923;

public final class IceAndFire implements ModInitializer {
    @Override
    public void onInitialize() {
        class_2378.method_10230(class_7923.field_41174, class_2960.method_60655("iceandfire", "frozen"), new class_1291(class_4081.field_18272, 0xA0E0FF) {});
    }
}
