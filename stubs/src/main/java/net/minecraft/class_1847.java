// Stand-in for Minecraft's Potions (intermediary class_1847): the vanilla potions the mod reads.
// Ids the stand-in could not name are given as potion_<number>.
package net.minecraft;

public final class class_1847 {
    private static final class_2378<class_1842> REGISTRY = new class_2370<>(class_5321.method_29180(class_2960.method_60656("potion")));
    public static final class_6880<class_1842> field_8999 = register("awkward");
    public static final class_6880<class_1842> field_8968 = register("potion_8968");
    public static final class_6880<class_1842> field_8974 = register("potion_8974");
    public static final class_6880<class_1842> field_8982 = register("potion_8982");
    public static final class_6880<class_1842> field_8986 = register("potion_8986");
    public static final class_6880<class_1842> field_8987 = register("potion_8987");
    public static final class_6880<class_1842> field_8990 = register("potion_8990");
    public static final class_6880<class_1842> field_8994 = register("potion_8994");
    public static final class_6880<class_1842> field_9001 = register("potion_9001");

    private class_1847() {
    }

    private static class_6880<class_1842> register(String id) {
        // Each potion is just its name with no effects, held in this class's own registry rather
        // than the game's potion registry.
        return ((class_2370<class_1842>) REGISTRY).add(class_5321.method_29179(REGISTRY.method_30517(), class_2960.method_60656(id)), new class_1842(id));
    }
}
