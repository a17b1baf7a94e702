// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222): the server side of a player.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;
    public final class_3225 field_13974 = new class_3225(this);
    public class_3244 field_13987 = new class_3244(this);
    private final class_3442 stats = new class_3442();
    private final class_2985 advancements = new class_2985();
    private class_8791 options = class_8791.method_53821();

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile, class_8791 options) {
        super(world, profile);
        this.field_13995 = server;
        this.options = options;
    }

    public class_3218 method_51469() { return (class_3218) method_73183(); }

    @Override public boolean method_7325() { return field_13974.method_14257() == class_1934.field_9219; }
    @Override public boolean method_68878() { return field_13974.method_14257() == class_1934.field_9220; }

    @Override
    public void method_6078(class_1282 source) { super.method_6078(source); }

    public class_3442 method_14248() { return stats; }

    /**
     * Unlike the game, which caps the new total at Integer.MAX_VALUE and also updates scoreboard
     * scores for the stat, this stub adds plain ints, which can wrap around.
     */
    @Override
    public void method_7342(class_3445<?> stat, int amount) { stats.method_15023(this, stat, stats.method_15025(stat) + amount); }
    public class_2985 method_14236() { return advancements; }
    public class_8791 method_53823() { return options; }
}
