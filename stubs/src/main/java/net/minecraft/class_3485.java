// Stand-in for Minecraft's StructureTemplateManager (intermediary class_3485): holds no templates here.
package net.minecraft;

public class class_3485 {
}
