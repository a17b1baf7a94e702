// Stand-in for Minecraft's FoodComponent (intermediary class_4174) and its Builder.
package net.minecraft;

/**
 * The builder's saturation is nutrition times modifier times two: 4 and 0.3 give 2.4.
 */
public record class_4174(int comp_2491, float comp_2492, boolean comp_2493) {
    public static class class_4175 {
        private int nutrition;
        private float saturationModifier;
        private boolean alwaysEdible;

        public class_4175 method_19238(int nutrition) {
            this.nutrition = nutrition;
            return this;
        }

        public class_4175 method_19237(float saturationModifier) {
            this.saturationModifier = saturationModifier;
            return this;
        }

        public class_4175 method_19240() {
            this.alwaysEdible = true;
            return this;
        }

        public class_4174 method_19242() {
            return new class_4174(nutrition, nutrition * saturationModifier * 2.0F, alwaysEdible);
        }
    }
}
