// Stand-in for Fabric API's FakePlayer: a server player with no client, one per world and profile.
package net.fabricmc.fabric.api.entity;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8791;

public class FakePlayer extends class_3222 {
    /**
     * Holds each player as long as its world; Fabric API holds them only weakly.
     */
    private static final Map<class_3218, Map<GameProfile, FakePlayer>> CACHE = new WeakHashMap<>();

    protected FakePlayer(class_3218 world, GameProfile profile) {
        super(world.method_8503(), world, profile, class_8791.method_53821());
    }

    public static FakePlayer get(class_3218 world, GameProfile profile) {
        return CACHE.computeIfAbsent(world, w -> new HashMap<>()).computeIfAbsent(profile, p -> new FakePlayer(world, p));
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
    }
}
