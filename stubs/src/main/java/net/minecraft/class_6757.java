// Stand-in for Minecraft's QueryableTickScheduler (intermediary class_6757): whether a tick is queued.
package net.minecraft;

@FunctionalInterface
public interface class_6757<T> {
    boolean method_8674(class_2338 pos, T type);
}
