// Stand-in for Minecraft's BatEntity (intermediary class_1420): a bat that flutters about in the air, to a new spot
// now and then (its ambient superclass and roosting are left out).
package net.minecraft;

public class class_1420 extends class_1308 {
    private class_2338 target;

    public class_1420(class_1299<? extends class_1420> type, class_1937 world) {
        super(type, world);
        method_5875(true);
    }

    @Override
    protected void method_5958(class_3218 world) {
        class_2338 at = method_24515();
        if (target == null || field_5974.method_43048(30) == 0 || method_73189().method_1025(class_243.method_24955(target)) < 4) {
            target = at.method_10069(field_5974.method_43048(7) - field_5974.method_43048(7), field_5974.method_43048(6) - 2,
                    field_5974.method_43048(7) - field_5974.method_43048(7));
        }
        double dx = target.method_10263() + 0.5 - method_23317(), dy = target.method_10264() + 0.1 - method_23318(), dz = target.method_10260() + 0.5 - method_23321();
        class_243 v = method_18798();
        method_18799(v.method_1031((Math.signum(dx) * 0.5 - v.field_1352) * 0.1, (Math.signum(dy) * 0.7 - v.field_1351) * 0.1,
                (Math.signum(dz) * 0.5 - v.field_1350) * 0.1));
    }
}
