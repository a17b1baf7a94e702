// Stand-in for Minecraft's ScheduledTickView (intermediary class_10225): scheduling block ticks.
package net.minecraft;

public interface class_10225 {
    default void method_64310(class_2338 pos, class_2248 block, int delay) {
    }

    default void method_39279(class_2338 pos, class_2248 block, int delay) {
        method_64310(pos, block, delay);
    }
}
