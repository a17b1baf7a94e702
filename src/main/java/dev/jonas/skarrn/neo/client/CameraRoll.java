package dev.jonas.skarrn.neo.client;

/**
 * The camera's current roll, shared across the client.
 */
public final class CameraRoll {
	/**
	 * Plain static field, with no bounds or synchronisation applied.
	 */
	public static float roll;

	private CameraRoll() {
	}
}
