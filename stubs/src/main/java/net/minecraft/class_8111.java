// Stand-in for Minecraft's DamageTypes (intermediary class_8111): keys of the vanilla damage types and their values.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public interface class_8111 {
    /**
     * This map of values exists only in the stub; Minecraft registers its damage types through its
     * bootstrap and data.
     */
    Map<class_5321<class_8110>, class_8110> VANILLA = new LinkedHashMap<>();
    class_5321<class_8110> field_42336 = of("lightning_bolt", "lightningBolt");
    class_5321<class_8110> field_42340 = of("in_wall", "inWall");
    class_5321<class_8110> field_42341 = of("cramming", "cramming");
    class_5321<class_8110> field_42343 = of("starve", "starve");
    class_5321<class_8110> field_42344 = of("cactus", "cactus");
    class_5321<class_8110> field_42345 = of("fall", "fall");
    class_5321<class_8110> field_42347 = of("out_of_world", "outOfWorld");
    class_5321<class_8110> field_42348 = of("generic", "generic");
    class_5321<class_8110> field_42349 = of("magic", "magic");
    class_5321<class_8110> field_42353 = of("sweet_berry_bush", "sweetBerryBush");
    class_5321<class_8110> field_42356 = of("falling_block", "fallingBlock");
    class_5321<class_8110> field_42358 = of("falling_stalactite", "fallingStalactite");
    class_5321<class_8110> field_42360 = of("mob_attack", "mob");
    class_5321<class_8110> field_42362 = of("player_attack", "player");
    class_5321<class_8110> field_42364 = of("arrow", "arrow");
    class_5321<class_8110> field_42323 = of("mob_projectile", "mob");
    class_5321<class_8110> field_42335 = of("in_fire", "inFire");
    class_5321<class_8110> field_42337 = of("on_fire", "onFire");
    class_5321<class_8110> field_42339 = of("hot_floor", "hotFloor");
    class_5321<class_8110> field_42338 = of("lava", "lava");
    class_5321<class_8110> field_42355 = of("stalagmite", "stalagmite");
    class_5321<class_8110> field_42352 = of("thrown", "thrown");
    class_5321<class_8110> field_42359 = of("indirect_magic", "indirectMagic");
    class_5321<class_8110> field_42366 = of("explosion", "explosion");
    class_5321<class_8110> field_42354 = of("freeze", "freeze");
    class_5321<class_8110> field_44869 = of("generic_kill", "genericKill");

    private static class_5321<class_8110> of(String id, String msgId) {
        class_5321<class_8110> key = class_5321.method_29179(class_7924.field_42534, class_2960.method_60656(id));
        // Every type gets exhaustion 0.1 here, unlike Minecraft, where several vanilla types such
        // as starve and out_of_world have 0.
        VANILLA.put(key, new class_8110(msgId, 0.1F));
        return key;
    }
}
