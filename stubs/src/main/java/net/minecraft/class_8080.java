// Stand-in for Minecraft's LimbAnimator (intermediary class_8080): limb swing speed and position.
package net.minecraft;

public class class_8080 {
    private float lastSpeed, speed, pos;

    /**
     * The 0.4 factor is fixed here; Minecraft passes it in.
     */
    void tick(float target) {
        lastSpeed = speed;
        speed += (target - speed) * 0.4F;
        pos += speed;
    }

    public float method_48566() { return speed; }
    public float method_48570(float tickDelta) { return lastSpeed + (speed - lastSpeed) * tickDelta; }
    public float method_48569() { return pos; }
    public float method_48572(float tickDelta) { return pos - speed * (1.0F - tickDelta); }
    public boolean method_48571() { return speed > 1.0E-5F; }
}
