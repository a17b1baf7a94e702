/*
 * Keeps each player's set of discovered bestiary ids as a saved attachment and turns a first
 * discovery into a client update, a chat line, two sounds and advancement awards. discover is the
 * entry point: it adds the id to the set returned by known, sends a BestiaryPayload carrying only
 * that id, then calls advance. advance awards the per-entry advancement, then the every_creature
 * advancement once all entries with an entity type are known, and then each land advancement whose
 * LANDS list is fully known. all reads the entry registry from a level and returns sorted Holders,
 * which advance and other callers use.
 */
package dev.jonas.skarrn.bestiary;

import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.neoforge.attachment.Attach;
import dev.jonas.skarrn.neo.neoforge.attachment.AttachmentType;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;
import dev.jonas.skarrn.neo.neoforge.registries.NeoForgeRegistries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.class_1657;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4538;
import net.minecraft.class_5321;
import net.minecraft.class_8779;

import org.jetbrains.annotations.Nullable;

/** Server side: discovered-entry persistence + discovery notifications. */
public final class Bestiary {

    private Bestiary() {}

    /**
     * Attachment types registered under the "bestiary" id; register below hands this register to
     * the event bus, and KNOWN is resolved through it.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "bestiary");

    /**
     * The default is an empty HashSet, and the set is saved as a list of ids. On load each id goes
     * through renamed into a new HashSet, so old and new forms of one id collapse into one entry.
     * For example, skarrn:fennec and bestiary:fennec both become bestiary:fennec. copyOnDeath is
     * set on the type, so discoveries carry over respawn.
     */
    public static final Supplier<AttachmentType<Set<class_2960>>> KNOWN = ATTACHMENTS.register(
            "bestiary",
            () -> AttachmentType.<Set<class_2960>>builder(() -> new HashSet<>())
                    .serialize(
                            class_2960.field_25139
                                    .listOf()
                                    .xmap(
                                            l -> new HashSet<class_2960>(
                                                    l.stream().map(Bestiary::renamed).toList()),
                                            List::copyOf))
                    .copyOnDeath()
                    .build());

    /**
     * Must be called with the bus so the KNOWN attachment type exists before any player data is
     * read.
     */
    public static void register(IEventBus bus) {
        ATTACHMENTS.register(bus);
    }

    // Ids saved under the old "skarrn" namespace are moved to "bestiary" on load.
    private static class_2960 renamed(class_2960 id) {
        // For example, skarrn:oryx becomes bestiary:oryx with the same path, and an id in any
        // other namespace is returned unchanged.
        return id.method_12836().equals("skarrn") ? class_2960.method_60655("bestiary", id.method_12832()) : id;
    }

    /**
     * Returns the attachment's set itself; discover adds to it in place before storing it back.
     */
    public static Set<class_2960> known(class_1657 player) {
        return Attach.get(player, KNOWN.get());
    }

    /** Records a discovery; true only the first time (fires the found signal). */
    public static boolean discover(class_3222 player, class_2960 id) {
        Set<class_2960> known = known(player);
        // A repeat id leaves the set unchanged, and the method returns with no packet, message,
        // sound or award.
        if (!known.add(id)) {
            return false;
        }
        Attach.set(player, KNOWN.get(), known);
        // full is false, so the client adds this id rather than replacing its set.
        BestiaryPayload.send(player, List.of(id), false);
        // The message key gets the entry's title key as its argument, for example
        // bestiary.bestiary.fennec.title for bestiary:fennec.
        player.method_7353(class_2561.method_43469(
                "gui.skarrn.bestiary.found",
                class_2561.method_43471(BestiaryEntry.key(id, "title"))), true);
        V11.notify(player, class_3417.field_15195, class_3419.field_15248, 0.7F, 1.0F);
        V11.notify(player, class_3417.field_26980, class_3419.field_15248, 0.5F, 0.8F);
        // Only the new id is passed, so only its found/ advancement is awarded, along with the
        // whole-book and land checks.
        advance(player, List.of(id));
        return true;
    }

    /** Tallies the bestiary deeds: one per discovery, the whole book, each land. */
    public static void advance(class_3222 player, Collection<class_2960> ids) {
        for (class_2960 id : ids) {
            // Only the id's path is kept, so bestiary:jerboa is awarded as bestiary:found/jerboa.
            award(player, class_2960.method_60655("bestiary", "found/" + id.method_12832()));
        }
        Set<class_2960> known = known(player);
        List<Holder> entries = all(player.method_51469());
        // every starts false for an empty registry, so every_creature is never granted with no
        // entries. Entries without an entity type are skipped below, because they can never be
        // discovered by the tracker.
        boolean every = !entries.isEmpty();
        for (Holder h : entries) {
            if (h.entry().type().isPresent() && !known.contains(h.id())) {
                every = false;
            }
        }
        if (every) {
            award(player, class_2960.method_60655("bestiary", "every_creature"));
        }
        // Land creature names are paths in the bestiary namespace. "cold" needs frost_wolf,
        // frostling and glacier_warden all known before land/cold is granted.
        LANDS.forEach((land, kinds) -> {
            if (kinds.stream().allMatch(
                    k -> known.contains(class_2960.method_60655("bestiary", k)))) {
                grant(player, "land/" + land);
            }
        });
    }

    // The creatures keyed to each land; knowing all of a land's creatures grants its deed.
    private static final Map<String, List<String>> LANDS = Map.of(
            "desert", List.of(
                    "fennec", "jerboa", "oryx", "camel_spider", "deathstalker", "horned_viper", "lappet_vulture",
                    "dung_beetle"),
            "cold", List.of("frost_wolf", "frostling", "glacier_warden"),
            "cinderwaste", List.of(
                    "ash_hen", "fire_beetle", "lava_lizard", "glow_newt", "cinder_iguana", "bombardier", "slagback"),
            "rotmire", List.of(
                    "bog_toad", "bloat_toad", "mire_adder", "vine_viper", "moss_python", "moor_dragonfly", "wisp",
                    "nix"));

    /** Awards the bestiary advancement at the given path. */
    public static void grant(class_3222 player, String path) {
        award(player, class_2960.method_60655("bestiary", path));
    }

    private static void award(class_3222 player, class_2960 id) {
        // Looks the advancement up by id on the server. An id with no advancement gives null and
        // is silently skipped.
        class_8779 adv = player.method_51469().method_8503().method_3851().method_12896(id);
        if (adv != null) {
            // Completes the criterion named "found", so each bestiary advancement must define a
            // criterion with that name.
            player.method_14236().method_12878(adv, "found");
        }
    }

    /**
     * Pairs an entry's registry id with its decoded data.
     */
    public record Holder(class_2960 id, BestiaryEntry entry) {}

    /** Every registered entry, sorted by order and then id; empty without a level or registry. */
    public static List<Holder> all(@Nullable class_4538 level) {
        if (level == null) {
            return List.of();
        }
        // A level whose registries lack the bestiary registry yields an empty list, the same as a
        // null level.
        class_2378<BestiaryEntry> reg = level.method_30349()
                .method_46759(BestiaryEntry.REGISTRY)
                .orElse(null);
        if (reg == null) {
            return List.of();
        }
        List<Holder> out = new ArrayList<>();
        for (Map.Entry<class_5321<BestiaryEntry>, BestiaryEntry> e : reg.method_29722()) {
            out.add(new Holder(e.getKey().method_29177(), e.getValue()));
        }
        // Sorted by order ascending, with ties broken by the id string. With order 0 for both,
        // bestiary:jerboa sorts before bestiary:oryx, and any entry with order -1 comes first.
        out.sort(Comparator.<Holder>comparingInt(h -> h.entry().order())
                .thenComparing(h -> h.id().toString()));
        return out;
    }
}
