// Stand-in for Minecraft's NoPenaltyTargeting (intermediary class_5532): picks random walk targets around a mob, within its home area.
package net.minecraft;

/**
 * Makes one flat pick with no retries or path checks and ignores the vertical range, whereas
 * Minecraft tries several positions and tests each.
 */
public class class_5532 {
    public static class_243 method_31510(class_1314 mob, int horizontal, int vertical) {
        class_5819 r = mob.method_59922();
        double a = r.method_43058() * Math.PI * 2, d = 1 + r.method_43058() * (horizontal - 1);
        class_243 to = mob.method_73189().method_1031(Math.cos(a) * d, 0, Math.sin(a) * d);
        return mob.nearHome(class_2338.method_49638(to)) ? to : null;
    }

    public static class_243 method_31511(class_1314 mob, int horizontal, int vertical, class_243 awayFrom) {
        class_243 away = mob.method_73189().method_1020(awayFrom);
        double len = Math.sqrt(away.field_1352 * away.field_1352 + away.field_1350 * away.field_1350);
        if (len < 1.0E-4) return method_31510(mob, horizontal, vertical);
        double d = horizontal * (0.5 + 0.5 * mob.method_59922().method_43058());
        return mob.method_73189().method_1031(away.field_1352 / len * d, 0, away.field_1350 / len * d);
    }
}
