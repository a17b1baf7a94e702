package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.beasts.Beast;
import dev.jonas.skarrn.beasts.DeepMother;
import dev.jonas.skarrn.beasts.EmberHeart;
import dev.jonas.skarrn.beasts.SandMaw;
import dev.jonas.skarrn.beasts.TrapCrown;
import dev.jonas.skarrn.neo.api.distmarker.Dist;
import dev.jonas.skarrn.neo.bus.api.SubscribeEvent;
import dev.jonas.skarrn.neo.fml.common.EventBusSubscriber;
import dev.jonas.skarrn.neo.neoforge.client.event.ClientTickEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.SelectMusicEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.class_1101;
import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_7923;

/**
 * Plays a boss theme while a hunting or recently hurt boss is near the player, following
 * the nearest one and its phase. Bosses with cues get an opening cue before the theme, a
 * phase cue on a phase change, a hit cue on accented states, and a win or lose cue when the
 * boss or the player dies.
 */
@EventBusSubscriber(modid = "bestiary", value = Dist.CLIENT)
public final class BossMusic {

    private BossMusic() { }

    /**
     * Per boss, the ticks from the opening cue and from a phase cue until the theme loop
     * starts, and the boss states that play a hit cue.
     */
    private record Cues(int open, int phase, Set<Integer> hits) {}

    /**
     * Keys are the base names from themeOf, and times are in ticks. For example, ice_colossus
     * starts its loop 144 ticks (7.2 s) after the open cue. A boss missing here plays its theme
     * with no cues.
     */
    private static final Map<String, Cues> CUED = Map.of(
        "ice_colossus", new Cues(144, 72, Set.of(7, 9)),
        "sand_maw", new Cues(104, 52, Set.of(4, 9)),
        "ember_heart", new Cues(128, 64, Set.of(3)),
        "deep_mother", new Cues(114, 57, Set.of(12, 7)),
        "trap_crown", new Cues(104, 52, Set.of(5, 11)));

    /** A looping theme without distance falloff that fades in and can be faded out. */
    private static final class Track extends class_1101 {

        /**
         * Starts at a quarter volume and gains 0.1 per tick, so it reaches full volume after 8
         * ticks.
         */
        private float level = 0.25f;
        private float step;
        private int out;

        Track(String name, class_3419 src) {
            super(class_3414.method_47908(BossMusic.music(name)), src,
                class_1113.method_43221());
            field_5446 = true;
            field_5451 = 0;
            field_18936 = true;
            field_5440 = class_1113.class_1114.field_5478;
            field_5442 = level;
        }

        void fadeOut(int ticks) {
            // At least one tick, so step never divides by zero. The current level is spread
            // evenly, e.g. level 1 over 20 ticks gives 0.05 per tick.
            out = Math.max(1, ticks);
            step = level / out;
        }

        @Override
        public void method_16896() {
            if (out > 0) {
                level -= step;
                if (--out == 0 || level <= 0) {
                    method_24876();
                    return;
                }
            } else {
                level = Math.min(1f, level + 0.1f);    // fade in
            }
            field_5442 = level;
        }
    }

    private static boolean fought(class_1297 e) {
        Long t = HURT.get(e.method_5628());
        return t != null && e.method_73183().method_75260() - t < 600;    // hurt within the last 30 seconds
    }

    /** The theme for a foe, with the suffix of its phase, or null if it is not in a fight. */
    @Nullable
    private static String themeOf(class_1297 e) {
        if (!e.method_5805()) return null;
        int phase;
        String base;
        // SandMaw gets its own branch because the scan in tick admits it beside Beast.
        if (e instanceof SandMaw maw) {
            if (!maw.hunting() && !fought(e)) return null;
            phase = maw.phase();
            base = "sand_maw";
        } else if (e instanceof Beast b) {
            if (!b.hunting() && !fought(e)) return null;
            phase = b.phase();
            String id = class_7923.field_41177.method_10221(e.method_5864()).method_12832();
            // Only these four Beast kinds have a theme, and any other Beast plays nothing. The
            // colossus is matched by its registry id path.
            base = e instanceof DeepMother ? "deep_mother"
                : e instanceof EmberHeart ? "ember_heart"
                : e instanceof TrapCrown ? "trap_crown"
                : id.equals("ice_colossus") ? "ice_colossus" : null;
            if (base == null) return null;
        } else return null;
        // Phase 3 and above share _p3, while phases 0 and 1 use the bare theme. For example,
        // ember_heart at phase 4 gives "ember_heart_p3".
        return base + (phase >= 3 ? "_p3" : phase == 2 ? "_p2" : "");
    }

    private static String baseOf(String theme) {
        // Recovers the base name. This assumes no base name itself contains "_p2" or "_p3".
        return theme.replace("_p3", "").replace("_p2", "");
    }

    private static @Nullable Track loop;
    private static @Nullable String theme;
    // The boss of the current fight, for its cue names.
    private static @Nullable String base;
    // The theme awaiting its cue: {@code pending} ticks, then it starts as the loop.
    private static @Nullable String pendingTheme;
    /**
     * A value of -1 means none for pending, foe and lastState. quiet counts scans in a row that
     * found no fight.
     */
    private static int quiet, pending = -1, foe = -1, lastState = -1;
    private static boolean playerDown;
    // Entity id -> game time it was last seen hurt.
    private static final Map<Integer, Long> HURT = new HashMap<>();

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        class_310 mc = class_310.method_1551();
        // Without a world or player, everything ends with no cue and all fight state is cleared.
        if (mc.field_1687 == null || mc.field_1724 == null) { end(mc, null); return; }
        if (mc.method_1493()) return;    // a paused game does not advance the music
        Cues cues = base == null ? null : CUED.get(base);
        // Player death ends the theme, with the lose cue if the boss has cues.
        boolean hp = mc.field_1724.method_29504();
        // Compared with the previous tick, so the lose cue plays once per death rather than every
        // tick while dead. cues is read before end clears base.
        if (hp && !playerDown && theme != null) end(mc, cues != null ? "lose" : null);
        playerDown = hp;
        if (hp) return;                                // while the player is down nothing else is cued
        // foe is an entity id. If that entity is no longer loaded, the lookup gives null and no
        // win cue plays.
        var foeEntity = foe < 0 ? null : mc.field_1687.method_8469(foe);
        if (theme != null && foeEntity instanceof class_1309 le && le.method_29504()) {
            end(mc, cues != null ? "win" : null);          // the foe died: the 'win' case
            return;
        }
        // A hit cue plays when the foe enters one of its accented states.
        int st = foeEntity instanceof Beast fb ? fb.state()
            : foeEntity instanceof SandMaw sm ? sm.state() : -1;
        // Plays only on entering the state, so a boss that stays in it does not repeat the cue.
        if (cues != null && st != lastState && cues.hits().contains(st)) cue(mc, "hit");
        lastState = st;
        // The countdown runs every tick, ahead of the ten-tick scan, so cue lengths stay exact in
        // ticks.
        if (pending > 0 && --pending == 0 && pendingTheme != null) start(mc, pendingTheme);
        if (mc.field_1687.method_75260() % 10 != 0) return;
        String want = null;
        double best = Double.MAX_VALUE;
        int nearest = -1;
        for (var e : mc.field_1687.method_8333(null, mc.field_1724.method_5829().method_1014(56),
            x -> x instanceof Beast || x instanceof SandMaw)) {
            // A hurt boss counts as fought for 600 ticks, even when it is not hunting.
            if (e instanceof class_1309 le && le.field_6235 > 0) HURT.put(e.method_5628(), mc.field_1687.method_75260());
            String t = themeOf(e);
            if (t == null) continue;
            double d = e.method_5858(mc.field_1724);
            if (d < best) { best = d; want = t; nearest = e.method_5628(); }
        }
        if (want != null) quiet = 0;
        else if (++quiet < 8) return;                  // a brief gap must not drop the theme
        if (want == null) { end(mc, null); return; }
        foe = nearest;
        String now = pending > 0 ? pendingTheme : theme;
        // The same theme, still pending or still playing, is left alone. A loop that has stopped
        // playing is started again.
        if (want.equals(now) && (pending > 0 || loop != null && mc.method_1483().method_4877(loop))) return;
        // A new boss plays its opening cue before the theme; the same boss plays its phase cue.
        String b = baseOf(want);
        Cues c2 = CUED.get(b);
        // A new boss, or no theme before, opens. The same boss in a new phase takes the phase cue.
        boolean open = theme == null || !b.equals(base);
        base = b; theme = want;
        mc.method_1538().method_4859();            // stop the vanilla music
        // The old track fades out rather than stopping at once.
        if (loop != null) loop.fadeOut(c2 == null ? 40 : open ? 20 : 30);
        loop = null;
        if (c2 == null) { start(mc, want); return; }
        cue(mc, open ? "open" : "phase");
        pendingTheme = want;
        pending = open ? c2.open() : c2.phase();
    }

    /** Music while its volume is up, otherwise the record channel. */
    private static class_3419 source(class_310 mc) {
        return mc.field_1690.method_1630(class_3419.field_15253) > 0
            ? class_3419.field_15253 : class_3419.field_15247;
    }

    private static class_2960 music(String name) {
        return class_2960.method_60655("bestiary", "music." + name);
    }

    private static void start(class_310 mc, String t) {
        pending = -1; pendingTheme = null;
        loop = new Track(t, source(mc));
        mc.method_1483().method_4873(loop);
    }

    private static void cue(class_310 mc, String name) {
        // The sound id is the boss base plus the cue name, e.g. "bestiary:music.sand_maw_hit".
        if (base == null) return;
        float volume = name.equals("hit") ? 0.7f : 1f;
        mc.method_1483().method_4873(new class_1109(
            music(base + "_" + name), source(mc), volume, 1f,
            class_1113.method_43221(), false, 0,
            class_1113.class_1114.field_5478, 0, 0, 0, true));
    }

    private static void end(class_310 mc, @Nullable String winOrLose) {
        if (winOrLose != null) cue(mc, winOrLose);
        // The fade is shorter under a win or lose cue, at 15 ticks against 60.
        if (loop != null) loop.fadeOut(winOrLose != null ? 15 : 60);
        loop = null;
        theme = null;
        base = null;
        pending = -1; pendingTheme = null;
        // quiet, playerDown and HURT carry over into the next fight.
        foe = -1; lastState = -1;
    }

    /** No vanilla music plays while a boss theme is active. */
    @SubscribeEvent
    public static void music(SelectMusicEvent e) {
        if (theme != null || loop != null) e.setMusic(null);
    }
}
