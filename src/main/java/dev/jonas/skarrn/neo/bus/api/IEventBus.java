package dev.jonas.skarrn.neo.bus.api;

import java.util.function.Consumer;

/** The bus surface listener classes subscribe through. */
public interface IEventBus {

	<T extends Event> void addListener(Consumer<T> listener);

	<T extends Event> void addListener(EventPriority priority, Consumer<T> listener);

	<T extends Event> void addListener(Class<T> type, Consumer<T> listener);

	/** Registers the listener methods of an object. */
	void register(Object target);

	<T extends Event> T post(T event);
}
