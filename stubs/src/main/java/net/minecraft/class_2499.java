// Stand-in for Minecraft's NbtList (intermediary class_2499): a list of NBT elements.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> list = new ArrayList<>();

    public class_2499() {
    }

    @Override
    public byte method_10711() { return 9; }

    @Override
    public class_2499 method_10707() {
        class_2499 c = new class_2499();
        for (class_2520 e : list) c.list.add(e.method_10707());
        return c;
    }

    @Override
    public class_2520 get(int i) { return list.get(i); }
    @Override
    public int size() { return list.size(); }
    @Override
    public class_2520 set(int i, class_2520 e) { return list.set(i, e); }
    @Override
    public void add(int i, class_2520 e) { list.add(i, e); }
    @Override
    public class_2520 remove(int i) { return list.remove(i); }

    public class_2520 method_10536(int i) { return list.remove(i); }

    public String method_68577(int i, String fallback) {
        return i >= 0 && i < size() ? list.get(i).method_68658().orElse(fallback) : fallback;
    }

    public Optional<class_2487> method_10602(int i) {
        return i >= 0 && i < size() && list.get(i) instanceof class_2487 c ? Optional.of(c) : Optional.empty();
    }

    public class_2487 method_68582(int i) {
        return method_10602(i).orElseGet(class_2487::new);
    }

    @Override
    public String toString() {
        // Separates elements with a comma and a space, unlike Minecraft's SNBT form, which has no
        // spaces.
        return list.toString();
    }
}
