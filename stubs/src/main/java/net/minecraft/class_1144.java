// Stand-in for Minecraft's SoundManager (intermediary class_1144): keeps the playing sounds; ticked sounds play until done, others for one tick.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1144 {
    private final List<class_1113> playing = new ArrayList<>();

    public void method_4873(class_1113 sound) {
        playing.add(sound);
    }

    public boolean method_4877(class_1113 sound) {
        return playing.contains(sound);
    }

    public void method_4870(class_1113 sound) {
        playing.remove(sound);
    }

    public void method_4881() {
        playing.clear();
    }

    /** One client tick: ticked sounds tick and drop out when done; repeating ones stay; the others have played out. */
    public void tick(boolean paused) {
        if (paused) return;
        for (class_1113 s : List.copyOf(playing)) {
            if (s instanceof class_1117 t && !t.method_4793()) t.method_16896();
            boolean stays = s instanceof class_1117 t ? !t.method_4793() : s instanceof class_1102 a && a.field_5446;
            if (!stays) playing.remove(s);
        }
    }
}
