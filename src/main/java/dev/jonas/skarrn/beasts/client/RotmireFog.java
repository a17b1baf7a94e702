package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.neo.api.distmarker.Dist;
import dev.jonas.skarrn.neo.bus.api.SubscribeEvent;
import dev.jonas.skarrn.neo.fml.common.EventBusSubscriber;
import dev.jonas.skarrn.neo.neoforge.client.event.ViewportEvent;

import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_6880;

/**
 * Thick ground fog in the Rotmire marsh: while the player is in or near the biome, the terrain
 * fog is pulled in and its colour tinted toward the marsh, in proportion to how much of the
 * surrounding area is Rotmire. Any other biome passes through untouched (amount 0).
 */
@EventBusSubscriber(modid = "bestiary", value = Dist.CLIENT)
public final class RotmireFog {

    private RotmireFog() {}

    private static final class_2960 ROTMIRE =
        class_2960.method_60655("bestiary", "rotmire");
    /** The ring around the biome's core; it counts 0.45 toward the share. */
    private static final class_2960 EDGE =
        class_2960.method_60655("bestiary", "rotmire_edge");
    private static long last;          // game tick the share was last sampled at
    private static float share;        // fraction of the nearby samples that are this biome
    private static float in;           // share eased toward it, 3% per tick

    /** This marsh's eased share of the biome mix around the player, 0..1 (0 without a player or
     *  level). The share is a mean over a 5×5 grid of biome lookups, 12 blocks apart and up to
     *  24 blocks out, resampled every 5 game ticks; the easing runs once per tick. Shared by
     *  both fog handlers. */
    private static float amount() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return 0f;
        long t = mc.field_1687.method_75260();
        // Both handlers call this every frame; the tick check makes the easing step once per game
        // tick whatever the frame rate.
        if (t != last) {
            last = t;
            if (t % 5 == 0) {
                float sum = 0f; int n = 0;
                class_2338 at = mc.field_1724.method_24515();
                // The offsets -24, -12, 0, 12 and 24 on each axis give 25 samples. For example, 10
                // core and 5 edge samples make (10 + 2.25) / 25 = 0.49.
                for (int dx = -24; dx <= 24; dx += 12)
                    for (int dz = -24; dz <= 24; dz += 12) {
                        class_6880<class_1959> b = mc.field_1687.method_23753(at.method_10069(dx, 0, dz));
                        sum += b.method_40226(ROTMIRE) ? 1f : b.method_40226(EDGE) ? 0.45f : 0f;
                        n++;
                    }
                share = sum / n;
            }
            in += (share - in) * 0.03f;
        }
        return in;
    }

    /** Pulls the terrain fog's far plane in toward at most 72 blocks and the near plane toward a
     *  fifth of the new far plane, both by the marsh share. */
    @SubscribeEvent
    public static void fog(ViewportEvent.RenderFog event) {
        float t = amount();
        // Below 0.01 the fog is left exactly as the event supplied it.
        if (t < 0.01f || event.getMode() != ViewportEvent.FogMode.FOG_TERRAIN) return;
        // The min means the far plane is only ever pulled in, never pushed out. For example, 192
        // at full share becomes 72, with the near plane at 14.4.
        float far = class_3532.method_16439(t, event.getFarPlaneDistance(), Math.min(event.getFarPlaneDistance(), 72f));
        event.setFarPlaneDistance(far);
        event.setNearPlaneDistance(class_3532.method_16439(t, event.getNearPlaneDistance(), far * 0.2f));
        // Cancelling the event is what makes the changed planes take effect.
        event.setCanceled(true);
    }

    /** Tints the fog colour toward the marsh green, at 0.45 of the share. */
    @SubscribeEvent
    public static void colour(ViewportEvent.ComputeFogColor event) {
        // Even a full marsh share moves the colour only 45% of the way to the green.
        float t = amount() * 0.45f;
        if (t < 0.01f) return;
        event.setRed(class_3532.method_16439(t, event.getRed(), 0.46f));
        event.setGreen(class_3532.method_16439(t, event.getGreen(), 0.52f));
        event.setBlue(class_3532.method_16439(t, event.getBlue(), 0.34f));
    }
}
