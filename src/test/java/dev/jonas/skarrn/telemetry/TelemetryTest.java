package dev.jonas.skarrn.telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.TestGame;

import host.Game;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;

/**
 * Statistics stay off until chosen; chosen in the client config they are counted and sent every period to the
 * endpoint of vaskars.telemetry.url (the host's receiver), and the config or the off switch stops them again.
 */
class TelemetryTest {

    @Test
    void offUntilChosenThenSentEachPeriodUntilSwitchedOff() throws Exception {
        Game game = TestGame.get();
        // the first start answered No: nothing was sent
        assertFalse(Telemetry.allowed());
        assertTrue(game.telemetry.received.isEmpty());

        System.setProperty("vaskars.telemetry.seconds", "1");
        statistics(game, true);
        await(Telemetry::allowed);
        await(() -> !game.telemetry.received.isEmpty());
        String body = game.telemetry.received.get(0);
        assertTrue(body.contains("\"intro.chose.settings\":1") && body.contains("\"launches\":1"), body);
        // the mod's version, looked up under its mod id
        assertTrue(body.contains("\"mods\":{\"skarrn\":\"" + FabricLoader.getInstance().getModContainer("bestiary").orElseThrow()
                .getMetadata().getVersion().getFriendlyString() + "\"}"), body);

        statistics(game, false);
        await(() -> !Telemetry.allowed());
        Telemetry.count("while.off");
        int sent = game.telemetry.received.size();
        Thread.sleep(2500);
        assertEquals(sent, game.telemetry.received.size());

        // the off switch keeps it off whatever the settings say
        System.setProperty("vaskars.telemetry.off", "true");
        try {
            statistics(game, true);
            Thread.sleep(2500);
            assertFalse(Telemetry.allowed());
            assertEquals(sent, game.telemetry.received.size());
        } finally {
            System.clearProperty("vaskars.telemetry.off");
            statistics(game, false);
            await(() -> !Telemetry.allowed());
        }

        // a minute played while off is not sent once it is on again
        game.tick(1300);
        statistics(game, true);
        await(Telemetry::allowed);
        Thread.sleep(2500);
        statistics(game, false);
        await(() -> !Telemetry.allowed());
        assertTrue(game.telemetry.received.stream().allMatch(b -> b.contains("\"playtime\":0")), game.telemetry.received::toString);
    }

    /** The statistics toggle of skarrn-client.toml, edited in the file as a player would; the game reloads it. */
    private static void statistics(Game game, boolean on) throws Exception {
        Path toml = game.runDir.resolve("config/skarrn-client.toml");
        Files.writeString(toml, Files.readString(toml).replace("statistics = " + !on, "statistics = " + on));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(done.getAsBoolean());
    }
}
