// Stand-in for Minecraft's AbstractCowEntity (intermediary class_10730): the cow kinds.
package net.minecraft;

public abstract class class_10730 extends class_1429 {
    protected class_10730(class_1299<? extends class_10730> type, class_1937 world) {
        super(type, world);
    }
}
