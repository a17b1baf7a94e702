// Stand-in for Minecraft's MemoryModuleType (intermediary class_4140): a kind of value a brain remembers.
package net.minecraft;

public class class_4140<U> {
    public static final class_4140<class_1309> field_22355 = new class_4140<>();
}
