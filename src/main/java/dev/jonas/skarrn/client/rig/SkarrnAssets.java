/*
 * Loads the rig and the animation in two phases. method_18789 reads and parses each file in its
 * own try block, so a broken animation does not block a new rig, and the reverse. method_18788
 * then copies into the static fields only the parts that parsed and increments the counter. Other
 * code reads the current state through the static getters.
 */
package dev.jonas.skarrn.client.rig;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.Reader;
import java.util.Optional;

import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_3695;
import net.minecraft.class_4080;

import org.slf4j.Logger;

/**
 * Rig und Animation der Skarrn, zur Laufzeit aus den Ressourcen geladen: Hotreload.
 * Schlaegt das Laden fehl, bleibt der vorige Stand.
 *
 * generation() erhoeht sich bei jedem Reload - der Renderer erkennt daran,
 * dass er sein Modell neu bauen muss.
 */
public final class SkarrnAssets extends class_4080<SkarrnAssets.Loaded> {

    private static final Logger LOG = LogUtils.getLogger();

    public static final class_2960 RIG = class_2960.method_60655("bestiary", "rigs/skarrn.json");
    public static final class_2960 ANIM = class_2960.method_60655("bestiary", "anims/skarrn.json");

    public record Loaded(RigDef rig, AnimSet anim) {}

    /**
     * Null until the first successful load, so rig() and anim() can return null.
     */
    private static volatile RigDef rig;
    private static volatile AnimSet anim;
    private static volatile int generation;

    public static RigDef rig() {
        return rig;
    }

    public static AnimSet anim() {
        return anim;
    }

    public static int generation() {
        return generation;
    }

    @Override
    protected Loaded method_18789(class_3300 manager, class_3695 profiler) {
        // Null here means "keep the current value" once the result is applied.
        RigDef rigDef = null;
        AnimSet animSet = null;
        try {
            JsonObject j = read(manager, RIG);
            if (j != null) rigDef = RigDef.parse(j);
        } catch (Exception e) {
            LOG.error("[skarrn] could not load {}, keeping the previous rig", RIG, e);
        }
        try {
            JsonObject j = read(manager, ANIM);
            if (j != null) animSet = AnimSet.parse(j, ANIM.toString());
        } catch (Exception e) {
            LOG.error("[skarrn] could not load {}, keeping the previous animation", ANIM, e);
        }
        return new Loaded(rigDef, animSet);
    }

    @Override
    protected void method_18788(Loaded loaded, class_3300 manager, class_3695 profiler) {
        // Only results that parsed replace the published state.
        if (loaded.rig != null) rig = loaded.rig;
        if (loaded.anim != null) anim = loaded.anim;

        // Runs on every apply, even when both loads failed, so the renderer also rebuilds from
        // unchanged data.
        generation++;
        LOG.info("[skarrn] rig: {} bones, animation drives {} bones",
                rig == null ? 0 : rig.bones.size(),
                anim == null ? 0 : anim.boneNames.size());
    }

    /**
     * Liest die Ressource als JSON-Objekt; fehlt sie, wird null geliefert.
     */
    private static JsonObject read(class_3300 manager, class_2960 loc) throws Exception {
        // A missing file is logged and gives null, which the caller treats like a failed parse,
        // but without an exception.
        Optional<class_3298> res = manager.method_14486(loc);
        if (res.isEmpty()) {
            LOG.error("[skarrn] missing {}", loc);
            return null;
        }
        try (Reader reader = res.get().method_43039()) {
            // A top level that is not an object throws here, and method_18789 catches it.
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
