// Stand-in for JEI's IRecipeRegistration: where a plugin adds recipes and information pages.
package mezz.jei.api.registration;

import net.minecraft.class_1935;
import net.minecraft.class_2561;

public interface IRecipeRegistration {
    void addIngredientInfo(class_1935 ingredient, class_2561... descriptionComponents);
}
