// Stand-in for Minecraft's BushBlock (intermediary class_10735); the mod only tests for it with instanceof.
package net.minecraft;

public class class_10735 extends class_2261 {
    public class_10735(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected com.mojang.serialization.MapCodec<? extends class_2261> method_53969() {
        return method_54094(class_10735::new);
    }
}
