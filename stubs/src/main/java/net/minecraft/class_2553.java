// Stand-in for Minecraft's LilyPadBlock (intermediary class_2553); the mod only tests for it with instanceof.
package net.minecraft;

public class class_2553 extends class_2261 {
    public class_2553(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected com.mojang.serialization.MapCodec<? extends class_2261> method_53969() {
        return method_54094(class_2553::new);
    }
}
