// Stand-in for Fabric API's per-screen event holder: each screen's own hooks, made anew on each init of it.
// The host calls init(...) around a screen's init and fires the events' invokers.
package net.fabricmc.fabric.impl.client.screen;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_310;
import net.minecraft.class_437;

public final class ScreenExtensions {
    private static final Map<class_437, ScreenExtensions> ALL = new WeakHashMap<>();

    public final Event<ScreenEvents.Remove> remove = EventFactory.createArrayBacked(ScreenEvents.Remove.class, cs -> s -> {
        for (ScreenEvents.Remove c : cs) c.onRemove(s);
    });
    public final Event<ScreenEvents.BeforeRender> beforeRender = EventFactory.createArrayBacked(ScreenEvents.BeforeRender.class, cs -> (s, g, x, y, d) -> {
        for (ScreenEvents.BeforeRender c : cs) c.beforeRender(s, g, x, y, d);
    });
    public final Event<ScreenEvents.AfterRender> afterRender = EventFactory.createArrayBacked(ScreenEvents.AfterRender.class, cs -> (s, g, x, y, d) -> {
        for (ScreenEvents.AfterRender c : cs) c.afterRender(s, g, x, y, d);
    });
    public final Event<ScreenMouseEvents.AllowMouseClick> allowMouseClick = EventFactory.createArrayBacked(ScreenMouseEvents.AllowMouseClick.class, cs -> (s, x, y, b) -> {
        for (ScreenMouseEvents.AllowMouseClick c : cs) if (!c.allowMouseClick(s, x, y, b)) return false;
        return true;
    });

    private ScreenExtensions() {
    }

    public static synchronized ScreenExtensions of(class_437 screen) {
        return ALL.computeIfAbsent(screen, s -> new ScreenExtensions());
    }

    /** Fires BEFORE_INIT, drops the screen's old hooks, runs the init, then fires AFTER_INIT. */
    public static void init(class_310 client, class_437 screen, int width, int height, Runnable init) {
        ScreenEvents.BEFORE_INIT.invoker().beforeInit(client, screen, width, height);
        synchronized (ScreenExtensions.class) {
            ALL.put(screen, new ScreenExtensions());
        }
        init.run();
        ScreenEvents.AFTER_INIT.invoker().afterInit(client, screen, width, height);
    }
}
