// Stand-in for Fabric API's FabricSpriteProvider: a particle type's sprite provider as handed to a pending factory.
package net.fabricmc.fabric.api.client.particle.v1;

import net.minecraft.class_1058;
import net.minecraft.class_4002;
import net.minecraft.class_5819;

public interface FabricSpriteProvider extends class_4002 {
    static FabricSpriteProvider of(class_4002 sprites) {
        return sprites instanceof FabricSpriteProvider f ? f : new FabricSpriteProvider() {
            public class_1058 method_18138(int age, int maxAge) {
                return sprites.method_18138(age, maxAge);
            }

            public class_1058 method_18139(class_5819 random) {
                return sprites.method_18139(random);
            }
        };
    }
}
