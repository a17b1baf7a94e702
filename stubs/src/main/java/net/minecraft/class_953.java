// Stand-in for Minecraft's FlyingItemEntityRenderer (intermediary class_953): draws a thrown item entity as its item.
// The real bound also asks for FlyingItemEntity and the state is FlyingItemEntityRenderState; the mod only registers it.
package net.minecraft;

public class class_953<T extends class_1297> extends class_897<T, class_10017> {
    public class_953(class_5617.class_5618 ctx) {
        super(ctx);
    }

    @Override
    public class_10017 method_55269() {
        return new class_10017();
    }
}
