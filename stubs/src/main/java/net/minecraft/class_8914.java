// Stand-in for Minecraft's TickManager (intermediary class_8914): whether the game ticks or is frozen.
package net.minecraft;

public class class_8914 {
    protected boolean frozen;

    public boolean method_54751() {
        return !frozen;
    }

    public void method_54675(boolean frozen) {
        this.frozen = frozen;
    }
}
