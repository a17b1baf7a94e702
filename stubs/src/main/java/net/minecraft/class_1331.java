// Stand-in for Minecraft's FlightMoveControl (intermediary class_1331): flies the mob toward the wanted position, up and down as well.
package net.minecraft;

public class class_1331 extends class_1335 {
    private final int maxPitchChange;
    private final boolean noGravity;

    public class_1331(class_1308 mob, int maxPitchChange, boolean noGravity) {
        super(mob);
        this.maxPitchChange = maxPitchChange;
        this.noGravity = noGravity;
    }

    @Override
    public void method_6240() {
        if (field_6374 != class_1336.field_6378) {
            if (!noGravity) field_6371.method_5875(false);
            field_6371.field_6227 = 0.0F;
            field_6371.method_5930(0.0F);
            return;
        }
        field_6374 = class_1336.field_6377;
        field_6371.method_5875(true);
        double dx = field_6370 - field_6371.method_23317();
        double dy = field_6369 - field_6371.method_23318();
        double dz = field_6367 - field_6371.method_23321();
        double h = Math.sqrt(dx * dx + dz * dz);
        if (h * h + dy * dy < 2.5e-7) {
            field_6371.field_6227 = 0.0F;
            field_6371.method_5930(0.0F);
            return;
        }
        field_6371.method_36456(method_6238(field_6371.method_36454(), (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F, 90.0F));
        // Movement speed is always used here, whereas Minecraft's FlightMoveControl uses the
        // flying speed attribute while the mob is off the ground.
        float speed = (float) (field_6372 * field_6371.method_45325(class_5134.field_23719));
        field_6371.method_6125(speed);
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, h));
        field_6371.method_36457(method_6238(field_6371.method_36455(), pitch, maxPitchChange));
        field_6371.field_6227 = dy > 0.0 ? speed : -speed;
    }
}
