/*
 * Registered with JEI through the annotation, and adds info pages drawn from translation keys. The
 * pages cover three named mod items, every block item listed by SkarrnBlocks and every entry in
 * Spoils.ITEMS.
 */
package dev.jonas.skarrn.jei;

import dev.jonas.skarrn.SkarrnMod;
import dev.jonas.skarrn.beasts.Spoils;
import dev.jonas.skarrn.block.SkarrnBlocks;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredHolder;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredItem;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.class_1792;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

import org.jetbrains.annotations.NotNull;

@JeiPlugin
public class SkarrnJeiPlugin implements IModPlugin {

    @NotNull
    @Override
    public class_2960 getPluginUid() {
        // Id under which JEI knows this plugin, in the bestiary namespace.
        return class_2960.method_60655("bestiary", "jei_plugin");
    }

    @Override
    public void registerRecipes(@NotNull IRecipeRegistration registration) {
        registration.addIngredientInfo(SkarrnMod.BESTIARY.get(),
                class_2561.method_43471("jei.skarrn.bestiary")
        );
        registration.addIngredientInfo(SkarrnMod.LIGHTNING_ANTLER.get(),
                class_2561.method_43471("jei.skarrn.lightning_antler")
        );
        registration.addIngredientInfo(SkarrnMod.SKARRN_SPAWN_EGG.get(),
                class_2561.method_43471("jei.skarrn.spawn_egg")
        );
        // Every block item gets the same key, so all of them show identical text.
        for (DeferredItem<? extends class_1792> block : SkarrnBlocks.items()) {
            registration.addIngredientInfo(block,
                    class_2561.method_43471("jei.skarrn.burnt")
            );
        }

        // spoils: one info page per item, keyed by its registry path
        for (DeferredHolder<class_1792, ? extends class_1792> spoil : Spoils.ITEMS.getEntries()) {
            // The key ends with the item's registry path, so an item at path foo reads
            // jei.bestiary.spoil.foo; each spoil needs its own translation entry.
            registration.addIngredientInfo(spoil.get(), class_2561.method_43471("jei.bestiary.spoil." + spoil.getId().method_12832()));
        }
    }
}
