// Stand-in for JEI (Just Enough Items) as its plugins meet it: when the client joins a world it calls each "jei_mod_plugin"
// entry point's registerRecipes, and keeps the information pages it is given, by item (what JEI shows when an item is looked up).
package host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.registration.IRecipeRegistration;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_1792;
import net.minecraft.class_1935;
import net.minecraft.class_2561;

public final class Jei implements IRecipeRegistration {
    /** The information pages by item, in the order the plugins gave them. */
    public final Map<class_1792, List<class_2561>> info = new LinkedHashMap<>();

    void load() {
        info.clear();
        for (IModPlugin plugin : FabricLoaderImpl.INSTANCE.getEntrypoints("jei_mod_plugin", IModPlugin.class)) plugin.registerRecipes(this);
    }

    @Override
    public void addIngredientInfo(class_1935 ingredient, class_2561... descriptionComponents) {
        info.computeIfAbsent(ingredient.method_8389(), k -> new ArrayList<>()).addAll(List.of(descriptionComponents));
    }
}
