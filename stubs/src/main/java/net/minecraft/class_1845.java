// Stand-in for Minecraft's BrewingRecipeRegistry (intermediary class_1845) and its Builder.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1845 {
    /** One potion mix: input potion plus ingredient gives the output potion. */
    public record Mix(class_6880<class_1842> input, class_1792 ingredient, class_6880<class_1842> output) {
    }

    public static class class_9665 {
        public final List<Mix> mixes = new ArrayList<>();

        public void method_59705(class_6880<class_1842> input, class_1792 ingredient, class_6880<class_1842> output) {
            mixes.add(new Mix(input, ingredient, output));
        }
    }
}
