package dev.jonas.skarrn.bestiary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.jonas.skarrn.TestGame;
import dev.jonas.skarrn.neo.Persist;

import host.Game;
import host.Receiver;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_2168;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3730;

import org.junit.jupiter.api.Test;

/** /suggestion posts the line to the endpoint -Dvaskars.suggestion.url names, here the host's receiver. */
class SuggestionTest {

    /** Ticks the game until the line was told, or five seconds have passed. */
    private static void await(Game game, List<String> told, String line) throws InterruptedException {
        for (int i = 0; i < 250 && !told.contains(line); i++) {
            Thread.sleep(20);
            game.tick();
        }
        assertEquals(line, told.getLast());
    }

    @Test
    void aSuggestionIsPostedToTheEndpointAndThanked() throws Exception {
        Game game = TestGame.get();
        Receiver box = game.suggestions;
        assertEquals(box.url, System.getProperty("vaskars.suggestion.url"));
        int n = box.received.size();
        game.command("suggestion  More\tice guards\nin the hall, please ");
        await(game, game.player.shown, "[chat] Suggestion sent. Thank you!");
        assertEquals(n + 1, box.received.size());
        JsonObject sent = JsonParser.parseString(box.received.getLast()).getAsJsonObject();
        assertEquals("More ice guards in the hall, please", sent.get("text").getAsString());
        assertEquals("1.0.0", sent.get("version").getAsString());
        assertEquals("en_us", sent.get("lang").getAsString());
    }

    /** Three to 240 characters, a minute between two of one sender, five a day; a failed send is given back. */
    @Test
    void theLimits() throws Exception {
        Game game = TestGame.get();
        Receiver box = game.suggestions;
        class_1297 someone = class_1299.field_6055.method_5883(game.world, class_3730.field_16471);
        List<String> told = new ArrayList<>();
        class_2168 source = new class_2168(m -> told.add(m.getString()), game.player.method_73189(), game.source().method_9210(),
                game.world, 0, "Someone", game.server, someone);
        game.commands.method_44252(source, "suggestion hi");
        game.commands.method_44252(source, "suggestion \u0001x\u0002");
        game.commands.method_44252(source, "suggestion " + "a".repeat(241));
        assertEquals(List.of("Too short.", "Too short.", "Too long: at most 240 characters."), told);

        box.status = 500;
        game.commands.method_44252(source, "suggestion This one is lost on the way");
        await(game, told, "The suggestion could not be sent.");
        box.status = 200;
        @SuppressWarnings("unchecked")
        Map<UUID, Long> last = (Map<UUID, Long>) field("LAST").get(null);
        for (int i = 1; i <= 5; i++) {
            told.clear();
            game.commands.method_44252(source, "suggestion Number " + i);
            await(game, told, "Suggestion sent. Thank you!");
            if (i == 1) {
                game.commands.method_44252(source, "suggestion Too soon");
                assertEquals("Wait 60 seconds.", told.getLast());
            }
            last.computeIfPresent(someone.method_5667(), (k, t) -> t - 60_000);
        }
        game.commands.method_44252(source, "suggestion Number 6");
        assertEquals("Enough suggestions for today.", told.getLast());
        assertTrue(box.received.getLast().contains("\"text\":\"Number 5\""));
    }

    /** After /suggestion never, the tips that point to the command stay away (muted only during the test). */
    @Test
    void neverMutesTheTips() {
        Game game = TestGame.get();
        class_2487 kept = Persist.of(game.player), before = kept.method_10553();
        Suggestion.won(game.player, class_2960.method_60655("bestiary", "ice_colossus"), class_2561.method_43470("The Ice Colossus"), game.player);
        assertTrue(game.player.shown.getLast().startsWith("[chat] You beat The Ice Colossus. Tell us what you think with /suggestion"));
        game.command("suggestion never");
        assertEquals("[chat] No more tips.", game.player.shown.getLast());
        int n = game.player.shown.size();
        Suggestion.won(game.player, class_2960.method_60655("bestiary", "sand_maw"), class_2561.method_43470("The Sand Maw"), game.player);
        assertEquals(n, game.player.shown.size());
        kept.method_10566("PlayerPersisted", before.method_68568("PlayerPersisted"));
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field f = Suggestion.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
