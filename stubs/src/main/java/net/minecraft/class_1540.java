// Stand-in for Minecraft's FallingBlockEntity (intermediary class_1540): a block that falls and lands as a block again.
package net.minecraft;

public class class_1540 extends class_1297 {
    private class_2680 block = class_2246.field_10102.method_9564();
    private boolean hurtEntities, destroyedOnLanding;
    private float fallHurtAmount;
    private int fallHurtMax = 40;
    private double startY = Double.NaN;

    public class_1540(class_1299<? extends class_1540> type, class_1937 world) { super(type, world); }

    public static class_1540 method_40005(class_1937 world, class_2338 pos, class_2680 state) {
        class_1540 e = new class_1540(class_1299.field_6089, world);
        e.block = state;
        e.method_5814(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
        // Always leaves air; Minecraft leaves the block's fluid, such as water from a waterlogged
        // block.
        world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
        world.method_8649(e);
        return e;
    }

    public void method_6965(float fallHurtAmount, int fallHurtMax) {
        this.hurtEntities = true;
        this.fallHurtAmount = fallHurtAmount;
        this.fallHurtMax = fallHurtMax;
    }

    public void method_49181() { destroyedOnLanding = true; }

    @Override
    protected void method_5693(class_2945.class_9222 builder) { }

    @Override
    public void method_5773() {
        super.method_5773();
        if (Double.isNaN(startY)) startY = method_23318();
        class_243 v = method_18798().method_1031(0, -0.04, 0);
        method_5814(method_23317() + v.field_1352, method_23318() + v.field_1351, method_23321() + v.field_1350);
        method_18799(v.method_1021(0.98));
        if (method_73183().method_8608()) return;
        class_2338 pos = method_24515();
        class_2338 below = pos.method_10074();
        if (!method_73183().method_8320(below).method_26220(method_73183(), below).method_1110() || pos.method_10264() < method_73183().method_31607()) {
            if (hurtEntities && method_73183() instanceof class_3218 world) {
                float damage = Math.min(class_3532.method_15375((float) (startY - method_23318()) * fallHurtAmount), fallHurtMax);
                if (damage > 0) for (class_1309 e : world.method_8390(class_1309.class, method_5829(), class_1309::method_5805))
                    e.method_64397(world, method_48923().method_48796(class_8111.field_42356, this), damage);
            }
            // Lands only into air; Minecraft also lands into replaceable blocks, else may drop it
            // as an item.
            if (!destroyedOnLanding && method_73183().method_8320(pos).method_26215()) method_73183().method_8652(pos, block, 3);
            method_31472();
        } else if (field_6012 > 600) {
            method_31472();
        }
    }

    @Override
    protected void method_5749(class_11368 view) { }

    @Override
    protected void method_5652(class_11372 view) { }

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) { return false; }
}
