// Stand-in for Minecraft's DamageType (intermediary class_8110): message id and exhaustion.
package net.minecraft;

public record class_8110(String comp_1242, float comp_1244) {
}
