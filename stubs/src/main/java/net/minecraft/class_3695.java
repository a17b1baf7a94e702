// Stand-in for Minecraft's Profiler (intermediary class_3695): timing of named sections (nothing is measured here).
package net.minecraft;

public interface class_3695 {
    class_3695 EMPTY = new class_3695() {
    };
}
