// Stand-in for Minecraft's Sprite (intermediary class_1058): a named region of a texture atlas, as UV bounds.
package net.minecraft;

public class class_1058 {
    private final class_2960 atlas, id;
    private final float minU, maxU, minV, maxV;

    public class_1058(class_2960 atlas, class_2960 id, float minU, float maxU, float minV, float maxV) {
        this.atlas = atlas;
        this.id = id;
        this.minU = minU;
        this.maxU = maxU;
        this.minV = minV;
        this.maxV = maxV;
    }

    /** A provider whose sprites cover a whole (blank) atlas. */
    static class_4002 blankProvider() {
        class_1058 blank = new class_1058(class_1059.field_17898, class_2960.method_60656("missingno"), 0, 1, 0, 1);
        return new class_4002() {
            // Gives the same sprite for any age, whereas the game's providers pick a frame from
            // their sprite list by age and maximum age.
            public class_1058 method_18138(int age, int maxAge) {
                return blank;
            }

            public class_1058 method_18139(class_5819 random) {
                return blank;
            }
        };
    }

    public float method_4594() {
        return minU;
    }

    public float method_4580(float frame) {
        return minU + (maxU - minU) * frame;
    }

    public float method_4593() {
        return minV;
    }

    public float method_4575() {
        return maxV;
    }

    @Override
    public String toString() {
        return "Sprite{" + id + " in " + atlas + "}";
    }
}
