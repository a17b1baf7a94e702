// Stand-in for Minecraft's OrderedText (intermediary class_5481): a line of characters ready to draw (here it carries its plain string).
package net.minecraft;

@FunctionalInterface
public interface class_5481 {
    String getString();
}
