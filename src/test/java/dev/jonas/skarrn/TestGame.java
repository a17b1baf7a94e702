package dev.jonas.skarrn;

import host.Game;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * The game every job test plays in: the host's whole start (the mod's entry points, then one
 * world with one player), made once per test run, since the game's registries and Fabric's
 * events are static. Its folder starts empty, as on a first start.
 */
public final class TestGame {
    private static Game game;

    private TestGame() {}

    public static synchronized Game get() {
        if (game == null) {
            Path dir = Path.of("target/test-run");
            try (Stream<Path> old = Files.exists(dir) ? Files.walk(dir) : Stream.empty()) {
                old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                game = Game.start(dir);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (Exception e) {
                throw new IllegalStateException("the game did not start", e);
            }
        }
        return game;
    }
}
