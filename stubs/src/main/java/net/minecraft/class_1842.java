// Stand-in for Minecraft's Potion (intermediary class_1842): a named set of status effects.
package net.minecraft;

public class class_1842 {
    private final String name;

    public class_1842(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
