// Stand-in for Fabric API's ScreenEvents: a screen being initialised, and per-screen render and removal hooks.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.impl.client.screen.ScreenExtensions;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class ScreenEvents {
    public static final Event<BeforeInit> BEFORE_INIT = EventFactory.createArrayBacked(BeforeInit.class, cs -> (client, screen, w, h) -> {
        for (BeforeInit c : cs) c.beforeInit(client, screen, w, h);
    });

    public static final Event<AfterInit> AFTER_INIT = EventFactory.createArrayBacked(AfterInit.class, cs -> (client, screen, w, h) -> {
        for (AfterInit c : cs) c.afterInit(client, screen, w, h);
    });

    private ScreenEvents() {
    }

    /**
     * In this stub a screen that was never initialised gets fresh hooks here; Fabric API instead
     * throws, since its per-screen events exist only after init.
     */
    public static Event<Remove> remove(class_437 screen) {
        return ScreenExtensions.of(screen).remove;
    }

    public static Event<BeforeRender> beforeRender(class_437 screen) {
        return ScreenExtensions.of(screen).beforeRender;
    }

    public static Event<AfterRender> afterRender(class_437 screen) {
        return ScreenExtensions.of(screen).afterRender;
    }

    @FunctionalInterface
    public interface BeforeInit {
        void beforeInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface Remove {
        void onRemove(class_437 screen);
    }

    @FunctionalInterface
    public interface BeforeRender {
        void beforeRender(class_437 screen, class_332 drawContext, int mouseX, int mouseY, float tickDelta);
    }

    @FunctionalInterface
    public interface AfterRender {
        void afterRender(class_437 screen, class_332 drawContext, int mouseX, int mouseY, float tickDelta);
    }
}
