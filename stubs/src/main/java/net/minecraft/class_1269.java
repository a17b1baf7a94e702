// Stand-in for Minecraft's ActionResult (intermediary class_1269): the outcome of a use or interaction.
package net.minecraft;

public interface class_1269 {
    class_1269 field_5812 = new Success(true);
    class_1269 field_21466 = new Success(false);
    class_1269 field_5814 = new Fail();
    class_1269 field_5811 = new Pass();

    default boolean method_23665() {
        return false;
    }

    record Success(boolean swingHand) implements class_1269 {
        @Override
        public boolean method_23665() {
            return true;
        }
    }

    record Fail() implements class_1269 {
    }

    record Pass() implements class_1269 {
    }
}
