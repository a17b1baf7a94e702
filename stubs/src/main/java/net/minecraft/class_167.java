// Stand-in for Minecraft's AdvancementProgress (intermediary class_167): whether every criterion is granted.
package net.minecraft;

public class class_167 {
    private final boolean done;

    class_167(boolean done) {
        this.done = done;
    }

    public boolean method_740() {
        return done;
    }
}
