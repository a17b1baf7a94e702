// Stand-in for Minecraft's GameOptions (intermediary class_315): key bindings, language, volumes, view distance; nothing is saved.
package net.minecraft;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;
import org.lwjgl.glfw.GLFW;

public class class_315 {
    private static final class_304.class_11900 MOVEMENT = class_304.class_11900.method_74698(class_2960.method_60656("movement"));
    private static final class_304.class_11900 GAMEPLAY = class_304.class_11900.method_74698(class_2960.method_60656("gameplay"));
    private static final class_304.class_11900 INVENTORY = class_304.class_11900.method_74698(class_2960.method_60656("inventory"));
    private static final class_304.class_11900 MISC = class_304.class_11900.method_74698(class_2960.method_60656("misc"));
    public final class_304 field_1903 = new class_304("key.jump", class_3675.class_307.field_1668, GLFW.GLFW_KEY_SPACE, MOVEMENT);
    public final class_304 field_1832 = new class_304("key.sneak", class_3675.class_307.field_1668, GLFW.GLFW_KEY_LEFT_SHIFT, MOVEMENT);
    public final class_304 field_1886 = new class_304("key.attack", class_3675.class_307.field_1672, GLFW.GLFW_MOUSE_BUTTON_LEFT, GAMEPLAY);
    public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.field_1672, GLFW.GLFW_MOUSE_BUTTON_RIGHT, GAMEPLAY);
    public final class_304 field_1871 = new class_304("key.pickItem", class_3675.class_307.field_1672, GLFW.GLFW_MOUSE_BUTTON_MIDDLE, GAMEPLAY);
    public final class_304 field_1824 = new class_304("key.togglePerspective", class_3675.class_307.field_1668, GLFW.GLFW_KEY_F5, MISC);
    public final class_304[] field_1852 = java.util.stream.IntStream.rangeClosed(1, 9)
            .mapToObj(i -> new class_304("key.hotbar." + i, class_3675.class_307.field_1668, GLFW.GLFW_KEY_0 + i, INVENTORY)).toArray(class_304[]::new);
    /**
     * Only these fifteen bindings are listed, while Minecraft's list holds every key binding the
     * game defines.
     */
    public class_304[] field_1839 = java.util.stream.Stream.concat(java.util.stream.Stream.of(field_1886, field_1904, field_1871, field_1903, field_1832, field_1824),
            java.util.Arrays.stream(field_1852)).toArray(class_304[]::new);
    public boolean field_1842;
    public String field_1883 = "en_us";
    private final class_7172<Integer> viewDistance = new class_7172<>(12);
    private final Map<class_3419, Float> volumes = new EnumMap<>(class_3419.class);

    /**
     * Both arguments are ignored and no file is read, unlike Minecraft's GameOptions, which loads
     * its options file when it is built.
     */
    public class_315(class_310 client, File optionsFile) {
    }

    public float method_1630(class_3419 category) {
        return volumes.getOrDefault(category, 1.0f);
    }

    public class_7172<Integer> method_42503() {
        return viewDistance;
    }

    public void method_1640() {
    }
}
