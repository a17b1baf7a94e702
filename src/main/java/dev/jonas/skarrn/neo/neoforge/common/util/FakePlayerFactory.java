package dev.jonas.skarrn.neo.neoforge.common.util;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.entity.FakePlayer;
import net.minecraft.class_3218;

/** Server-side players that no client controls, one per level and profile. */
public final class FakePlayerFactory {
    private FakePlayerFactory() {}

    public static FakePlayer get(class_3218 level, GameProfile profile) {
        return FakePlayer.get(level, profile);
    }
}
