// Stand-in for Minecraft's MerchantScreenHandler (intermediary class_1728): the menu a player trades in.
package net.minecraft;

public class class_1728 extends class_1703 {
}
