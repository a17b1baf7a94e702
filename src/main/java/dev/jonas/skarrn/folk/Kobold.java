/*
 * Defines a hostile creature that builds a hoard of item stacks, taking them from nearby players
 * and from loose items on the ground, and drops the hoard when it dies. The per-update method runs
 * only on the server and counts down the fleeing and snatch-cooldown timers. It also forces flight
 * at low health and drives the knock sequence. The goals read these same fields: FleeGoal runs
 * while fleeing is positive, SnatchGoal and PickUpOreGoal stop while it is positive, and both
 * refuse to start once the hoard holds six entries. Two synced integers record when the last knock
 * and snatch began, so knockTime and snatchTime can report the elapsed time. The hoard is saved
 * and loaded under the "Stolen" key.
 */
package dev.jonas.skarrn.folk;

import dev.jonas.skarrn.neo.Nbt;
import dev.jonas.skarrn.neo.neoforge.common.Tags;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1267;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1347;
import net.minecraft.class_1352;
import net.minecraft.class_1361;
import net.minecraft.class_1366;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1399;
import net.minecraft.class_1542;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;
import net.minecraft.class_5532;
import net.minecraft.class_5819;

/**
 * Kobold: small, cowardly underground monster. Knocks on stone next to nearby
 * ore, snatches ore from players and picks up loose ore items, then runs off.
 * Flees once below half health and drops its hoard on death.
 */
public class Kobold extends class_1588 {
    /**
     * Time stamp of the last successful snatch, written at the moment of the snatch and read by
     * snatchTime.
     */
    private static final class_2940<Integer> SNATCH_AT =
            class_2945.method_12791(Kobold.class, class_2943.field_13327);

    @Override
    protected void method_5693(class_2945.class_9222 b) {
        super.method_5693(b);
        // Both stamps default to -1000 so that, on a fresh entity, the elapsed times are large,
        // well past the 22-tick knock window.
        b.method_56912(SNATCH_AT, -1000);
        b.method_56912(KNOCK_AT, -1000);
    }
    /**
     * Time stamp of the start of the current or last knock sequence, written when ore is found and
     * read by knockTime.
     */
    private static final class_2940<Integer> KNOCK_AT =
            class_2945.method_12791(Kobold.class, class_2943.field_13327);

    /**
     * The hoard: one stack per snatch or pickup, saved under "Stolen" and dropped on death. The
     * goals stop adding once it reaches six entries.
     */
    private final List<class_1799> stolen = new ArrayList<>();
    /**
     * Countdown in updates. A positive value means the kobold is fleeing; it is set to 160 at low
     * health and to 200 after a snatch.
     */
    private int fleeing;
    /**
     * When set, the next update looks for nearby ore to knock on.
     */
    public boolean knockNow;
    /**
     * Block being knocked on; a copied, fixed position so it does not change as the scan loop
     * moves on.
     */
    @Nullable private class_2338 knockAt;
    /**
     * -1 when idle, otherwise the number of updates into the knock sequence.
     */
    private int knocking = -1;
    /**
     * Updates left before SnatchGoal may start again; 200 at spawn, 1200 after each snatch
     * attempt.
     */
    private int snatchReady = 200;

    /**
     * Length of a knock sequence; knocking is reset to -1 when it reaches this value.
     */
    public static final int KNOCK_T = 22;
    /**
     * Sequence ticks at which a knock sound plays: three knocks, six updates apart.
     */
    public static final int[] KNOCKS = {5, 11, 17};

    public static class_5132.class_5133 attributes() {
        return class_1588.method_26918()
                .method_26868(class_5134.field_23716, 14.0)
                .method_26868(class_5134.field_23721, 3.0)
                .method_26868(class_5134.field_23719, 0.32)
                .method_26868(class_5134.field_23717, 20.0);
    }

    // not on peaceful, below y 50, out of the open sky and in low light
    public static boolean spawns(final class_1299<Kobold> type, final class_5425 level, final class_3730 why,
            final class_2338 pos, final class_5819 r) {
        // Also requires the block below the spawn position to accept this entity type.
        return level.method_8407() != class_1267.field_5801 && pos.method_10264() < 50 && !level.method_8311(pos)
                && level.method_8314(class_1944.field_9282, pos) < 6
                && level.method_8320(pos.method_10074()).method_26170(level, pos.method_10074(), type);
    }

    public Kobold(final class_1299<? extends Kobold> t, final class_1937 l) {
        super(t, l);
        this.field_6194 = 6;
    }

    public float knockTime(final float pt) {
        // Current level time, cast to int like the stamp, minus KNOCK_AT, plus the partial tick
        // pt. With time 5000, stamp 4990 and pt 0.5, this gives 10.5, inside the 22-tick sequence.
        return (int) this.method_73183().method_75260() - this.field_6011.method_12789(KNOCK_AT) + pt;
    }

    public float snatchTime(final float pt) {
        return (int) this.method_73183().method_75260() - this.field_6011.method_12789(SNATCH_AT) + pt;
    }

    public boolean fleeing() {
        return this.fleeing > 0;
    }

    @Override
    protected void method_5959() {
        // Lower numbers take precedence among goals sharing a flag, so fleeing outranks melee, and
        // melee outranks snatching and pickup.
        this.field_6201.method_6277(0, new class_1347(this));
        this.field_6201.method_6277(1, new FleeGoal());
        this.field_6201.method_6277(2, new class_1366(this, 1.2, false));
        this.field_6201.method_6277(3, new SnatchGoal());
        this.field_6201.method_6277(4, new PickUpOreGoal());
        this.field_6201.method_6277(6, new class_1394(this, 0.8));
        this.field_6201.method_6277(7, new class_1361(this, class_1657.class, 8.0f));
        this.field_6201.method_6277(8, new class_1376(this));

        this.field_6185.method_6277(1, new class_1399(this));

    }

    @Override
    public void method_6007() {
        super.method_6007();
        // The timers, flight and knocking run on the server only; the client sees the results only
        // through the synced time stamps.
        if (this.method_73183().method_8608()) return;
        if (this.fleeing > 0) this.fleeing--;
        if (this.snatchReady > 0) this.snatchReady--;

        // drop the fight and run once below half health
        if (this.method_5968() != null && this.method_6032() < this.method_6063() * 0.5f) {
            this.method_5980(null);
            this.fleeing = 160;

        }

        // knock gag: at ore, knock a rhythm on the stone
        if (this.knocking >= 0) {
            // The sequence runs as follows: knocking goes from 0 to 1 on the first update, knocks
            // sound at 5, 11 and 17, and at 22 it drops back to -1. Throughout, navigation is
            // stopped so the kobold stays facing the block.
            this.knocking++;
            this.method_5942().method_6340();
            if (this.knockAt != null) this.method_5988().method_19615(class_243.method_24953(this.knockAt));
            for (final int k : KNOCKS)
                if (this.knocking == k && this.knockAt != null)
                    this.method_73183().method_8396(null, this.knockAt, FolkSounds.KOBOLD_KNOCK.get(), class_3419.field_15251,
                            0.8F, 0.9F + this.field_5974.method_43057() * 0.2F);
            if (this.knocking >= KNOCK_T) this.knocking = -1;
        } else if ((this.knockNow || this.field_6012 % 120 == 0 && this.field_5974.method_43048(3) == 0)
                && this.method_5968() == null && this.fleeing == 0) {
            // The request is cleared before scanning, so a request with no ore in range is not
            // retried.
            this.knockNow = false;
            // any ore block nearby?
            final class_2338 me = this.method_24515();
            // Scans a 9 by 7 by 9 box, 567 positions, and takes the first ore block in iteration
            // order. The position is copied because this iterator reuses one mutable position.
            for (final class_2338 q : class_2338.method_10097(me.method_10069(-4, -3, -4), me.method_10069(4, 3, 4))) {
                if (this.method_73183().method_8320(q).method_26164(Tags.Blocks.ORES)) {
                    this.knockAt = q.method_10062();
                    this.knocking = 0;
                    // Stamps the start time into synced data so knockTime can measure from it.
                    this.field_6011.method_12778(KNOCK_AT, (int) this.method_73183().method_75260());
                    break;
                }
            }
        }
    }

    /**
     * Counts as ore if the stack is in any of four item tags or is one specific item. Both
     * snatching and pickup use this test.
     */
    static boolean ore(final class_1799 s) {
        return s.method_31573(Tags.Items.RAW_MATERIALS)
                || s.method_31573(Tags.Items.ORES)
                || s.method_31573(Tags.Items.GEMS)
                || s.method_31574(class_1802.field_8713)
                || s.method_31573(Tags.Items.INGOTS);
    }

    // run off, away from the nearest player if there is one
    final class FleeGoal extends class_1352 {
        @Nullable private class_243 to;

        FleeGoal() {
            // Claims only the movement flag, leaving looking free for lower-priority goals.
            this.method_6265(EnumSet.of(class_1352.class_4134.field_18405));
        }

        @Override
        public boolean method_6264() {
            // The destination is chosen here, away from the nearest player within 16 blocks, or at
            // random within 12 blocks if there is none. The goal does not start if no position is
            // found.
            if (Kobold.this.fleeing <= 0) return false;
            final class_1657 p = Kobold.this.method_73183().method_18460(Kobold.this, 16.0);
            this.to = p == null
                    ? class_5532.method_31510(Kobold.this, 12, 4)
                    : class_5532.method_31511(Kobold.this, 16, 6, p.method_73189());
            return this.to != null;
        }

        @Override
        public boolean method_6266() {
            // Ends when the countdown runs out or navigation has finished, even if the timer is
            // still running.
            return Kobold.this.fleeing > 0 && !Kobold.this.method_5942().method_6357();
        }

        @Override
        public void method_6269() {
            if (this.to != null)
                Kobold.this.method_5942().method_6337(this.to.field_1352, this.to.field_1351, this.to.field_1350, 1.6);
        }
    }

    // walk up to a player carrying ore, take a few from one stack, then bolt
    final class SnatchGoal extends class_1352 {
        @Nullable private class_1657 mark;

        SnatchGoal() {
            this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
        }

        /**
         * Scans the player's slots for any non-empty stack that passes ore.
         */
        private boolean carries(final class_1657 p) {
            for (final class_1799 s : p.method_31548().method_67533())
                if (!s.method_7960() && ore(s)) return true;
            return false;
        }

        @Override
        public boolean method_6264() {
            // Declines during cooldown, during flight, with a combat target, or with a full hoard.
            // The target is the nearest player within 14 blocks who passes two further player
            // checks and carries ore.
            if (Kobold.this.snatchReady > 0 || Kobold.this.fleeing > 0
                    || Kobold.this.method_5968() != null || Kobold.this.stolen.size() >= 6) return false;
            this.mark = Kobold.this.method_73183().method_18460(Kobold.this, 14.0);
            return this.mark != null && !this.mark.method_68878() && !this.mark.method_7325()
                    && this.carries(this.mark);
        }

        @Override
        public boolean method_6266() {
            return this.mark != null && this.mark.method_5805() && Kobold.this.fleeing <= 0
                    && Kobold.this.method_5968() == null;
        }

        @Override
        public void method_6268() {
            if (this.mark == null) return;
            Kobold.this.method_5942().method_6335(this.mark, 1.25);
            Kobold.this.method_5988().method_35111(this.mark);
            // Keeps chasing until the squared distance is at most 2.6, that is, roughly 1.6
            // blocks.
            if (Kobold.this.method_5858(this.mark) > 2.6) return;
            // snatch
            final List<Integer> slots = new ArrayList<>();
            final var inv = this.mark.method_31548().method_67533();
            for (int i = 0; i < inv.size(); i++)
                if (!inv.get(i).method_7960() && Kobold.ore(inv.get(i))) slots.add(i);
            if (!slots.isEmpty()) {
                // Picks a random matching slot and splits 1 to 4 items off it, since nextInt(4)
                // gives 0 to 3. The split shrinks the player's own stack and may take fewer items
                // if the stack is smaller.
                final class_1799 taken = inv.get(slots.get(Kobold.this.field_5974.method_43048(slots.size())))
                        .method_7971(1 + Kobold.this.field_5974.method_43048(4));
                Kobold.this.stolen.add(taken);
                Kobold.this.field_6011.method_12778(SNATCH_AT, (int) Kobold.this.method_73183().method_75260());
                Kobold.this.method_5783(FolkSounds.KOBOLD_GIGGLE.get(), 1.0F,
                        1.1F + Kobold.this.field_5974.method_43057() * 0.2F);
            }
            // Cooldown and flight are set even when no ore slot remained, so a failed grab still
            // ends the attempt. Clearing mark makes the continue check fail next update.
            Kobold.this.snatchReady = 1200; // 1 minute cooldown
            Kobold.this.fleeing = 200;
            this.mark = null;
        }
    }

    // grab loose ore items lying nearby
    final class PickUpOreGoal extends class_1352 {
        @Nullable private class_1542 it;

        PickUpOreGoal() {
            this.method_6265(EnumSet.of(class_1352.class_4134.field_18405));
        }

        @Override
        public boolean method_6264() {
            // Takes the first loose item in an 8 by 3 by 8 expansion of the bounding box whose
            // stack passes ore; the loop returns on its first element.
            if (Kobold.this.fleeing > 0 || Kobold.this.stolen.size() >= 6) return false;
            for (final class_1542 i : Kobold.this.method_73183().method_8390(class_1542.class,
                    Kobold.this.method_5829().method_1009(8.0, 3.0, 8.0), e -> ore(e.method_6983())))
                return (this.it = i) != null;
            return false;
        }

        @Override
        public boolean method_6266() {
            return this.it != null && this.it.method_5805() && Kobold.this.fleeing <= 0;
        }

        @Override
        public void method_6268() {
            if (this.it == null) return;
            Kobold.this.method_5942().method_6335(this.it, 1.1);
            if (Kobold.this.method_5858(this.it) < 2.0) {
                // The stack is copied before the item entity is discarded, so the hoard keeps the
                // items after the entity is gone.
                Kobold.this.stolen.add(this.it.method_6983().method_7972());
                this.it.method_31472();
                Kobold.this.method_5783(FolkSounds.KOBOLD_GIGGLE.get(), 0.8F, 1.3F);
                this.it = null;
            }
        }
    }

    @Override
    protected void method_6099(final class_3218 level, final class_1282 src, final boolean player) {
        super.method_6099(level, src, player);
        // release the hoard on death
        for (final class_1799 s : this.stolen) if (!s.method_7960()) this.method_5775(level, s.method_7972());
        this.stolen.clear();
    }

    @Override
    protected class_3414 method_5994() {
        return FolkSounds.KOBOLD_AMBIENT.get();
    }

    @Override
    protected class_3414 method_6011(final class_1282 s) {
        return FolkSounds.KOBOLD_HURT.get();
    }

    @Override
    protected class_3414 method_6002() {
        return FolkSounds.KOBOLD_DEATH.get();
    }

    @Override
    protected void method_5652(final class_11372 output) {
        super.method_5652(output);
        // The hoard goes into a separate compound tag, which Nbt.put attaches to the output after
        // the parent data is written.
        final var tag = new class_2487();
        this.oldSave_(tag);
        Nbt.put(output, tag);
    }

    private void oldSave_(final class_2487 tag) {
        final var list = new class_2499();
        // Empty stacks are skipped, so a reload never restores blank entries.
        for (final class_1799 s : this.stolen) if (!s.method_7960()) list.add(Nbt.saveItem(s, this.method_56673()));
        tag.method_10566("Stolen", list);
    }

    @Override
    protected void method_5749(final class_11368 input) {
        super.method_5749(input);
        this.oldLoad_(Nbt.tag(input));
    }

    private void oldLoad_(final class_2487 tag) {
        // Clears first so a load replaces the hoard rather than appending to it. Entries that fail
        // to parse are silently dropped, because only present results are added.
        this.stolen.clear();
        for (final var el : tag.method_68569("Stolen")) Nbt.parseItem(this.method_56673(), el).ifPresent(this.stolen::add);
    }

}
