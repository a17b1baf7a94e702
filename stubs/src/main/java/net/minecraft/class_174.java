// Stand-in for Minecraft's Criteria (intermediary class_174): advancement triggers (they record nothing here).
package net.minecraft;

public final class class_174 {
    public static final BredAnimals field_1190 = new BredAnimals();
    public static final TameAnimal field_1201 = new TameAnimal();

    private class_174() {
    }

    public static final class BredAnimals {
        public void method_855(class_3222 player, class_1429 parent, class_1429 partner, class_1296 child) {
        }
    }

    public static final class TameAnimal {
        public void method_9132(class_3222 player, class_1429 animal) {
        }
    }
}
