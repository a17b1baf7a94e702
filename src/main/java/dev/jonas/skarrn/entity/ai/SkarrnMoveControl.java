package dev.jonas.skarrn.entity.ai;

import dev.jonas.skarrn.entity.SkarrnEntity;

import net.minecraft.class_1335;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3481;
import net.minecraft.class_3532;
import net.minecraft.class_5134;

/**
 * Move control that turns the body toward the waypoint before walking: forward speed
 * drops as the heading error grows, and when it drops too far the deer only turns in
 * place. Any other operation is left to the stock controller.
 */
public class SkarrnMoveControl extends class_1335 {

    private final SkarrnEntity skarrn;

    public SkarrnMoveControl(SkarrnEntity mob) {
        super(mob);
        skarrn = mob;
    }

    @Override
    public void method_6240() {
        // Only a requested move is handled here; strafing, jumping and idle stay stock.
        if (field_6374 != class_1335.class_1336.field_6378) {
            super.method_6240();
            return;
        }

        // the request is consumed; it has to be renewed to keep moving
        field_6374 = class_1335.class_1336.field_6377;
        double dx = field_6370 - field_6371.method_23317();
        double dz = field_6367 - field_6371.method_23321();
        double dy = field_6369 - field_6371.method_23318();
        // Closer than about 0.0005 blocks counts as arrived, and forward speed is zeroed.
        if (dx * dx + dy * dy + dz * dz < 2.500000277905201e-7) {
            field_6371.method_5930(0.0F);
            return;
        }

        int gait = skarrn.gait();
        // turn rate per tick depends on the gait
        float maxTurn = gait == 1 ? 7F : gait == 2 ? 6F : 4.5F;
        float target = (float) (class_3532.method_15349(dz, dx) * 57.2957763671875) - 90.0F;
        float yaw = method_6238(field_6371.method_36454(), target, maxTurn);
        field_6371.method_36456(yaw);
        float off = Math.abs(class_3532.method_15393(target - yaw));
        float floor = gait == 0 ? 0F : 0.4F;
        // Full speed under 25 degrees and the floor above 70, linear in between; at 47.5 degrees
        // gait 1 gives 0.7. Gaits 1 and 2 never drop below 0.4, so only gait 0 turns in place,
        // past about 67.75 degrees.
        float speedScale = off < 25F ? 1F : (off > 70F ? floor
                : class_3532.method_16439((off - 25F) / 45F, 1F, floor));
        if (speedScale < 0.05F) {
            // turning in place: bring the head round and stand still
            field_6371.field_6241 = class_3532.method_15388(field_6371.field_6241, yaw, maxTurn);
            field_6371.method_6125(0F);
            field_6371.method_5930(0F);
            return;
        }

        field_6371.method_6125((float) (field_6372 * field_6371.method_45325(class_5134.field_23719)) * speedScale);
        class_2338 pos = field_6371.method_24515();
        class_2680 state = field_6371.method_37908().method_8320(pos);
        class_265 shape = state.method_26220(field_6371.method_37908(), pos);
        // Jump when the waypoint is above step height and close horizontally, or when the feet are
        // inside a block's collision shape not in either excluded tag.
        if (dy > field_6371.method_49476() && (dx * dx + dz * dz) < Math.max(1.0F, field_6371.method_17681())
                || !shape.method_1110() && field_6371.method_23318() < shape.method_1105(class_2350.class_2351.field_11052) + pos.method_10264()
                && !state.method_26164(class_3481.field_15495)
                && !state.method_26164(class_3481.field_16584)) {
            field_6371.method_5993().method_6233();
            field_6374 = class_1335.class_1336.field_6379;
        }
    }
}
