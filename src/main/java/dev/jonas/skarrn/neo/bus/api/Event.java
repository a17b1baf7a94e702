package dev.jonas.skarrn.neo.bus.api;

/**
 * Base class of the events posted on the event bus.
 */
public abstract class Event {
}
