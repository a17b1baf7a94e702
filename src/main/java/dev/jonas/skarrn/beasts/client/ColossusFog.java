/*
 * Thickens and tints the client's fog near ice colossi. strength finds the strongest fog
 * contribution from colossi within 48 blocks and eases the shared value shown toward it. The fog
 * handler calls strength, so easing advances once per fog event; the colour handler only reads
 * shown, using whatever the last fog event left there.
 */
package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.beasts.IceColossus;
import dev.jonas.skarrn.neo.api.distmarker.Dist;
import dev.jonas.skarrn.neo.bus.api.SubscribeEvent;
import dev.jonas.skarrn.neo.fml.common.EventBusSubscriber;
import dev.jonas.skarrn.neo.neoforge.client.event.ClientTickEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.ViewportEvent;

import net.minecraft.class_310;
import net.minecraft.class_3532;

/** Client-side fog around nearby ice colossi. */
@EventBusSubscriber(modid = "bestiary", value = Dist.CLIENT)
public final class ColossusFog {
    private ColossusFog() {}

    /** Eased fog strength, so the fog fades in and out instead of popping. */
    private static float shown;

    private static float strength() {
        var mc = class_310.method_1551();
        // Returns 0 without touching shown, which the colour handler still reads.
        if (mc.field_1687 == null || mc.field_1724 == null) return 0;
        float want = 0;
        for (var beast : mc.field_1687.method_18467(
                IceColossus.class, mc.field_1724.method_5829().method_1014(48))) {
            // Full within 24 blocks, fading out by 48.
            float near = 1 - class_3532.method_15363(
                    (beast.method_5739(mc.field_1724) - 24) / 24, 0, 1);
            want = Math.max(want, beast.fog() * near);
        }
        // Moves 2% of the remaining gap on each call: from 0 toward 1, the first call gives 0.02.
        shown += (want - shown) * 0.02F;
        return shown;
    }

    @SubscribeEvent
    public static void fog(ViewportEvent.RenderFog event) {
        float s = strength();
        // Below 0.01 the vanilla fog is left untouched.
        if (s < 0.01F) return;
        // Pull the fog planes in close as the strength rises.
        event.setNearPlaneDistance(class_3532.method_16439(s, event.getNearPlaneDistance(), -4));
        // At strength 0.5 a far plane of 200 becomes 115.
        event.setFarPlaneDistance(class_3532.method_16439(s, event.getFarPlaneDistance(), 30));
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void hitboxes(ClientTickEvent.Post event) {
        if (Boolean.getBoolean("bestiary.hitboxes")) {}
    }

    @SubscribeEvent
    public static void colour(ViewportEvent.ComputeFogColor event) {
        // Reads shown directly so colour computation does not advance the easing a second time.
        float s = shown;
        if (s < 0.01F) return;
        // Blend towards a pale blue-white.
        event.setRed(class_3532.method_16439(s, event.getRed(), 0.80F));
        event.setGreen(class_3532.method_16439(s, event.getGreen(), 0.88F));
        event.setBlue(class_3532.method_16439(s, event.getBlue(), 0.96F));
    }
}
