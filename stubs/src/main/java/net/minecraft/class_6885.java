// Stand-in for Minecraft's RegistryEntryList (intermediary class_6885): a list of registry entries.
package net.minecraft;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

public interface class_6885<T> extends Iterable<class_6880<T>> {
    Stream<class_6880<T>> method_40239();

    int method_40247();

    /**
     * Also accepts entries matching by key or value; the game's list checks equality only.
     */
    default boolean method_40241(class_6880<T> entry) {
        return method_40239().anyMatch(e -> e.equals(entry) || e.method_55838(entry));
    }

    @SafeVarargs
    static <T> class_6885<T> method_40246(class_6880<T>... entries) {
        List<class_6880<T>> list = List.of(entries);
        return new class_6885<>() {
            @Override
            public Stream<class_6880<T>> method_40239() { return list.stream(); }
            @Override
            public int method_40247() { return list.size(); }
            @Override
            public Iterator<class_6880<T>> iterator() { return list.iterator(); }
        };
    }
}
