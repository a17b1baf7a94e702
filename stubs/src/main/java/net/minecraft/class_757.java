// Stand-in for Minecraft's GameRenderer (intermediary class_757): owns the camera; rendering the world only updates the camera.
package net.minecraft;

public class class_757 {
    private final class_310 field_4015;
    private final class_4184 field_18765 = new class_4184();

    public class_757(class_310 client) {
        this.field_4015 = client;
    }

    public class_4184 method_19418() {
        return field_18765;
    }

    public void method_3188(class_9779 tickCounter) {
        class_1297 focus = field_4015.method_1560() != null ? field_4015.method_1560() : field_4015.field_1724;
        field_18765.method_19321(field_4015.field_1687, focus, false, false, tickCounter.method_60637(true));
    }
}
