/*
 * Discovers bestiary creatures while a player is near them and resyncs each player at login. Every
 * EVERY server ticks, each non-spectating player is checked against every entry that has an entity
 * type and is not yet known. A live entity of that type within the entry's radius triggers
 * Bestiary.discover and a telemetry record. On login the full known set is sent and advance is
 * rerun.
 */
package dev.jonas.skarrn.bestiary;

import dev.jonas.skarrn.neo.bus.api.SubscribeEvent;
import dev.jonas.skarrn.neo.fml.common.EventBusSubscriber;
import dev.jonas.skarrn.neo.neoforge.event.entity.player.PlayerEvent;
import dev.jonas.skarrn.neo.neoforge.event.tick.ServerTickEvent;
import dev.jonas.skarrn.telemetry.SkarrnTelemetry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_238;
import net.minecraft.class_3222;

/** Live discovery: poll for nearby bestiary creatures once a second. */
@EventBusSubscriber(modid = "bestiary")
public final class BestiaryTracker {

    private BestiaryTracker() {}

    /**
     * 20 ticks is one second at the normal tick rate.
     */
    private static final int EVERY = 20;

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post e) {
        if (e.getServer().method_3780() % EVERY != 0) {
            return;
        }
        // Entries are read once from the first non-spectating player's level and reused for every
        // player in this tick.
        List<Bestiary.Holder> entries = null;
        for (class_3222 player : e.getServer().method_3760().method_14571()) {
            if (player.method_7325()) {
                continue;
            }
            if (entries == null) {
                entries = Bestiary.all(player.method_51469());
            }
            if (entries.isEmpty()) {
                // This return ends the whole tick, not just this player's check.
                return; // no entries registered
            }
            for (Bestiary.Holder h : entries) {
                if (h.entry().type().isEmpty()) {
                    continue;
                }
                // The known check runs first, so the entity scan in near is skipped for entries
                // already discovered.
                if (Bestiary.known(player).contains(h.id()) || !near(player, h)) {
                    continue;
                }
                Bestiary.discover(player, h.id());
                SkarrnTelemetry.discovered(h.id());
            }
        }
    }

    private static boolean near(class_3222 player, Bestiary.Holder h) {
        // The player's box is grown by radius on every side, so the search area is a box, not a
        // sphere. A radius of 24 adds 24 blocks in each direction.
        class_238 box = player.method_5829().method_1014(h.entry().radius());
        // The scan excludes the player and matches only living entities of exactly the entry's
        // type.
        List<class_1297> found = player.method_51469().method_8333(player,
                box,
                en -> en.method_5864() == h.entry().type().orElse(null) && en.method_5805());
        return !found.isEmpty();
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent e) {
        if (e.getEntity() instanceof class_3222 player) {
            // A copy of the set is sent with full=true, so the client replaces whatever it held.
            BestiaryPayload.send(player, new ArrayList<>(Bestiary.known(player)), true);
            // Re-check every deed for the known set, so ones still owed are granted;
            // awarding an already completed criterion changes nothing.
            Bestiary.advance(player, Bestiary.known(player));
        }
    }
}
