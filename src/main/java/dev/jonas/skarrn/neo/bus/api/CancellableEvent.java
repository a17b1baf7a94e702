package dev.jonas.skarrn.neo.bus.api;

/** An event that keeps the cancel flag of {@link ICancellableEvent}. */
public abstract class CancellableEvent extends Event implements ICancellableEvent {
	private boolean canceled;

	@Override
	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	@Override
	public boolean isCanceled() {
		return canceled;
	}
}
