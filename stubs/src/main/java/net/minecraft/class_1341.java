// Stand-in for Minecraft's AnimalMateGoal (intermediary class_1341): an animal in love walks to a mate and breeds.
package net.minecraft;

import java.util.EnumSet;

public class class_1341 extends class_1352 {
    final class_1429 animal;
    class_1429 mate;
    private final double speed;
    private int timer;

    public class_1341(class_1429 animal, double speed) {
        this.animal = animal;
        this.speed = speed;
        method_6265(EnumSet.of(class_4134.field_18405, class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        if (!animal.method_6479()) return false;
        // Only love is checked here; Minecraft's goal asks canBreedWith, which subclasses may
        // narrow.
        mate = class_1405.nearest(animal, animal.getClass(), 8.0, class_1429::method_6479);
        return mate != null;
    }

    @Override
    public boolean method_6266() { return mate.method_5805() && mate.method_6479() && timer < 60; }

    @Override
    public void method_6270() {
        mate = null;
        timer = 0;
    }

    @Override
    public void method_6268() {
        animal.method_5988().method_6226(mate, 10.0F, 40.0F);
        animal.method_5942().method_6335(mate, speed);
        if (++timer >= 60 && animal.method_5858(mate) < 9.0 && animal.method_73183() instanceof class_3218 world)
            animal.method_24650(world, mate);
    }
}
