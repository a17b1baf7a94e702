// Stand-in for Minecraft's CheckedRandom (intermediary class_5820): a seeded random source.
package net.minecraft;

import java.util.Random;

public class class_5820 implements class_5819 {
    /**
     * Concurrent calls go through java.util.Random without error, whereas Minecraft's class throws
     * when it is used from two threads at once.
     */
    private final Random random;

    public class_5820(long seed) {
        this.random = new Random(seed);
    }

    @Override
    public class_5819 method_43024() { return new class_5820(random.nextLong()); }
    @Override
    public void method_43052(long seed) { random.setSeed(seed); }
    @Override
    public int method_43054() { return random.nextInt(); }
    @Override
    public int method_43048(int bound) { return random.nextInt(bound); }
    @Override
    public long method_43055() { return random.nextLong(); }
    @Override
    public boolean method_43056() { return random.nextBoolean(); }
    @Override
    public float method_43057() { return random.nextFloat(); }
    @Override
    public double method_43058() { return random.nextDouble(); }
    @Override
    public double method_43059() { return random.nextGaussian(); }
}
