/*
 * Registers a configuration screen factory with the given mod container, so the mod loader can
 * open the mod's settings screen.
 */
package dev.jonas.skarrn.client;

import dev.jonas.skarrn.neo.fml.ModContainer;
import dev.jonas.skarrn.neo.neoforge.client.gui.ConfigurationScreen;
import dev.jonas.skarrn.neo.neoforge.client.gui.IConfigScreenFactory;

public final class ConfigScreen {
    private ConfigScreen() {}

    public static void register(ModContainer container) {
        // The constructor reference is the factory, so every request builds a fresh screen.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }
}
