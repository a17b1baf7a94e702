/*
 * Checks the mod's resources in three ways. The first test walks through what players see and
 * expects no resource to be logged as missing. The second expects every registered entity type,
 * bestiary entry and sound to have its name, text and sounds.json entry. The third expects every
 * translation key the source uses to resolve in the loaded language. The mine helper narrows any
 * registry to entries in the bestiary namespace. Each test builds its own list of problems and
 * compares it with an empty collection, so one failure message shows all of them.
 */
package dev.jonas.skarrn;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.jonas.skarrn.bestiary.Bestiary;
import dev.jonas.skarrn.bestiary.BestiaryEntry;

import host.Game;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2477;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3300;
import net.minecraft.class_3730;
import net.minecraft.class_433;
import net.minecraft.class_435;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

/** The resources the jobs read are there, and each registered thing has its own. */
class ResourcesTest {
    /**
     * The drawn creatures stand around x = 2600, away from other tests' areas.
     */
    private static final int X = 2600;

    private static <T> List<T> mine(class_2378<T> registry) {
        return registry.method_10220().filter(v -> registry.method_10221(v).method_12836().equals("bestiary")).toList();
    }

    /** What the game logged as missing (other tests add abilities of their own under bestiary_test). */
    private static Set<String> missing() {
        // A sorted copy gives an ordered failure message and leaves the game's own set untouched.
        Set<String> out = new TreeSet<>(class_3300.MISSING);
        out.removeIf(id -> id.contains("bestiary_test"));
        return out;
    }

    @Test
    void theJobsPathsAskForNoMissingResource() {
        Game game = TestGame.get();
        game.command("tp " + X + " " + Game.SURFACE + " 0");
        // Each of the mod's entity types drawn beside the player, whole and then hurt.
        List<class_1297> shown = new ArrayList<>();
        for (class_1299<?> type : mine(class_7923.field_41177)) {
            // Made in the client world only, so these exist just for drawing.
            class_1297 e = type.method_5883(game.clientWorld, class_3730.field_16471);
            // A grid of 8 columns, 4 blocks apart. For example, the entity at index 9 goes to x =
            // X + 7, z = -12.
            e.method_5808(X + 3 + shown.size() % 8 * 4, Game.SURFACE, -16 + shown.size() / 8 * 4, 0, 0);
            game.clientWorld.method_53875(e);
            shown.add(e);
        }
        game.frame();
        // Drawn once whole; then health is set to 20% of method_6063 and drawn again so the hurt
        // state is asked for too.
        shown.forEach(e -> { if (e instanceof class_1309 l) l.method_6033(l.method_6063() * 0.2F); });
        game.frame();
        shown.forEach(class_1297::method_31472);
        // Each item held: its tooltip, and the power bar with its abilities; then the bestiary book.
        for (class_1792 item : mine(class_7923.field_41178)) {
            game.player.method_6122(class_1268.field_5808, new class_1799(item));
            // Each item in the main hand, with its tooltip and HUD drawn.
            game.tooltip();
            game.hud();
        }
        game.player.method_6122(class_1268.field_5808, new class_1799(SkarrnMod.BESTIARY.get()));
        game.use();
        game.screen();
        // The loading screen's picture and tip, and the pause menu's buttons.
        game.client.method_1507(new class_435(false));
        game.tick(3);
        game.screen();
        game.client.method_1507(new class_433(true));
        game.tick(3);
        game.screen();
        game.client.method_1507(null);
        // Empties the hand and closes the screen so later tests start clean.
        game.player.method_6122(class_1268.field_5808, class_1799.field_8037);
        assertEquals(Set.of(), missing());
    }

    @Test
    void everyRegisteredThingHasItsResources() throws IOException {
        Game game = TestGame.get();
        class_2477 lang = class_2477.method_10517();
        JsonObject sounds;
        // Reads bestiary's sounds.json through the client's resources; orElseThrow stops the test
        // if it is missing.
        try (Reader in = game.client.method_1478().method_14486(class_2960.method_60655("bestiary", "sounds.json")).orElseThrow().method_43039()) {
            sounds = JsonParser.parseReader(in).getAsJsonObject();
        }
        Set<class_1299<?>> inBook = new java.util.HashSet<>();
        // Every entity type that some bestiary entry names.
        Bestiary.all(game.world).forEach(h -> h.entry().type().ifPresent(inBook::add));
        List<String> wrong = new ArrayList<>();
        for (class_1299<?> type : mine(class_7923.field_41177)) {
            class_2960 id = class_7923.field_41177.method_10221(type);
            if (!lang.method_4678(type.method_5882())) wrong.add(id + ": no name");
            // A creature with a spawn egg is one the bestiary lists.
            boolean egg = class_7923.field_41178.method_63535(class_2960.method_60655("bestiary", id.method_12832() + "_spawn_egg")) != null;
            if (egg && !inBook.contains(type)) wrong.add(id + ": no bestiary entry");
        }
        for (var h : Bestiary.all(game.world)) {
            // Each bestiary entry needs both a title key and a text key.
            for (String part : List.of("title", "text")) if (!lang.method_4678(BestiaryEntry.key(h.id(), part))) wrong.add(h.id() + ": no " + part);
        }
        for (var sound : mine(class_7923.field_41172)) {
            // A sound's path must be a top-level key in sounds.json.
            if (!sounds.has(sound.comp_3319().method_12832())) wrong.add(sound.comp_3319() + ": not in sounds.json");
        }
        assertEquals(List.of(), wrong);
    }

    /** Literal keys in the compiled files' translatable texts, and the names of every item, block, effect and key binding of the mod. */
    @Test
    void everyTranslationKeyTheCodeUsesIsInEnUs() throws IOException {
        Game game = TestGame.get();
        Set<String> keys = new TreeSet<>();
        // Captures the string literal that is the first argument of any of the three methods.
        Pattern call = Pattern.compile("(?:method_43471|method_43469|method_4662)\\(\\s*\"([^\"]+)\"");
        // Relative to the test run's working directory, one level below the project root.
        Path src = Path.of("../src/main/java");
        try (Stream<Path> files = Files.walk(src)) {
            for (Path f : files.filter(p -> p.toString().endsWith(".java")).toList()) {
                String cls = src.relativize(f).toString().replace(".java", ".class");
                // Sources with no class on the test classpath are skipped, so only compiled code
                // counts.
                if (ResourcesTest.class.getClassLoader().getResource(cls) == null) continue; // not in the build
                Matcher m = call.matcher(Files.readString(f));
                while (m.find()) if (!m.group(1).endsWith(".")) keys.add(m.group(1));
            }
        }
        mine(class_7923.field_41178).forEach(i -> keys.add(i.method_7876()));
        mine(class_7923.field_41175).forEach(b -> keys.add(class_7923.field_41175.method_10221(b).method_42093("block")));
        mine(class_7923.field_41174).forEach(e -> keys.add(class_7923.field_41174.method_10221(e).method_42093("effect")));
        for (class_304 k : game.client.field_1690.field_1839) if (k.method_1431().contains("bestiary")) keys.add(k.method_1431());
        // Drops every key the language has; what remains has no translation.
        keys.removeIf(class_2477.method_10517()::method_4678);
        assertEquals(Set.of(), keys);
    }
}
