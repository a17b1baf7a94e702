package dev.jonas.skarrn.neo.bus.api;

/**
 * The priority a listener is registered with.
 */
public enum EventPriority {
	HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
