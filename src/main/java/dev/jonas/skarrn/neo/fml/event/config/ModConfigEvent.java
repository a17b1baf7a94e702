/*
 * Hands the loaded or reloaded config to listeners; the two subclasses differ only in their type,
 * which is how a listener tells a first load from a reload.
 */
package dev.jonas.skarrn.neo.fml.event.config;

import dev.jonas.skarrn.neo.bus.api.Event;

import net.neoforged.fml.config.ModConfig;

/** A config of the mod was loaded, or reloaded after its file changed. */
public abstract class ModConfigEvent extends Event {
    private final ModConfig config;

    protected ModConfigEvent(ModConfig config) {
        this.config = config;
    }

    public ModConfig getConfig() {
        return config;
    }

    public static class Loading extends ModConfigEvent {
        public Loading(ModConfig config) {
            super(config);
        }
    }

    public static class Reloading extends ModConfigEvent {
        public Reloading(ModConfig config) {
            super(config);
        }
    }
}
