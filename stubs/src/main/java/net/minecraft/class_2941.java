// Stand-in for Minecraft's TrackedDataHandler (intermediary class_2941): the kind of a tracked value.
package net.minecraft;

public interface class_2941<T> {
    static <T> class_2941<T> of() { return new class_2941<>() { }; }
    static <T> class_2941<T> method_56031(class_9139<? super class_9129, T> codec) { return of(); }
}
