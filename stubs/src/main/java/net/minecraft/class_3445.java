// Stand-in for Minecraft's Stat (intermediary class_3445): one statistic, a stat type with its value.
package net.minecraft;

public record class_3445<T>(class_3448<T> type, T value) {
}
