/*
 * Adds coarse environment facts to a JSON object as string properties. These are the operating
 * system family, the Java feature version, and the max heap and mod count as ranges. A yes flag is
 * added for each listed compatibility mod that is loaded. On the client it also adds the language
 * and render distance.
 */
package dev.jonas.skarrn.telemetry;

import com.google.gson.JsonObject;

import dev.jonas.skarrn.neo.fml.ModList;
import dev.jonas.skarrn.neo.fml.loading.FMLEnvironment;

import net.minecraft.class_310;

/** System facts only, gathered just before a send. Never a name, path, IP or id. */
final class Environment {

    private Environment() {
    }

    private static final String[] COMPAT = {"jei", "jade", "curios", "journeymap", "xaerominimap",
            "sodium", "embeddium", "iris", "oculus", "create", "ars_nouveau", "epicfight", "pehkui",
            "cloth_config", "emi", "rei"};

    static void fill(JsonObject s) {
        String os = System.getProperty("os.name", "").toLowerCase();
        // Any OS name containing neither win nor mac, including an empty one when the property is
        // missing, is reported as linux.
        s.addProperty("env.os", os.contains("win") ? "windows" : os.contains("mac") ? "mac" : "linux");
        s.addProperty("env.java", String.valueOf(Runtime.version().feature()));
        // this is the maximum heap, not the machine's RAM; only a bucket is sent
        long gb = Runtime.getRuntime().maxMemory() >> 30;
        s.addProperty("env.ram_gb", gb < 3 ? "<3" : gb < 5 ? "3-4" : gb < 9 ? "5-8"
                : gb < 17 ? "9-16" : "17+");
        int mods = ModList.get().size();
        // Example: 75 loaded mods land in 60-149.
        s.addProperty("env.mods", mods < 20 ? "<20" : mods < 60 ? "20-59"
                : mods < 150 ? "60-149" : "150+");

        for (String id : COMPAT) {
            if (ModList.get().isLoaded(id)) {
                s.addProperty("has." + id, "yes");
            }
        }

        // The client lookups sit in a nested class, so class_310 is touched only when running on
        // the client. Any failure there just leaves those two properties out.
        if (FMLEnvironment.dist.isClient()) {
            try {
                Client.fill(s);
            } catch (Throwable ignored) {
            }
        }
    }

    private static final class Client {
        static void fill(JsonObject s) {
            class_310 mc = class_310.method_1551();
            s.addProperty("env.lang", mc.field_1690.field_1883.toLowerCase());
            s.addProperty("env.render_distance",
                    String.valueOf(mc.field_1690.method_42503().method_41753()));
        }
    }
}
