package dev.jonas.skarrn.neo;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.jonas.skarrn.SkarrnMod;
import dev.jonas.skarrn.neo.fml.ModList;
import dev.jonas.skarrn.neo.neoforge.client.gui.IConfigScreenFactory;

/**
 * Mod Menu's entry point: the mod list's config button opens the screen the mod registered on its
 * container as its {@link IConfigScreenFactory} (NeoForge's config button does the same).
 */
public final class FabricModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> ModList.get().getModContainerById(SkarrnMod.MODID)
                .flatMap(c -> c.getCustomExtension(IConfigScreenFactory.class).map(f -> f.createScreen(c, parent)))
                .orElse(null);
    }
}
