// Stand-in for Minecraft's SpriteAtlasTexture (intermediary class_1059): an atlas of sprites by id; every sprite spans the whole atlas.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1059 extends class_1044 {
    public static final class_2960 field_5275 = class_2960.method_60656("textures/atlas/blocks.png");
    public static final class_2960 field_17898 = class_2960.method_60656("textures/atlas/particles.png");
    private final class_2960 id;
    private final Map<class_2960, class_1058> sprites = new HashMap<>();

    public class_1059(class_2960 id) {
        this.id = id;
    }

    public class_1058 method_4608(class_2960 sprite) {
        return sprites.computeIfAbsent(sprite, s -> new class_1058(id, s, 0, 1, 0, 1));
    }
}
