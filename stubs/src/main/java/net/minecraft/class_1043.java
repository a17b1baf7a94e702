// Stand-in for Minecraft's NativeImageBackedTexture (intermediary class_1043): a texture that owns a NativeImage.
package net.minecraft;

import java.util.function.Supplier;

public class class_1043 extends class_1044 {
    private final Supplier<String> name;
    private class_1011 image;

    public class_1043(Supplier<String> name, class_1011 image) {
        this.name = name;
        this.image = image;
    }

    public class_1043(Supplier<String> name, int width, int height, boolean clear) {
        this(name, new class_1011(width, height, clear));
    }

    public class_1011 method_4525() {
        return image;
    }

    /** Uploads the image; there is no GPU, so nothing happens. */
    public void method_4524() {
    }
}
