// Stand-in for Minecraft's BodyControl (intermediary class_1330): keeps the body yaw following the head.
package net.minecraft;

public class class_1330 {
    private final class_1308 entity;

    public class_1330(class_1308 entity) { this.entity = entity; }

    public void method_6224() {
        entity.field_6283 = class_3532.method_15388(entity.field_6283, entity.field_6241, 10.0F);
    }
}
