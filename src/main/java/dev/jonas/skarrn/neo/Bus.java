/*
 * Connects event classes to their listeners and calls those listeners when an event is posted.
 * Listeners are added either as plain Consumers or, through register, by scanning methods
 * annotated with @SubscribeEvent, and each goes into a per-class list. post walks the event's
 * class chain and calls each list in priority order. Adding a listener is synchronized and
 * re-sorts its list. Posting iterates the copy-on-write lists without locking, so a listener added
 * during a post does not disturb the current loop. listens answers whether a post of a given type
 * would find any list.
 */
package dev.jonas.skarrn.neo;

import dev.jonas.skarrn.neo.bus.api.Event;
import dev.jonas.skarrn.neo.bus.api.EventPriority;
import dev.jonas.skarrn.neo.bus.api.ICancellableEvent;
import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.bus.api.SubscribeEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A stand-in for the NeoForge event bus, used by the shared subscriber code.
 * Subscription priority orders the calls, a listener that did not ask for
 * cancelled events never sees one, and a failure in one listener is logged and
 * re-thrown rather than swallowed.
 */
public final class Bus implements IEventBus {

    /**
     * The constructor is private, so every registration and post in the program goes through this
     * one shared map.
     */
    public static final Bus INSTANCE = new Bus();

    private static final Logger LOG = LoggerFactory.getLogger("skarrn");

    /**
     * The call is erased to Consumer<Event> so that listeners of different event types can share
     * one list type; priority drives the sort and receiveCanceled drives the skip in post.
     */
    private record Listener(EventPriority priority, boolean receiveCanceled, Consumer<Event> call) {}

    /**
     * Keyed by the exact class each listener was registered for; no method here removes entries or
     * listeners.
     */
    @SuppressWarnings("rawtypes")
    private final Map<Class<?>, List<Listener>> listeners = new HashMap<>();

    private Bus() {}

    @Override
    public <T extends Event> void addListener(Consumer<T> listener) {
        addListener(EventPriority.NORMAL, listener);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> listener) {
        // Reads the Consumer's type argument from the listener's runtime class, so a lambda such
        // as (FooEvent e) -> ... resolves to FooEvent; a listener whose type cannot be recovered
        // gets Unknown and is rejected below.
        Class type = TypeResolver.resolveRawArgument(Consumer.class, listener.getClass());
        if (type == TypeResolver.Unknown.class || !Event.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException("cannot tell the event type of " + listener);
        }
        add(type, priority, listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> type, Consumer<T> listener) {
        // The type is given explicitly, so no resolution is needed; these listeners always get
        // NORMAL priority.
        add(type, EventPriority.NORMAL, (Consumer) listener);
    }

    private synchronized <T extends Event> void add(Class<T> type, EventPriority priority, Consumer<T> listener) {
        add(type, priority, false, listener);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private synchronized <T extends Event> void add(Class<T> type, EventPriority priority,
                                                    boolean receiveCanceled, Consumer<T> listener) {
        List list = listeners.computeIfAbsent(type, k -> new CopyOnWriteArrayList());
        list.add(new Listener(priority, receiveCanceled, (Consumer) listener));
        // Stable, so ties keep the order they were added in.
        list.sort(Comparator.comparing(Listener::priority));
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void register(Object target) {
        // Passing a Class registers only its static handlers; passing an instance registers its
        // instance handlers and its static ones too. getDeclaredMethods means inherited handlers
        // are not found.
        Class<?> c = target instanceof Class<?> k ? k : target.getClass();
        for (Method m : c.getDeclaredMethods()) {
            SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
            if (s == null || m.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
            boolean isStatic = Modifier.isStatic(m.getModifiers());
            // An instance method has no receiver when only the class was passed, so it is skipped
            // instead of failing on invoke.
            if (!isStatic && target instanceof Class) continue;
            // Lets private handler methods be invoked reflectively.
            m.setAccessible(true);
            Object on = isStatic ? null : target;
            add((Class) m.getParameterTypes()[0], s.priority(), s.receiveCanceled(), e -> {
                try {
                    m.invoke(on, e);
                } catch (InvocationTargetException ex) {
                    // The listener's own unchecked exception is rethrown unwrapped so that post
                    // logs the real failure; checked causes are wrapped in a RuntimeException.
                    if (ex.getCause() instanceof RuntimeException r) throw r;
                    if (ex.getCause() instanceof Error error) throw error;
                    throw new RuntimeException(ex.getCause());
                } catch (IllegalAccessException ex) {
                    throw new RuntimeException(ex);
                }
            });
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends Event> T post(T event) {
        // Listeners of the event's own class run first, then those of each
        // superclass up to Event.
        for (Class<?> c = event.getClass(); c != null && Event.class.isAssignableFrom(c); c = c.getSuperclass()) {
            // With B extends A extends Event, the lists for B, A and Event are called in that
            // order; a class with no list is skipped.
            List<Listener> list = listeners.get(c);
            if (list == null) continue;
            for (Listener l : list) {
                // Checked before every call, so a listener that cancels the event stops later
                // listeners that did not opt in, including those in superclass lists.
                if (!l.receiveCanceled() && event instanceof ICancellableEvent ce && ce.isCanceled()) continue;
                try {
                    l.call().accept(event);
                } catch (RuntimeException | Error ex) {
                    LOG.error("Bestiary: a listener for {} failed", event.getClass().getName(), ex);
                    throw ex;
                }
            }
        }
        // Returns the same object so callers can read what listeners left on it, such as a cancel
        // flag or collected entries.
        return event;
    }

    /**
     * Uses the same class walk as post, so true means a post of this type would reach at least one
     * list.
     */
    public boolean listens(Class<? extends Event> type) {
        for (Class<?> c = type; c != null && Event.class.isAssignableFrom(c); c = c.getSuperclass()) {
            if (listeners.containsKey(c)) return true;
        }
        return false;
    }
}
