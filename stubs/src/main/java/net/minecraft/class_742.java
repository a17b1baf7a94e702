// Stand-in for Minecraft's AbstractClientPlayerEntity (intermediary class_742): a player as the client sees it.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_742 extends class_1657 {
    public class_742(class_638 world, GameProfile profile) {
        super(world, profile);
    }

    @Override
    public boolean method_7325() {
        return false;
    }

    @Override
    public boolean method_68878() {
        return false;
    }
}
