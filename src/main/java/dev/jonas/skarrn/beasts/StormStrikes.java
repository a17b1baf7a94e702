/*
 * On each player tick, and only once in ten ticks for a qualifying player, spawns weather
 * particles around them and sometimes summons lightning beside them. Which height band around
 * CLOUD_Y the player is in sets both the particle count and the strike odds.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.bus.api.SubscribeEvent;
import dev.jonas.skarrn.neo.fml.common.EventBusSubscriber;
import dev.jonas.skarrn.neo.neoforge.event.tick.PlayerTickEvent;

import net.minecraft.class_1299;
import net.minecraft.class_1538;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_5819;

/**
 * Players near cloud height in the overworld, under open sky in bad weather,
 * get particles around them and occasional lightning strikes close by.
 */
@EventBusSubscriber(modid = "bestiary")
public final class StormStrikes {

    static final int CLOUD_Y = 192;

    private StormStrikes() {
    }

    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post e) {
        // Only class_3222 players with method_7325 false get past here, and only when field_6012
        // is a multiple of 10.
        if (!(e.getEntity() instanceof class_3222 player) || player.method_7325() || player.field_6012 % 10 != 0)
            return;
        class_3218 level = player.method_51469();
        if (level.method_27983() != class_1937.field_25179 || !level.method_8546()
                || !level.method_8311(player.method_24515()))
            return;

        double y = player.method_23318();
        // With CLOUD_Y at 192, under is 186 < y < 206 and edge is 162 < y <= 186 or 206 <= y <
        // 222; any other height returns.
        boolean under = y > CLOUD_Y - 6 && y < CLOUD_Y + 14;
        boolean edge = !under && y > CLOUD_Y - 30 && y < CLOUD_Y + 30;
        if (!under && !edge)
            return;

        class_5819 rng = player.method_59922();
        level.method_14166(player, class_2398.field_29644, true, false, player.method_23317(),
                player.method_23318() + 1, player.method_23321(), under ? 8 : 2, 0.6, 0.9, 0.6, 0.05);
        // Under the clouds: 8 particles and a 1 in 16 chance per check, about one strike per 160
        // ticks. At the edge: 2 particles and 1 in 80.
        if (rng.method_43048(under ? 16 : 80) != 0)
            return;

        class_1538 bolt = class_1299.field_6112.method_5883(level, class_3730.field_16471);
        if (bolt == null)
            return;
        // The bolt lands at the player's height, offset in x and z by a Gaussian scaled by 0.5; a
        // null from creation just skips the strike.
        bolt.method_24203(player.method_23317() + rng.method_43059() * 0.5, player.method_23318(),
                player.method_23321() + rng.method_43059() * 0.5);
        level.method_8649(bolt);
    }
}
