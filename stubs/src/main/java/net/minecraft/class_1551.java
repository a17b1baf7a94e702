// Stand-in for Minecraft's DrownedEntity (intermediary class_1551): a drowned (its zombie superclass is left out).
package net.minecraft;

public class class_1551 extends class_1588 {
    public class_1551(class_1299<? extends class_1551> type, class_1937 world) { super(type, world); }
}
