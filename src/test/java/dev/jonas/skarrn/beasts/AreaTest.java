/*
 * Pins the edges of Area's four shapes using points offset from a fixed origin O. It also checks
 * that an entity counts as inside once any part of its width reaches into a circle.
 */
package dev.jonas.skarrn.beasts;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_243;

import org.junit.jupiter.api.Test;

class AreaTest {
    private static final class_243 O = new class_243(10, 64, 10);

    private static class_243 at(double dx, double dy, double dz) {
        return O.method_1031(dx, dy, dz);
    }

    @Test
    void circleAndRingCoverTheirBandWithinAFlatColumn() {
        Area circle = Area.circle(O, 3), ring = Area.ring(O, 2, 4);
        assertTrue(circle.contains(at(3, 0, 0)));
        // Radius 3 is inclusive: 3 is inside and 3.1 is outside. Vertically the column reaches 3.5
        // above O but not 3.6 below it.
        assertFalse(circle.contains(at(3.1, 0, 0)));
        assertTrue(circle.contains(at(0, 3.5, 0)));
        assertFalse(circle.contains(at(0, -3.6, 0)));
        assertFalse(ring.contains(at(1, 0, 0)));
        assertTrue(ring.contains(at(0, 0, 3)));
        assertFalse(ring.contains(at(0, 0, 4.5)));
    }

    @Test
    void lineAndConePointAlongTheirYaw() {
        // yaw 0 faces +z, yaw 90 faces -x
        Area line = Area.line(O, 0, 8, 2), cone = Area.cone(O, 90, 6, 0.5f);
        // Together these asserts bound the line. Sideways, 1.2 is in and 1.4 is out; behind O, 0.4
        // is in and 1 is out; ahead, 7.9 is in and 8.2 is out.
        assertTrue(line.contains(at(1.2, 0, 7.9)));
        assertTrue(line.contains(at(0, 0, -0.4)));
        assertFalse(line.contains(at(0, 0, -1)));
        assertFalse(line.contains(at(1.4, 0, 4)));
        assertFalse(line.contains(at(0, 0, 8.2)));
        // For the cone facing -x with reach 6, a point 5 ahead and 1 aside is in. A point 5 off to
        // the side is out, and so is one 6.1 straight ahead.
        assertTrue(cone.contains(at(-5, 0, 1)));
        assertFalse(cone.contains(at(0, 0, 5)));
        assertFalse(cone.contains(at(-6.1, 0, 0)));
        assertTrue(cone.contains(at(0.5, 0, 0)), "the apex always counts");
    }

    @Test
    void aCreatureCountsWhenAnEdgeOfItIsInside() {
        class_1297 wide = class_1299.field_6083.method_5883(null, null); // 6 blocks wide
        Area circle = Area.circle(O, 3);
        wide.method_33574(at(5.5, 0, 0));
        // At 5.5 from O, the near edge of the 6-wide body is 2.5 away, inside radius 3. At 6.5
        // that edge is 3.5 away, outside.
        assertTrue(circle.contains(wide));
        wide.method_33574(at(6.5, 0, 0));
        assertFalse(circle.contains(wide));
    }
}
