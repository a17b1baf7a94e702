// Stand-in for Mod Menu's API (ModMenuApi): a mod's "modmenu" entry point, which hands the mod list its config screen.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
