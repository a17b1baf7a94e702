package dev.jonas.skarrn.neo.bus.api;

/** An event a listener may cancel. */
public interface ICancellableEvent {
	/**
	 * Takes a flag, so a listener can also clear a cancel.
	 */
	void setCanceled(boolean canceled);

	boolean isCanceled();
}
