// Stand-in for Minecraft's EntityPositionSource (intermediary class_5709): a position following an entity.
package net.minecraft;


public class class_5709 {
    private final class_1297 entity;
    private final float yOffset;

    public class_5709(class_1297 entity, float yOffset) {
        this.entity = entity;
        this.yOffset = yOffset;
    }
}
