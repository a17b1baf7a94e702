// Stand-in for Minecraft's Direction (intermediary class_2350) with its Axis and Type.
package net.minecraft;

import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

public enum class_2350 implements class_3542 {
    field_11033("down", 0, -1, 0, -1),
    field_11036("up", 0, 1, 0, -1),
    field_11043("north", 0, 0, -1, 2),
    field_11035("south", 0, 0, 1, 0),
    field_11039("west", -1, 0, 0, 1),
    field_11034("east", 1, 0, 0, 3);

    private static final class_2350[] HORIZONTAL = {field_11035, field_11039, field_11043, field_11034};
    private final String name;
    private final int dx, dy, dz, horizontal;

    class_2350(String name, int dx, int dy, int dz, int horizontal) {
        this.name = name;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
        this.horizontal = horizontal;
    }

    public int method_10148() { return dx; }
    public int method_10164() { return dy; }
    public int method_10165() { return dz; }
    public int method_10161() { return horizontal; }
    @Override
    public String method_15434() { return name; }

    public static class_2350 method_10139(int i) {
        return HORIZONTAL[Math.floorMod(i, 4)];
    }

    public static class_2350 method_10150(double yaw) {
        return method_10139((int) Math.floor(yaw / 90.0 + 0.5) & 3);
    }

    public static class_2350 method_10147(double x, double y, double z) {
        class_2350 best = field_11043;
        // A zero vector gives down here, the first constant, since any dot beats negative
        // infinity; the game's version starts from the smallest positive float, so a zero vector
        // gives north there.
        double most = Double.NEGATIVE_INFINITY;
        for (class_2350 d : values()) {
            double dot = x * d.dx + y * d.dy + z * d.dz;
            if (dot > most) { most = dot; best = d; }
        }
        return best;
    }

    public class_2350 method_10153() {
        return switch (this) {
            case field_11033 -> field_11036;
            case field_11036 -> field_11033;
            case field_11043 -> field_11035;
            case field_11035 -> field_11043;
            case field_11039 -> field_11034;
            case field_11034 -> field_11039;
        };
    }

    public class_2350 method_10170() {
        // Up and down come back unchanged in this stub; the game's clockwise turn throws
        // IllegalStateException for them.
        return horizontal < 0 ? this : method_10139(horizontal + 1);
    }

    public float method_10144() {
        return (horizontal & 3) * 90.0F;
    }

    public class_2350.class_2351 method_10166() {
        return dx != 0 ? class_2351.field_11048 : dy != 0 ? class_2351.field_11052 : class_2351.field_11051;
    }

    public enum class_2351 implements Predicate<class_2350>, class_3542 {
        field_11048("x"),
        field_11052("y"),
        field_11051("z");

        private final String name;

        class_2351(String name) {
            this.name = name;
        }

        @Override
        public String method_15434() { return name; }

        public double method_10172(double x, double y, double z) {
            return switch (this) {
                case field_11048 -> x;
                case field_11052 -> y;
                case field_11051 -> z;
            };
        }

        @Override
        public boolean test(class_2350 d) {
            return d.method_10166() == this;
        }
    }

    public enum class_2353 implements Iterable<class_2350>, Predicate<class_2350> {
        field_11062(List.of(field_11043, field_11034, field_11035, field_11039)),
        field_11064(List.of(field_11036, field_11033));

        private final List<class_2350> dirs;

        class_2353(List<class_2350> dirs) {
            this.dirs = dirs;
        }

        public class_2350 method_10183(class_5819 r) {
            return dirs.get(r.method_43048(dirs.size()));
        }

        @Override
        public boolean test(class_2350 d) {
            return dirs.contains(d);
        }

        @Override
        public Iterator<class_2350> iterator() {
            return dirs.iterator();
        }
    }
}
