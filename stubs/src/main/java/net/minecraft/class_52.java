// Stand-in for Minecraft's LootTable (intermediary class_52): only its type is used here.
package net.minecraft;

public class class_52 {
}
