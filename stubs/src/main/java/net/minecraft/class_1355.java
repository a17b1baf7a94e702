// Stand-in for Minecraft's GoalSelector (intermediary class_1355): runs goals by priority, one owner per control.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class class_1355 {
    private final List<Entry> goals = new ArrayList<>();
    private final Map<class_1352.class_4134, Entry> owners = new EnumMap<>(class_1352.class_4134.class);

    private static final class Entry {
        final int priority;
        final class_1352 goal;
        boolean running;

        Entry(int priority, class_1352 goal) { this.priority = priority; this.goal = goal; }

        void stop() {
            if (running) { running = false; goal.method_6270(); }
        }
    }

    public void method_6277(int priority, class_1352 goal) {
        int i = 0;
        while (i < goals.size() && goals.get(i).priority <= priority) i++;
        goals.add(i, new Entry(priority, goal));
    }

    public void method_6275() {
        for (Entry e : goals) {
            if (e.running && !e.goal.method_6266()) {
                e.stop();
                owners.values().removeIf(o -> o == e);
            }
        }
        for (Entry e : goals) {
            if (e.running || !free(e) || !e.goal.method_6264()) continue;
            for (class_1352.class_4134 c : e.goal.controls) {
                Entry old = owners.put(c, e);
                if (old != null && old != e) {
                    old.stop();
                    owners.values().removeIf(o -> o == old);
                    owners.put(c, e);
                }
            }
            e.running = true;
            e.goal.method_6269();
        }
        // Every running goal ticks on each call and method_38846 is never read; in Minecraft only
        // goals answering true to it tick on the in-between ticks.
        for (Entry e : goals) if (e.running) e.goal.method_6268();
    }

    private boolean free(Entry e) {
        for (class_1352.class_4134 c : e.goal.controls) {
            Entry o = owners.get(c);
            // There is no canStop check; in Minecraft a running goal may refuse to be replaced.
            if (o != null && o != e && o.priority <= e.priority) return false;
        }
        return true;
    }
}
