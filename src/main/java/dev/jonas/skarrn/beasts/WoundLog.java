package dev.jonas.skarrn.beasts;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1676;
import net.minecraft.class_238;
import net.minecraft.class_2394;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2940;

/**
 * Where a mob was shot, stabbed, or bitten.
 *
 * <p>Each wound is stored as an offset from the mob's position together with
 * its body yaw at the time of the hit, so that particles shed later can be
 * turned with the body back to the spot that was struck.
 */
public final class WoundLog {
    /// How many wounds a body remembers before the oldest closes over
    public static final int MAX = 48;

    private WoundLog() {
    }

    /// Keeps the last {@value #MAX} wounds, dropping the oldest when there are more
    public static void record(class_1309 entity, class_2940<class_2487> key, class_1282 src, float amount) {
        // Hits below 1 leave no wound and do not advance "n".
        if (amount < 1F) return;
        class_243 origin = where(entity, src);
        class_2487 tag = entity.method_5841().method_12789(key).method_10553();
        class_2499 list = tag.method_68569("w");

        class_2487 wound = new class_2487();
        //relative to the body: offset from its position, and which way
        //the body was facing when the hit landed
        wound.method_10548("x", (float) origin.field_1352);
        wound.method_10548("y", (float) origin.field_1351);
        wound.method_10548("z", (float) origin.field_1350);
        wound.method_10548("yaw", entity.field_6283);
        // The size is amount / 5 clamped to 1..3: 4 gives 1, 10 gives 2, 20 or more gives 3.
        wound.method_10548("s", Math.min(3F, Math.max(1F, amount / 5F)));
        wound.method_10569("seed", entity.method_59922().method_43054());
        list.add(wound);
        while (list.size() > WoundLog.MAX) list.method_10536(0);
        tag.method_10566("w", list);
        // "n" counts every recorded wound and keeps rising after the list stops growing at MAX.
        tag.method_10569("n", tag.method_68083("n", 0) + 1);

        // The whole tag is set back under the key, so any edits above take effect only here.
        entity.method_5841().method_12778(key, tag);
    }

    /// Offset from the entity's position to where the hit landed on its box; a random point in the box when the damage has no source
    static class_243 where(class_1309 entity, class_1282 src) {
        class_238 box = entity.method_5829();

        //projectiles: trace a segment along their motion through the box
        class_1297 direct = src.method_5526();
        class_243 from;
        class_243 to;
        if (direct instanceof class_1676) {
            // The segment runs from twice method_18798 behind to twice ahead, so a fast projectile
            // still crosses the box.
            from = direct.method_73189().method_1020(direct.method_18798().method_1021(2));
            to = direct.method_73189().method_1019(direct.method_18798().method_1021(2));
        } else if (src.method_5529() != null) {
            from = src.method_5529().method_33571();
            //aim at the box centre, at the attacker's eye height clamped into the box
            to = new class_243(box.method_1005().field_1352, Math.max(box.field_1322 + 0.3, Math.min(box.field_1325 - 0.3, from.field_1351)), box.method_1005().field_1350);
        } else {
            return new class_243((entity.method_59922().method_43058() - 0.5) * box.method_17939(), entity.method_59922().method_43058() * box.method_17940(), (entity.method_59922().method_43058() - 0.5) * box.method_17941());
        }

        // When the segment misses the box, the box point nearest "from" is used instead.
        class_243 hit = box.method_992(from, to).orElseGet(() -> new class_243(Math.max(box.field_1323, Math.min(box.field_1320, from.field_1352)), Math.max(box.field_1322, Math.min(box.field_1325, from.field_1351)), Math.max(box.field_1321, Math.min(box.field_1324, from.field_1350))));

        // This returns an offset from the entity position, which is what record stores.
        return hit.method_1020(entity.method_73189());
    }

    /// Sheds from one of the entity's own wounds, which is where blood should come from
    public static void bleed(net.minecraft.class_3218 level, class_1309 entity, class_2487 t, class_2394 drop) {
        bleed(level, entity, t, drop, 6);
    }

    public static void bleed(net.minecraft.class_3218 level, class_1309 entity, class_2487 t, class_2394 drop, int every) {
        class_2499 list = t.method_68569("w");
        // Particles are shed only on ticks that are multiples of "every", so "every" must not be
        // 0.
        if (list.isEmpty() || entity.field_6012 % every != 0) return;
        class_2487 wound = list.method_68582(entity.method_59922().method_43048(list.size()));
        // The offset is turned by the negative of the yaw change since the hit. A wound taken at
        // yaw 0 on a body now at 90 is rotated by -90 degrees.
        class_243 point = entity.method_73189().method_1019(new class_243(wound.method_66563("x", 0F), wound.method_66563("y", 0F), wound.method_66563("z", 0F)).method_1024((float) Math.toRadians(-(entity.field_6283 - wound.method_66563("yaw", 0F)))));
        level.method_65096(drop, point.field_1352, point.field_1351, point.field_1350, 1, 0.05, 0.05, 0.05, 0F);
    }
}
