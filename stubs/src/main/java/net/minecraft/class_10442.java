// Stand-in for Minecraft's ItemModelManager (intermediary class_10442): resolves an item stack into an item render state.
package net.minecraft;

public class class_10442 {
    public void method_65598(class_10444 state, class_1799 stack, class_811 displayContext, class_1937 world,
            class_1309 holder, int seed) {
        state.stack = stack;
        state.displayContext = displayContext;
    }
}
