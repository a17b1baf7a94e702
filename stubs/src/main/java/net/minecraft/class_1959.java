// Stand-in for Minecraft's Biome (intermediary class_1959): temperature, downfall and its spawn settings.
package net.minecraft;

public final class class_1959 {
    private final float temperature;
    private final float downfall;
    private final class_5483 spawns = new class_5483();

    public class_1959(float temperature, float downfall) {
        this.temperature = temperature;
        this.downfall = downfall;
    }

    /** What spawns here naturally (Biome.getSpawnSettings). */
    public class_5483 spawns() {
        return spawns;
    }

    public float method_8712() {
        return temperature;
    }

    public boolean method_33599(class_2338 pos, int seaLevel) {
        float t = temperature - Math.max(0, pos.method_10264() - 80) * 0.00125F;
        return t < 0.15F;
    }
}
