// Stand-in for Minecraft's PotionContentsComponent (intermediary class_1844): the potion a stack holds.
package net.minecraft;

import java.util.Optional;

public record class_1844(Optional<class_6880<class_1842>> potion) {
    public static class_1799 method_57400(class_1935 item, class_6880<class_1842> potion) {
        class_1799 stack = new class_1799(item);
        stack.method_57379(class_9334.POTION_CONTENTS, new class_1844(Optional.of(potion)));
        return stack;
    }
}
