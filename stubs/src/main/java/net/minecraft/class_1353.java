// Stand-in for Minecraft's FollowParentGoal (intermediary class_1353): a young animal keeps near a grown one of its kind.
package net.minecraft;

public class class_1353 extends class_1352 {
    private final class_1429 animal;
    private final double speed;
    private class_1429 parent;
    private int delay;

    public class_1353(class_1429 animal, double speed) {
        this.animal = animal;
        this.speed = speed;
    }

    @Override
    public boolean method_6264() {
        if (!animal.method_6109()) return false;
        parent = class_1405.nearest(animal, animal.getClass(), 8.0, e -> !e.method_6109());
        return parent != null && animal.method_5858(parent) >= 9.0;
    }

    @Override
    public boolean method_6266() {
        if (!animal.method_6109() || !parent.method_5805()) return false;
        double d = animal.method_5858(parent);
        return d >= 9.0 && d <= 256.0;
    }

    @Override
    public void method_6269() { delay = 0; }

    @Override
    public void method_6270() { parent = null; }

    @Override
    public void method_6268() {
        // Fixed at ten here; the game scales this delay by the goal's tick rate, halving it for
        // goals not run every tick.
        if (--delay <= 0) {
            delay = 10;
            animal.method_5942().method_6335(parent, speed);
        }
    }
}
