/*
 * Checks the event bus's dispatch order and listener lookup. Handlers registered from a class run
 * by priority, a cancelled event skips handlers that do not ask for cancelled events, and handlers
 * of a superclass run after those of the posted class. A lambda listener is bound to the type of
 * its parameter alone.
 */
package dev.jonas.skarrn.neo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.jonas.skarrn.neo.bus.api.CancellableEvent;
import dev.jonas.skarrn.neo.bus.api.Event;
import dev.jonas.skarrn.neo.bus.api.EventPriority;
import dev.jonas.skarrn.neo.bus.api.SubscribeEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BusTest {

    /**
     * Shared by both tests, which clear it first.
     */
    static final List<String> CALLS = new ArrayList<>();

    static class Base extends CancellableEvent {}

    static class Sub extends Base {}

    static class Lambda extends Event {}

    static class Other extends Event {}

    static class Handlers {
        @SubscribeEvent(priority = EventPriority.HIGHEST)
        static void first(Sub e) {
            CALLS.add("highest");
            e.setCanceled(true);
        }

        @SubscribeEvent
        static void skipped(Sub e) { CALLS.add("normal"); }

        @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
        static void sees(Sub e) { CALLS.add("lowest"); }

        @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
        static void base(Base e) { CALLS.add("base"); }
    }

    @Test
    void priorityCancelAndSuperclassOrder() {
        CALLS.clear();
        Bus.INSTANCE.register(Handlers.class);
        Bus.INSTANCE.post(new Sub());
        // Trace: highest cancels, so normal is skipped; lowest still runs because it receives
        // cancelled events; base, though HIGHEST, runs last because it listens on the superclass.
        assertEquals(List.of("highest", "lowest", "base"), CALLS);
    }

    @Test
    void lambdaListenerFindsItsEventType() {
        CALLS.clear();
        Bus.INSTANCE.addListener((Lambda e) -> CALLS.add("lambda"));
        Bus.INSTANCE.post(new Lambda());
        Bus.INSTANCE.post(new Other());
        assertEquals(List.of("lambda"), CALLS);
    }
}
