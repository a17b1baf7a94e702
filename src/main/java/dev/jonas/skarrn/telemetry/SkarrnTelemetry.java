/*
 * Joins the shared Telemetry under the name skarrn and feeds it two kinds of events. One is a
 * counter for each player death whose source entity is a SkarrnEntity. The other is a discovery
 * counter per entry, plus a once-per-install first marker.
 */
package dev.jonas.skarrn.telemetry;

import dev.jonas.skarrn.entity.SkarrnEntity;
import dev.jonas.skarrn.neo.neoforge.common.NeoForge;
import dev.jonas.skarrn.neo.neoforge.event.entity.living.LivingDeathEvent;

import net.minecraft.class_2960;
import net.minecraft.class_3222;

/** Bestiary-only signals. Opt-in, never reads a save. */
public final class SkarrnTelemetry {

    private SkarrnTelemetry() {
    }

    public static void register() {
        Telemetry.join("skarrn");

        NeoForge.EVENT_BUS.addListener((LivingDeathEvent e) -> {
            if (e.getEntity() instanceof class_3222
                    && e.getSource().method_5529() instanceof SkarrnEntity) {
                Telemetry.count("skarrn.player_killed_by_boss");
            }
        });
    }

    public static void discovered(class_2960 entry) {
        Telemetry.first("skarrn.entry");
        // only the path goes into the counter key, with unusual characters replaced
        Telemetry.count("skarrn.entry_discovered."
                + entry.method_12832().replaceAll("[^a-z0-9_.]", "_"));
    }
}
