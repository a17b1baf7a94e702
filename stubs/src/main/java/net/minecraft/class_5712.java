// Stand-in for Minecraft's GameEvent (intermediary class_5712): the vanilla events the mod emits.
package net.minecraft;

public record class_5712(int comp_2839) {
    public static final class_6880<class_5712> field_28738 = register("block_place");

    private static class_6880<class_5712> register(String id) {
        return class_2378.method_47985(class_7923.field_41171, class_2960.method_60656(id), new class_5712(16));
    }
}
