// Stand-in for Minecraft's PlayerInventory (intermediary class_1661): 36 main slots and a selected hotbar slot.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1661 implements class_1263 {
    public final class_1657 field_7546;
    private final List<class_1799> main = new ArrayList<>(Collections.nCopies(36, class_1799.field_8037));
    private int selected;

    public class_1661(class_1657 player) { this.field_7546 = player; }

    public List<class_1799> method_67533() { return main; }
    public int method_67532() { return selected; }
    public void method_61496(int slot) { if (slot >= 0 && slot < 9) selected = slot; }
    public class_1799 method_7391() { return main.get(selected); }

    /**
     * Counts only the 36 main slots, while Minecraft's PlayerInventory also counts its armor and
     * offhand slots.
     */
    @Override public int method_5439() { return main.size(); }
    @Override public class_1799 method_5438(int slot) { return main.get(slot); }
    @Override public void method_5447(int slot, class_1799 stack) { main.set(slot, stack); }
    @Override public boolean method_5442() { return main.stream().allMatch(class_1799::method_7960); }
    @Override public class_1799 method_5434(int slot, int amount) { return main.get(slot).method_7971(amount); }
    @Override public class_1799 method_5441(int slot) { class_1799 s = main.get(slot); main.set(slot, class_1799.field_8037); return s; }
    @Override public void method_5431() { }

    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        for (int i = 0; i < main.size(); i++) {
            class_1799 s = main.get(i);
            // Merging scans from slot 0; Minecraft first tries the selected hotbar slot and the
            // offhand.
            if (!s.method_7960() && class_1799.method_31577(s, stack) && s.method_7947() < s.method_7914()) {
                int moved = Math.min(stack.method_7947(), s.method_7914() - s.method_7947());
                s.method_7933(moved);
                stack.method_7934(moved);
                if (stack.method_7960()) return true;
            }
        }
        for (int i = 0; i < main.size(); i++) {
            if (main.get(i).method_7960()) {
                main.set(i, stack.method_7972());
                stack.method_7939(0);
                return true;
            }
        }
        return false;
    }
}
