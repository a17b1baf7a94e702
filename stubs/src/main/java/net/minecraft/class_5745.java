// Stand-in for Minecraft's VibrationParticleEffect (intermediary class_5745): a vibration travelling to a position source.
package net.minecraft;

public class class_5745 implements class_2394 {
    private final class_5709 destination;
    private final int arrivalInTicks;

    public class_5745(class_5709 destination, int arrivalInTicks) {
        this.destination = destination;
        this.arrivalInTicks = arrivalInTicks;
    }

    @Override
    public class_2396<class_5745> method_10295() { return class_2398.VIBRATION; }
}
