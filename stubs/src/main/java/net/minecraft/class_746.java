// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746): the player this client controls.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_742 {
    protected final class_310 field_3937;

    public class_746(class_310 client, class_638 world, GameProfile profile) {
        super(world, profile);
        this.field_3937 = client;
    }
}
