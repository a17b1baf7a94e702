// Stand-in for Minecraft's RenderTickCounter (intermediary class_9779): how far the current frame is into the next tick.
package net.minecraft;

@FunctionalInterface
public interface class_9779 {
    class_9779 field_51955 = ignoreFreeze -> 1.0f;

    float method_60637(boolean ignoreFreeze);
}
