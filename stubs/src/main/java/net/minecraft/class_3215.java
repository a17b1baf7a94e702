// Stand-in for Minecraft's ServerChunkManager (intermediary class_3215): the generator, noise config
// and structure placements of a server world.
package net.minecraft;

public class class_3215 {
    public final class_3898 field_17254 = new class_3898();
    private final class_3218 world;
    private final class_2794 generator;
    /**
     * This noise config is made without the seed or generator settings; the game derives its noise
     * config from both.
     */
    private final class_7138 noiseConfig = new class_7138();
    private final class_7869 placements;

    public class_3215(class_3218 world, class_2794 generator) {
        this.world = world;
        this.generator = generator;
        this.placements = new class_7869(noiseConfig, world.method_8412(), () -> world.method_30349().method_30530(class_7924.field_41248));
    }

    public class_2794 method_12129() {
        return generator;
    }

    public class_7138 method_41248() {
        return noiseConfig;
    }

    public class_7869 method_46642() {
        return placements;
    }

    public class_3218 method_37908() {
        return world;
    }
}
