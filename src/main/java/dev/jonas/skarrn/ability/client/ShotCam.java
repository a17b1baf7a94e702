package dev.jonas.skarrn.ability.client;

import com.mojang.brigadier.arguments.FloatArgumentType;

import dev.jonas.skarrn.neo.api.distmarker.Dist;
import dev.jonas.skarrn.neo.bus.api.SubscribeEvent;
import dev.jonas.skarrn.neo.fml.common.EventBusSubscriber;
import dev.jonas.skarrn.neo.neoforge.client.event.ClientTickEvent;
import dev.jonas.skarrn.neo.neoforge.event.RegisterCommandsEvent;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_2170;
import net.minecraft.class_310;
import net.minecraft.class_3730;

/**
 * Client camera control for taking shots from a fixed viewpoint. The command is only
 * registered when the {@code remains.autoshot} system property is set.
 *
 * The camera is a client-side entity placed at the requested point; {@code /shotcam off}
 * hands the view back to the player.
 */
@EventBusSubscriber(value = Dist.CLIENT, modid = "bestiary")
public final class ShotCam {
    private ShotCam() {}

    /** The entity the view is attached to, or null while the player's own view is used. */
    private static class_1297 eye;
    /** The most recently requested viewpoint (empty to turn off); consumed by the next tick. */
    private static volatile float [] asked;

    private static synchronized void ask(float [] v) { asked = v; }

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent e) {
        // Without this property the command is never registered, so asked stays null and tick()
        // does nothing unless eye was already set.
        if (System.getProperty("remains.autoshot") == null) return;
        e.getDispatcher().register(class_2170.method_9247("shotcam")
                .then(class_2170.method_9247("off").executes(c -> { ask(new float[0]); return 1; }))
                .then(class_2170.method_9244("x", FloatArgumentType.floatArg())
                        .then(class_2170.method_9244("y", FloatArgumentType.floatArg())
                                .then(class_2170.method_9244("z", FloatArgumentType.floatArg())
                                        .then(class_2170.method_9244("yaw", FloatArgumentType.floatArg())
                                                .then(class_2170.method_9244("pitch", FloatArgumentType.floatArg())
                                                        .executes(c -> {
                                                            // The command only publishes a new array and tick()
                                                            // consumes it, so if two commands arrive before the
                                                            // next tick, only the later one takes effect.
                                                            ask(new float [] {
                                                                    FloatArgumentType.getFloat(c, "x"),
                                                                    FloatArgumentType.getFloat(c, "y"),
                                                                    FloatArgumentType.getFloat(c, "z"),
                                                                    FloatArgumentType.getFloat(c, "yaw"),
                                                                    FloatArgumentType.getFloat(c, "pitch")});
                                                            return 1;
                                                        })))))));
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Pre e) {
        if (System.getProperty("bestiary.hitboxes") != null) {}
        class_310 mc = class_310.method_1551();
        // Read the volatile field once so the checks below and the use all see the same request.
        float [] a = asked;
        // A request made while no level or player is loaded stays pending until both exist.
        if (a != null && mc.field_1687 != null && mc.field_1724 != null) {
            synchronized (ShotCam.class) { if (asked == a) asked = null; }
            // An empty array means off; otherwise the five values are x, y, z, yaw, pitch in that
            // order.
            if (a.length == 0) {
                eye = null;
                mc.method_1504(mc.field_1724);
            } else {
                class_1297 cam = class_1299.field_33456.method_5883(mc.field_1687, class_3730.field_16471);
                // If no entity could be created, the previous eye is kept.
                if (cam != null) {
                    cam.method_5808(a[0], a[1], a[2], a[3], a[4]);
                    cam.method_22862();
                    eye = cam;
                }
            }
        }
        if (eye == null) return;
        // Once the level is gone, the eye is dropped so it is not carried into the next world.
        if (mc.field_1687 == null) { eye = null; return; }
        // An eye from a previous level is dropped and the view handed back to the player.
        if (eye.method_37908() != mc.field_1687) {
            eye = null;
            if (mc.field_1724 != null) mc.method_1504(mc.field_1724);
            return;
        }
        eye.method_22862();
        // The view is re-attached only when it has moved off the eye.
        if (mc.method_1560() != eye) mc.method_1504(eye);
    }
}
