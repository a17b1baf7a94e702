package dev.jonas.skarrn.beasts;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** The part a boss plays in a conversation: meeting each player once, the answer window after it,
 * and a cooldown on barks. */
public final class BossVoice {
    private final class_1309 who;
    private final String name;
    /**
     * Never cleared, so each player is met at most once per BossVoice.
     */
    private final Set<UUID> met = new HashSet<>();
    private final Set<UUID> waiting = new HashSet<>();
    /** The question ids already heard, per player. */
    private final Map<UUID, Set<Integer>> asked = new HashMap<>();
    /** Ticks left in the answer window. */
    public int parley;
    /**
     * Starts at -1000 so the first bark passes the 300-tick check. At field_6012 = 0, for example,
     * 0 - (-1000) = 1000.
     */
    private int barkAt = -1000;
    private boolean low;
    boolean mute;

    /** Sight range for meeting a player, and the answer window in ticks. */
    public static final double MEET_R = 20.0;
    public static final int PARLEY = 200;

    public BossVoice(final class_1309 who, final String name) {
        this.who = who;
        this.name = name;
    }

    /** Opens the conversation with a player the boss has not met yet and starts the answer window. */
    public void meet(final class_1657 player) {
        // The player is added to met before VOICE.meet is called, so they count as met even when
        // it returns false.
        if (Hooks.VOICE == null || !(player instanceof class_3222 sp) || !met.add(player.method_5667()))
            return;
        if (!Hooks.VOICE.meet(sp, (class_1308) who, name)) return;
        // parley is shared by all players, so a new meeting restarts the window for everyone still
        // waiting.
        parley = PARLEY;
        waiting.add(player.method_5667());
    }

    /** Every tenth tick, meets the nearest unmet player that can see the boss. */
    public void look(final class_3218 level) {
        // The search runs only on ticks where field_6012 is a multiple of 10.
        if (who.field_6012 % 10 != 0 || Hooks.VOICE == null || !who.method_5805()) return;
        final var p = level.method_8604(who.method_23317(), who.method_23318(), who.method_23321(),
            MEET_R, e -> e instanceof class_1657 q && !q.method_68878() && !q.method_7325()
                && !met.contains(q.method_5667()) && q.method_6057(who));
        if (p != null) meet(p);
    }

    /** A player who strikes before being met still gets the opening line, but no answer window. */
    public void struck(final class_1282 src) {
        if (who.method_73183().method_8608()
            || !(src.method_5529() instanceof class_3222 sp)
            || sp.method_68878() || met.contains(sp.method_5667())) return;
        meet(sp);
        parley = 0; // no answer window opens
        waiting.remove(sp.method_5667());
    }

    /** Reopens the conversation with a player and starts a new answer window. */
    public void again(final class_1657 player) {
        if (!(Hooks.VOICE instanceof BossTalk talk) || !(player instanceof class_3222 sp)) return;
        talk.again(sp, (class_1308) who, name);
        parley = PARLEY;
        waiting.add(player.method_5667());
    }

    /** Whether this player's answer window is still open. */
    public boolean waitingOn(final class_1657 player) {
        return parley > 0 && waiting.contains(player.method_5667());
    }

    /** A player's answer: ASK and WHY continue the talk while the window is open; anything else ends it. */
    public void answer(final class_1657 player, final int kind) {
        if (Hooks.VOICE == null || !(player instanceof class_3222 sp)) return;
        // Kinds 3 and 5 are ASK and WHY. They continue the talk only for a player still in
        // waiting, and they restart the shared window.
        if (Hooks.VOICE instanceof BossTalk talk && (kind == 3 || kind == 5)
            && waiting.contains(player.method_5667())) {
            parley = PARLEY;
            talk.talk(sp, (class_1308) who, name, kind, asked.computeIfAbsent(player.method_5667(), k -> new HashSet<>()));
            return;
        }
        // Any other kind forgets the questions this player has heard.
        asked.remove(player.method_5667());
        // This closes the window for every waiting player. Those others stay in waiting, but
        // waitForAnswer returns early, so they never get the FIGHT answer.
        parley = 0;
        waiting.remove(player.method_5667());
        // An answer of 0 just closes the conversation.
        if (kind >= 1) Hooks.VOICE.answer(sp, (class_1308) who, name, kind);
    }

    /** Shouts one of the variants of a line, at most once every 300 ticks. */
    @SuppressWarnings("SameParameterValue")
    void bark(final String key, final int n) {
        if (who.field_6012 - barkAt < 300) return;
        barkAt = who.field_6012;
        // n below 1 counts as 1. r ranges from 0 to n-1 and selects key, key2, and so on up to key
        // + n.
        final var r = who.method_59922().method_43048(Math.max(1, n));
        shout(key + (r == 0 ? "" : String.valueOf(r + 1)));
    }

    /** Said once, when the boss runs low. */
    void low() {
        if (low) return;
        low = true;
        barkAt = -1000; // skip the bark cooldown
        bark("low", 1);
    }

    /** Counts down the answer window; when it runs out, every waiting player is answered with FIGHT. */
    public void waitForAnswer() {
        // This acts only on the call that takes parley from 1 to 0. With PARLEY = 200, that is the
        // 200th call.
        if (parley <= 0 || --parley > 0) return;
        if (Hooks.VOICE != null && who.method_73183() instanceof class_3218 level) {
            for (final var id : waiting) {
                if (level.method_18470(id) instanceof class_3222 sp)
                    Hooks.VOICE.answer(sp, (class_1308) who, name, 1);
            }
        }
        waiting.clear();
    }

    void shout(final String key) {}
}
