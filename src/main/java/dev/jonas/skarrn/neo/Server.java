package dev.jonas.skarrn.neo;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.server.MinecraftServer;

/** The running server, tracked through Fabric's server lifecycle events. */
public final class Server {
	/**
	 * Null before the first start and again after every stop; callers must handle null.
	 */
	private static MinecraftServer server;

	private Server() {
	}

	static void init() {
		ServerLifecycleEvents.SERVER_STARTING.register(s -> server = s);
		// Cleared on stop so a stopped server is never handed out.
		ServerLifecycleEvents.SERVER_STOPPED.register(s -> server = null);
	}

	/** The running server, or null when none is running. */
	public static MinecraftServer get() {
		return server;
	}
}
