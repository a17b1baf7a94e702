// Stand-in for Minecraft's ReentrantThreadExecutor (intermediary class_4093): a ThreadExecutor that may run tasks from its own thread.
package net.minecraft;

public abstract class class_4093<R extends Runnable> extends class_3738<R> {
}
