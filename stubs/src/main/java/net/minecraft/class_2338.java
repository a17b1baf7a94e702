// Stand-in for Minecraft's BlockPos (intermediary class_2338) and BlockPos.Mutable: integer block coordinates.
package net.minecraft;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class class_2338 implements Comparable<class_2338> {
    public static final class_2338 field_10980 = new class_2338(0, 0, 0);
    int x, y, z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int method_10263() { return x; }
    public int method_10264() { return y; }
    public int method_10260() { return z; }

    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static class_2338 method_49638(class_243 v) {
        return method_49637(v.field_1352, v.field_1351, v.field_1350);
    }

    public static long method_10064(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    public static int method_10061(long l) { return (int) (l >> 38); }
    public static int method_10071(long l) { return (int) (l << 52 >> 52); }
    public static int method_10083(long l) { return (int) (l << 26 >> 38); }

    public static class_2338 method_10092(long l) {
        return new class_2338(method_10061(l), method_10071(l), method_10083(l));
    }

    public long method_10063() { return method_10064(x, y, z); }

    public class_2338 method_10069(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new class_2338(x + dx, y + dy, z + dz);
    }

    public class_2338 method_10081(class_2338 p) { return method_10069(p.x, p.y, p.z); }
    public class_2338 method_10079(class_2350 d, int n) { return method_10069(d.method_10148() * n, d.method_10164() * n, d.method_10165() * n); }
    public class_2338 method_10093(class_2350 d) { return method_10079(d, 1); }
    public class_2338 method_10084() { return method_10069(0, 1, 0); }
    public class_2338 method_10086(int n) { return method_10069(0, n, 0); }
    public class_2338 method_10074() { return method_10069(0, -1, 0); }
    public class_2338 method_10087(int n) { return method_10069(0, -n, 0); }
    public class_2338 method_10095() { return method_10069(0, 0, -1); }
    public class_2338 method_10072() { return method_10069(0, 0, 1); }
    public class_2338 method_10067() { return method_10069(-1, 0, 0); }
    public class_2338 method_10078() { return method_10069(1, 0, 0); }

    public class_2338 method_10062() { return this; }
    public class_243 method_46558() { return class_243.method_24953(this); }
    public class_2339 method_25503() { return new class_2339(x, y, z); }

    public double method_10262(class_2338 p) {
        double dx = x - p.x, dy = y - p.y, dz = z - p.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double method_40081(double px, double py, double pz) {
        double dx = x + 0.5 - px, dy = y + 0.5 - py, dz = z + 0.5 - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double method_19770(class_243 v) { return method_40081(v.field_1352, v.field_1351, v.field_1350); }

    public static Iterable<class_2338> method_10097(class_2338 a, class_2338 b) {
        return method_10094(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.min(a.z, b.z),
                Math.max(a.x, b.x), Math.max(a.y, b.y), Math.max(a.z, b.z));
    }

    public static Iterable<class_2338> method_10094(int x0, int y0, int z0, int x1, int y1, int z1) {
        return () -> new Iterator<>() {
            final class_2339 m = new class_2339();
            int i = 0;
            final int sx = x1 - x0 + 1, sy = y1 - y0 + 1, n = sx * sy * (z1 - z0 + 1);

            public boolean hasNext() { return i < n; }

            public class_2338 next() {
                if (i >= n) throw new NoSuchElementException();
                int k = i++;
                return m.method_10103(x0 + k % sx, y0 + k / sx % sy, z0 + k / sx / sy);
            }
        };
    }

    public String method_23854() { return x + ", " + y + ", " + z; }

    @Override
    public int compareTo(class_2338 o) {
        return y != o.y ? Integer.compare(y, o.y) : z != o.z ? Integer.compare(z, o.z) : Integer.compare(x, o.x);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2338 p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }

    public static class class_2339 extends class_2338 {
        public class_2339() {
            super(0, 0, 0);
        }

        public class_2339(int x, int y, int z) {
            super(x, y, z);
        }

        public class_2339(double x, double y, double z) {
            super((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        }

        @Override
        public class_2338 method_10069(int dx, int dy, int dz) { return super.method_10069(dx, dy, dz).method_10062(); }

        @Override
        public class_2338 method_10062() { return new class_2338(x, y, z); }

        public class_2339 method_10103(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public class_2339 method_10102(double x, double y, double z) {
            return method_10103((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        }

        public class_2339 method_10101(class_2338 p) { return method_10103(p.x, p.y, p.z); }
        public class_2339 method_10100(int dx, int dy, int dz) { return method_10103(x + dx, y + dy, z + dz); }
        public class_2339 method_10104(class_2350 d, int n) { return method_10100(d.method_10148() * n, d.method_10164() * n, d.method_10165() * n); }
        public class_2339 method_10098(class_2350 d) { return method_10104(d, 1); }
        public class_2339 method_33098(int y) { this.y = y; return this; }
    }
}
