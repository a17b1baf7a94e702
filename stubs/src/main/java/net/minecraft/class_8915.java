// Stand-in for Minecraft's ServerTickManager (intermediary class_8915): the server's tick rate.
package net.minecraft;

public class class_8915 extends class_8914 {
    private float tickRate = 20.0F;

    public float method_54748() {
        return tickRate;
    }

    public void method_54671(float tickRate) {
        this.tickRate = Math.max(tickRate, 1.0F);
    }
}
