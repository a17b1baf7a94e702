package dev.jonas.skarrn.client;

import dev.jonas.skarrn.SkarrnConfig;
import dev.jonas.skarrn.SkarrnSounds;
import dev.jonas.skarrn.entity.SkarrnEntity;
import dev.jonas.skarrn.neo.neoforge.client.event.ClientTickEvent;

import net.minecraft.class_1101;
import net.minecraft.class_1113;
import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;

/** Boss fight music: one of three themes, chosen by the phase of the nearest
 *  fighting boss, fading in and out as fights start and end. */
public final class BossMusic {
    private BossMusic() {}

    /** The theme now playing, kept so it can be faded out. */
    private static Track current;
    /** Which of the three is on, 0 for neither. */
    private static int playing;

    public static void tick(ClientTickEvent.Post e) {
        class_310 mc = class_310.method_1551();
        int want = 0;
        // Without a level and a player, or while the last check holds, no boss is sought and want
        // stays 0.
        if (mc.field_1687 != null && mc.field_1724 != null && !mc.method_1493()) {
            // The nearest fighting, living boss within 64 blocks picks the theme by its phase.
            double best = 64 * 64;
            for (class_1297 en : mc.field_1687.method_18112()) {
                if (en instanceof SkarrnEntity s && s.fighting() && !s.method_29504()
                        && s.method_5858(mc.field_1724) < best) {
                    best = s.method_5858(mc.field_1724);
                    // A phase outside 1 to 3 still picks a theme: 0 gives 1, 5 gives 3.
                    want = Math.max(1, Math.min(3, s.phase()));
                }
            }
        }
        if (mc.field_1687 == null || !SkarrnConfig.music()) want = 0;
        // Keep the last theme for a short while after no boss asks for one, so it does not cut out.
        if (want == 0 && playing != 0 && hold-- > 0) want = held; else if (want != 0) { hold = HOLD; held = want; }
        if (want != playing) {
            // The old track fades itself out; only the new one is kept.
            if (current != null) current.fadeOut();
            current = null;
            if (want > 0) {
                var ev = switch (want) {
                    case 1 -> SkarrnSounds.MUSIC_1.get();
                    case 2 -> SkarrnSounds.MUSIC_2.get();
                    default -> SkarrnSounds.MUSIC_3.get();
                };
                current = new Track(ev);
                // Played through the sound manager, which also ticks the track.
                mc.method_1483().method_4873(current);
            }
            playing = want;
        }
        // Vanilla music stays silent while a theme plays.
        if (current != null) mc.method_1538().method_4859();
    }

    /**
     * 60 client ticks, three seconds at the usual 20 per second.
     */
    private static final int HOLD = 60;
    private static int hold, held;

    /** A looping theme that fades in when started and fades out when told to. It plays
     *  in the music category, or in master when music is turned down to nothing. */
    private static final class Track extends class_1101 {
        /**
         * Rises 0.025 a tick, reaching full from 0.04 in 39 ticks; falls 1/60 a tick, reaching
         * silence from full in 60 ticks.
         */
        private float level = 0.04f;
        private boolean out;

        Track(class_3414 ev) {
            super(ev, class_310.method_1551().field_1690.method_1630(
                            class_3419.field_15253) > 0f
                    ? class_3419.field_15253 : class_3419.field_15247,
                    class_1113.method_43221());
            field_5446 = true;
            field_5451 = 0;
            // Relative to the listener and without attenuation, so it is heard anywhere.
            field_18936 = true;
            field_5440 = class_1113.class_1114.field_5478;
            field_5442 = level;
        }

        void fadeOut() {
            out = true;
        }

        @Override
        public void method_16896() {
            level = out ? level - 0.2f / 12 : Math.min(1f, level + 0.025f);
            // At zero the track stops itself and no longer sets its volume.
            if (level <= 0) { method_24876(); return; }
            field_5442 = level;
        }
    }
}
