// Stand-in for Minecraft's TooltipDisplayComponent (intermediary class_10712): which tooltip parts are shown.
package net.minecraft;

public record class_10712(boolean hideTooltip) {
}
