// Stand-in for Minecraft's AnimalEntity (intermediary class_1429): breeding items and love mode.
package net.minecraft;

public abstract class class_1429 extends class_1296 {
    private int loveTicks;
    private java.util.UUID lover;

    protected class_1429(class_1299<? extends class_1429> type, class_1937 world) { super(type, world); }


    public abstract boolean method_6481(class_1799 stack);

    @Override
    protected class_1269 method_5992(class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // Feeding a baby does not hasten its growth, unlike Minecraft.
        if (!method_6481(stack) || method_6109() || method_5618() != 0 || method_6479()) return super.method_5992(player, hand);
        if (!player.method_68878()) stack.method_7934(1);
        method_6480(player);
        return class_1269.field_5812;
    }

    /**
     * Always true, skipping Minecraft's checks of the block below and the light.
     */
    public static boolean method_20663(class_1299<? extends class_1429> type, class_1936 world, class_3730 reason, class_2338 pos, class_5819 random) { return true; }

    public boolean method_6479() { return loveTicks > 0; }
    public void method_6480(class_1657 player) { loveTicks = 600; lover = player == null ? null : player.method_5667(); }
    public class_3222 method_6478() {
        return lover != null && method_73183() instanceof class_3218 w && w.method_14190(lover) instanceof class_3222 p ? p : null;
    }
    public void method_6477() { loveTicks = 0; }

    /**
     * No experience orbs drop, unlike Minecraft.
     */
    public void method_24650(class_3218 world, class_1429 other) {
        class_1296 child = method_5613(world, other);
        method_6477();
        other.method_6477();
        method_5614(6000);
        other.method_5614(6000);
        if (child == null) return;
        child.method_7217(true);
        child.method_5808(method_23317(), method_23318(), method_23321(), 0.0F, 0.0F);
        world.method_8649(child);
    }

    @Override
    public void method_6007() {
        super.method_6007();
        if (loveTicks > 0) loveTicks--;
    }
}
