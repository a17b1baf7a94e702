// Stand-in for Minecraft's SoundManager (intermediary class_1144): keeps the playing sounds; ticked sounds play until done, others for one tick.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_1144 {
    private final List<class_1113> playing = new ArrayList<>();

    /** The sound events each namespace's sounds.json lists. */
    private static final Map<String, JsonObject> EVENTS = new HashMap<>();

    public void method_4873(class_1113 sound) {
        check(sound.method_4775());
        playing.add(sound);
    }

    /** A sound event the client is to play: an event its namespace's sounds.json does not list is logged as missing. */
    public static void check(class_2960 id) {
        class_310 client = class_310.method_1551();
        if (client == null || id.method_12836().equals("minecraft")) return;
        JsonObject events = EVENTS.computeIfAbsent(id.method_12836(), ns -> {
            try (Reader in = client.method_1478().method_14486(class_2960.method_60655(ns, "sounds.json")).orElseThrow().method_43039()) {
                return JsonParser.parseReader(in).getAsJsonObject();
            } catch (Exception e) {
                return new JsonObject();
            }
        });
        if (!events.has(id.method_12832())) class_3300.missing(id.toString());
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
