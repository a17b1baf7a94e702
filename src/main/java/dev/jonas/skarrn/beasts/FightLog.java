package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.fml.loading.FMLPaths;
import dev.jonas.skarrn.neo.neoforge.common.NeoForge;
import dev.jonas.skarrn.neo.neoforge.event.entity.living.LivingDamageEvent;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1657;

/**
 * Fight logger — appends one CSV row per beast event to
 * {@code <game>/fightlogs/<name>-<yyyyMMdd-HHmmss>.csv}. One file per beast,
 * closed on its death or on a write error.
 *
 * <p>Off by default.
 */
public final class FightLog {
    private FightLog() {
    }

    /** Master switch. Off by default. */
    public static boolean on;
    /** One open writer per beast id. */
    private static final Map<Integer, Writer> OPEN = new HashMap<>();

    public static void init() {
        // Logs damage dealt to players by a beast, directly or through a projectile.
        NeoForge.EVENT_BUS.addListener((LivingDamageEvent.Post ev) -> {
            // Only hits on a class_1657 are logged, and only while the master switch is on.
            if (!on || !(ev.getEntity() instanceof class_1657 player)) {
                return;
            }
            // Rows go to the attacking Beast's file, so a player hit by several beasts shows up in
            // each of their logs.
            if (owner(ev.getSource()) instanceof Beast boss) {
                row(boss, "pdmg", player.method_5477().getString(), ev.getSource().method_5525(), f(ev.getNewDamage()),
                        f(player.method_6032()));
            }
        });
    }

    /** The Beast that caused the damage, or the Beast that dealt it directly, or null. */
    private static class_1309 owner(class_1282 src) {
        // method_5529 is checked first, so its Beast wins over the one from method_5526 when both
        // are Beasts.
        if (src.method_5529() instanceof Beast b) {
            return b;
        }
        if (src.method_5526() instanceof Beast b) {
            return b;
        }
        return null;
    }

    /** Fixed-point number as locale-free text for the CSV. */
    public static String f(double v) {
        // Locale.ROOT keeps '.' as the decimal mark, so no locale adds a comma to a CSV cell;
        // 19.96 becomes "20.0".
        return String.format(Locale.ROOT, "%.1f", v);
    }

    /** Append one event row for {@code beast}; callers pass booleans/formatted numbers or strings. */
    public static void row(Beast beast, String event, Object... fields) {
        // A beast failing method_5805 can open a new file only with a "death" row, but it can keep
        // writing to a file it already has.
        if (!on || beast.method_73183().method_8608() || !(beast.method_5805() || event.equals("death")
                || OPEN.containsKey(beast.method_5628()))) {
            return;
        }
        // HashMap stores nothing when open returns null, so a failed open is retried on the
        // beast's next row.
        Writer w = OPEN.computeIfAbsent(beast.method_5628(), id -> open(beast));
        if (w == null) {
            return;
        }
        StringBuilder line = new StringBuilder();
        // The five fixed values line up with the header's first five columns; extra fields fill
        // a..e.
        line.append(beast.method_73183().method_75260()).append(',').append(event).append(',')
                .append(beast.stateName(beast.state())).append(',').append(beast.phase()).append(',')
                .append(f(beast.method_6032()));
        for (Object v : fields) {
            // Commas inside a field become ';' so a field never shifts later columns; "a,b" is
            // written as "a;b".
            line.append(',').append(String.valueOf(v).replace(',', ';'));
        }
        try {
            w.write(line.append('\n').toString());
            // A death row ends the file, so a later row for the same beast starts a new file.
            if (event.equals("death")) {
                close(beast);
            }
        } catch (IOException e) {
            // After a write error the writer is dropped, and the next row tries a fresh file.
            close(beast);
        }
    }

    private static Writer open(Beast beast) {
        try {
            Path dir = FMLPaths.GAMEDIR.get().resolve("fightlogs");
            Files.createDirectories(dir);
            Path file = dir.resolve(beast.name() + "-"
                    + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss")) + ".csv");
            Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8);
            // The header is written once per file, before any row.
            w.write("tick,event,state,phase,hp,a,b,c,d,e\n");
            Beasts.LOG.info("fight log: {}", file);
            return w;
        } catch (IOException e) {
            Beasts.LOG.warn("fight log not opened", e);
            return null;
        }
    }

    /** Flush and close this beast's log (idempotent). */
    public static void close(Beast beast) {
        // The entry is removed before closing, so a second call finds nothing and does nothing.
        Writer w = OPEN.remove(beast.method_5628());
        if (w != null) {
            try {
                w.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Close every open log. */
    public static void closeAll() {
        // Close errors are ignored so one failing writer does not leave the rest open.
        for (Writer w : OPEN.values()) {
            try {
                w.close();
            } catch (IOException ignored) {
            }
        }
        OPEN.clear();
    }
}
