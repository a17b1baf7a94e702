package dev.jonas.skarrn;

import host.Game;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * The game every job test plays in: the host's whole start (the mod's entry points, then one
 * world with one player), made once per test JVM (surefire gives each test class its own), since
 * the game's registries and Fabric's events are static. Its folder starts empty, as on a first
 * start.
 */
public final class TestGame {
    private static Game game;
    /** What the first start showed before the world was entered: the intro, then its statistics question. */
    public static final List<List<String>> FIRST_START = new ArrayList<>();

    private TestGame() {}

    public static synchronized Game get() {
        if (game == null) {
            Path dir = Path.of("target/test-run");
            try (Stream<Path> old = Files.exists(dir) ? Files.walk(dir) : Stream.empty()) {
                old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                game = new Game(dir);
                game.startClient();
                // A first start opens with the intro; it is passed as a player does who answers No.
                FIRST_START.add(game.screen());
                game.click("Skip");
                FIRST_START.add(game.screen());
                game.click("No");
                game.joinWorld();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (Exception e) {
                throw new IllegalStateException("the game did not start", e);
            }
        }
        return game;
    }
}
