/*
 * Defines one hostile creature class that serves three troll kinds, telling them apart by
 * comparing its entity type with registered types. Each animation's start tick is kept in a synced
 * tracker value, and the *Time methods turn it back into elapsed ticks for rendering. The attack
 * hook only starts a slam and records the target; the per-tick update lands the hit SLAM_HIT ticks
 * later. Bridge trolls warn nearby unpaid players, take a coin from a player's hand or from the
 * ground, and remember a single payer with an expiry tick, which is saved along with the club
 * flag.
 */
package dev.jonas.skarrn.folk;

import dev.jonas.skarrn.beasts.Beasts;
import dev.jonas.skarrn.bestiary.Bestiary;
import dev.jonas.skarrn.compat.ModCompat;
import dev.jonas.skarrn.neo.Nbt;
import dev.jonas.skarrn.neo.V11;

import java.util.EnumSet;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1267;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1347;
import net.minecraft.class_1352;
import net.minecraft.class_1361;
import net.minecraft.class_1366;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1399;
import net.minecraft.class_1400;
import net.minecraft.class_1542;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_3730;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;
import net.minecraft.class_5819;

/** Троллі трьох родів:
 *
 *  • Гірський — ходить з дубиною і б'є замахом; коли гине, дубина падає поруч
 *    окремим предметом.
 *  • Мостовий — гукає на перехожих і, якщо ввімкнена сумісність з Opus, бере дань
 *    монетою: хто заплатив, того не чіпає добу.
 *  • Лісовий — часом надовго завмирає на місці.
 */
public class Troll extends class_1588 {

    /**
     * Derived on every call from the entity type rather than stored, so it needs no saving.
     */
    public enum Kind { MOUNTAIN, BRIDGE, FOREST }

    /** Тактові деталі, що рахує світ — клієнт тільки виводить. */
    private static final class_2940<Integer> ROAR_AT = class_2945.method_12791(Troll.class, class_2943.field_13327);
    /**
     * Each *_AT value stores the world time, cast to int, when that animation started. The default
     * of -1000 makes every timer read as long finished.
     */
    private static final class_2940<Integer> GRUNT_AT = class_2945.method_12791(Troll.class, class_2943.field_13327);
    private static final class_2940<Integer> TOLL_AT = class_2945.method_12791(Troll.class, class_2943.field_13327);
    /** Такт дії мосту, на якому монета забирається. */
    public static final int TOLL_TAKE = 9;

    /**
     * Length of the toll action in ticks. TakeTollGoal keeps running until its counter reaches
     * this.
     */
    public static final int TOLL_T = 34;
    /**
     * SLAM_T also works as the slam cooldown: method_6121 refuses a new slam, and dragClub stays
     * idle, until slamTime reaches 26.
     */
    private static final class_2940<Integer> SLAM_AT = class_2945.method_12791(Troll.class, class_2943.field_13327);
    /** Чи на велетні вона. Знята з трупа — лежить окремим предметом. */
    private static final class_2940<Boolean> CLUB = class_2945.method_12791(Troll.class, class_2943.field_13323);
    /** Такт, на якому замах влучає. */
    public static final int SLAM_HIT = 13;
    public static final int SLAM_T = 26;

    /** Ціль замаху, що дістане удар на такті SLAM_HIT. */
    @Nullable
    private class_1309 slamming;
    /** Хто заплатив дань і до якого часу його пропускають. */
    @Nullable
    private UUID paidBy;
    /**
     * World time at which the payment expires. It is compared with the full long world time, not
     * the int-cast timers.
     */
    private long paidUntil;
    /** Коли востаннє гукнуло «стій, плати» — не клеїтись фразою щотику. */
    private int warnedAt = -1000;

    public Troll(class_1299<? extends Troll> type, class_1937 level) {
        super(type, level);
        this.field_6194 = 20;
    }

    /**
     * Any type other than the bridge and forest types, including unexpected ones, falls back to
     * MOUNTAIN.
     */
    public Kind kind() {
        class_1299<?> t = method_5864();
        if (t == Beasts.BRIDGE_TROLL.get()) return Kind.BRIDGE;
        if (t == Beasts.FOREST_TROLL.get()) return Kind.FOREST;
        return Kind.MOUNTAIN;
    }

    /**
     * Base attribute values used to build this creature's attributes.
     */
    public static class_5132.class_5133 attributes() {
        return method_26918()
            .method_26868(class_5134.field_23716, 70.0)
            .method_26868(class_5134.field_23721, 8.0)
            .method_26868(class_5134.field_23722, 1.6)
            .method_26868(class_5134.field_23719, 0.24)
            .method_26868(class_5134.field_23718, 0.8)
            .method_26868(class_5134.field_23724, 6.0)
            .method_26868(class_5134.field_23717, 24.0)
            .method_26868(class_5134.field_47761, 1.2);
    }

    /**
     * Spawning needs all three checks: difficulty is not field_5801, the block below allows this
     * type, and the field_9282 light level at the position is under 8.
     */
    public static boolean spawns(class_1299<? extends Troll> type, class_5425 level, class_3730 why, class_2338 pos, class_5819 random) {
        return level.method_8407() != class_1267.field_5801
            && level.method_8320(pos.method_10074()).method_26170(level, pos.method_10074(), type)
            && level.method_8314(class_1944.field_9282, pos) < 8;
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        // A start of -1000 means that at world time 0 slamTime already reads 1000, so the first
        // attack isn't blocked by the cooldown.
        builder.method_56912(ROAR_AT, -1000);
        builder.method_56912(SLAM_AT, -1000);
        builder.method_56912(GRUNT_AT, -1000);
        builder.method_56912(TOLL_AT, -1000);
        // New trolls start armed. Only method_5749 or a mountain troll's death turns this off.
        builder.method_56912(CLUB, true);
    }

    public boolean hasClub() { return this.field_6011.method_12789(CLUB); }

    /** Гірський, гинучи з дубиною, кидає її позаду себе предметом. */
    @Override
    public void method_6078(class_1282 source) {
        // Runs only on the server. It checks method_31481 and field_6272 first so that a call on
        // an already removed or dead entity drops nothing.
        if (!method_73183().method_8608() && kind() == Kind.MOUNTAIN
                && hasClub() && !method_31481() && !field_6272) {
            // The flag is cleared before the item spawns, so a repeated death call fails hasClub
            // and cannot drop a second club.
            this.field_6011.method_12778(CLUB, false);
            float yaw = this.field_6283 * (float) (Math.PI / 180.0);
            // Same direction vector as dragClub's back vector, 1.4 blocks out and 0.3 up. At yaw 0
            // this is (0, 0.3, -1.4) from the body.
            class_243 at = method_73189().method_1031(class_3532.method_15374(yaw) * 1.4, 0.3,
                -class_3532.method_15362(yaw) * 1.4);
            class_1542 club = new class_1542(method_73183(), at.field_1352, at.field_1351, at.field_1350,
                new class_1799(Beasts.TROLL_CLUB.get()));
            club.method_6988();
            method_73183().method_8649(club);
        }
        super.method_6078(source);
    }

    // ------------------------------------------------------------ dev

    /** Ручний запуск анімацій і ходьби для налагодження. */
    public void dev(String act) {
        // Stamps the same int world time the *Time methods subtract from, so the triggered
        // animation starts at elapsed 0.
        int now = (int) method_73183().method_75260();
        switch (act) {
            case "slam" -> this.field_6011.method_12778(SLAM_AT, now);
            case "roar" -> this.field_6011.method_12778(ROAR_AT, now);
            // Walk and run both aim 16 blocks along +z and differ only in speed, 0.8 against 1.3.
            case "walk" -> this.method_5942().method_6337(method_23317(), method_23318(), method_23321() + 16.0, 0.8);
            case "run" -> this.method_5942().method_6337(method_23317(), method_23318(), method_23321() + 16.0, 1.3);
            case "toll" -> this.field_6011.method_12778(TOLL_AT, now);
            // Any unrecognised act string plays the grunt.
            default -> this.field_6011.method_12778(GRUNT_AT, now);
        }
    }

    public float gruntTime(float partial) {
        // Elapsed ticks plus the partial tick. Grunt stamped at 5000, now 5003, partial 0.5 gives
        // 3.5.
        return (int) method_73183().method_75260() - this.field_6011.method_12789(GRUNT_AT) + partial;
    }

    public float tollTime(float partial) {
        return (int) method_73183().method_75260() - this.field_6011.method_12789(TOLL_AT) + partial;
    }

    @Override
    public void method_5966() {
        super.method_5966();
        // Restarts the grunt timer each time this sound hook runs, keeping the animation in step
        // with the sound.
        this.field_6011.method_12778(GRUNT_AT, (int) this.method_73183().method_75260());
    }

    public float slamTime(float partial) {
        return (int) method_73183().method_75260() - this.field_6011.method_12789(SLAM_AT) + partial;
    }

    public float roarTime(float partial) {
        return (int) method_73183().method_75260() - this.field_6011.method_12789(ROAR_AT) + partial;
    }

    // ------------------------------------------------------------ goals

    @Override
    protected void method_5959() {
        this.field_6201.method_6277(0, new class_1347(this));
        // Lower numbers win. Melee at 2 interrupts toll-taking at 3, which in turn outranks
        // standing still, wandering and looking around.
        this.field_6201.method_6277(2, new class_1366(this, 1.15, false));
        this.field_6201.method_6277(3, new TakeTollGoal());
        this.field_6201.method_6277(4, new StandStillGoal());
        this.field_6201.method_6277(6, new class_1394(this, 0.7));
        this.field_6201.method_6277(7, new class_1361(this, class_1657.class, 12.0F));
        this.field_6201.method_6277(8, new class_1376(this));
        this.field_6185.method_6277(1, new class_1399(this));
        // Players are picked as targets only when wantsToFight agrees. Retaliation at priority 1
        // goes around that check.
        this.field_6185.method_6277(2, new class_1400<>(this, class_1657.class, 10, true, false,
            (player, level) -> wantsToFight(player)));
    }

    /** Коли тролль сам шукає бійку — своя для кожного роду. */
    private boolean wantsToFight(class_1309 target) {
        // Non-players and players failing either status check are never chosen.
        if (!(target instanceof class_1657 player) || player.method_7325() || player.method_68878()) return false;
        return switch (kind()) {
            // вночі б'ється завжди, вдень — лише впритул.
            case MOUNTAIN -> !method_73183().method_8530() || this.method_5739(player) < 4.0F;
            // Ternary precedence: the whole "not this payer or expired" test picks the branch, so
            // a current payer always gets false. An unpaid player is attacked within 5 blocks, but
            // only after a warning has been given and more than 60 ticks have passed since it.
            case BRIDGE -> !player.method_5667().equals(paidBy) || method_73183().method_75260() >= paidUntil
                ? this.method_5739(player) < 5.0F && warnedAt > 0 && method_73183().method_75260() - warnedAt > 60
                : false;
            // The forest kind ignores time of day and only fights players closer than 4.5.
            case FOREST -> this.method_5739(player) < 4.5;
        };
    }

    // ------------------------------------------------------------ tick

    @Override
    public void method_6007() {
        super.method_6007();
        // slamTime is cast to int, so the hit lands on exactly one tick: slam at 5000 lands at
        // 5013. Clearing slamming in land() stops any repeat.
        if (!method_73183().method_8608() && this.slamming != null
                && (int) slamTime(0.0F) == SLAM_HIT) land();
        if (!method_73183().method_8608() && kind() == Kind.MOUNTAIN) dragClub();
        // Мостовий гукає на неоплаченого гравця поблизу.
        if (!method_73183().method_8608() && kind() == Kind.BRIDGE && this.method_5968() == null) {
            class_1657 near = method_73183().method_18460(this, 9.0);
            if (near != null && !near.method_68878() && !near.method_7325()
                    && (!near.method_5667().equals(paidBy) || method_73183().method_75260() >= paidUntil)
                    && method_73183().method_75260() - warnedAt > 200) {
                warnedAt = (int) method_73183().method_75260();
                // The roar animation is stamped with the same tick as warnedAt, so the two stay
                // paired.
                this.field_6011.method_12778(ROAR_AT, warnedAt);
                this.method_5988().method_35111(near);
                this.method_5783(FolkSounds.TROLL_ROAR.get(), 2.0F, 0.9F);
                // Without toll support it uses the "_alone" line variants, since no payment can be
                // taken.
                say(near, tolls() ? "halt" : "halt_alone");
            }
        }
    }

    /** Чи ввімкнена сумісність з Opus — без неї дань не береться. */
    private static boolean tolls() {
        return ModCompat.OPUS;
    }

    private static boolean coin(class_1799 stack) {
        // Either of two items counts as a coin. TakeTollGoal repeats the same pair in its own
        // filter.
        return stack.method_31574(class_1802.field_8695) || stack.method_31574(class_1802.field_8687);
    }

    private boolean paid(class_1657 player) {
        // Requires both the matching UUID and an unexpired time. paidBy null never matches a
        // player's UUID.
        return player.method_5667().equals(paidBy) && method_73183().method_75260() < paidUntil;
    }

    /**
     * Memory for the repeat guard in say, shared by every line this troll speaks.
     */
    private String lastLine = "";
    private long lastSaid = -1000;

    /** <ім'я> фраза, перекладена для адресата. Та сама фраза не повторюється частіше
     *  ніж раз на 80 тиків. */
    private void say(class_1657 to, String line) {
        // Only an identical line is throttled: "halt" at 1000 blocks "halt" until 1080, but a
        // different line goes through at once and becomes the new lastLine.
        if (line.equals(lastLine) && method_73183().method_75260() - lastSaid < 80) return;
        lastLine = line;
        lastSaid = method_73183().method_75260();
        // The translation key always uses the bridge_troll prefix plus the line name, for example
        // "refused_alone".
        V11.tell(to, class_2561.method_43470("<").method_10852(method_5476()).method_27693("> ")
            .method_10852(class_2561.method_43471("folk.bestiary.bridge_troll." + line)));
    }

    /** Мостовий приймає дань з руки гравця. */
    @Override
    protected class_1269 method_5992(class_1657 player, class_1268 hand) {
        if (kind() == Kind.BRIDGE && tolls()) {
            class_1799 held = player.method_5998(hand);
            // The client returns here before any check, so payment, coin removal and messages
            // happen only on the server.
            if (method_73183().method_8608()) return class_1269.field_5812;
            if (paid(player)) say(player, "paid_already");
            else if (coin(held)) { if (!player.method_31549().field_7477) held.method_7934(1); takeToll(player); }
            else say(player, "not_that");
            // Every bridge-troll interaction is consumed, even a refused one, so the default
            // interaction never runs for it.
            return class_1269.field_21466;
        }
        return super.method_5992(player, hand);
    }

    /** Бере дань: пропускає платника на добу (24000 тиків) і кидає з ним сварку. */
    private void takeToll(class_1297 payer) {
        this.paidBy = payer.method_5667();
        // A day of 24000 ticks: paid at 10000, free passage lasts until 34000.
        this.paidUntil = method_73183().method_75260() + 24000L;
        if (payer instanceof class_3222 sp) {
            Bestiary.grant(sp, "troll_toll");
        }
        // The target and attacker are cleared only if they are this payer, so a fight with someone
        // else goes on.
        if (this.method_5968() == payer) this.method_5980(null);
        if (this.method_6065() == payer) this.method_6015(null);
        // Resetting refused lets method_5980 speak to this player again if they later become a
        // target after the payment runs out.
        this.refused = null;
        this.method_5942().method_6340();
        this.method_5988().method_35111(payer);
        // Starts the toll animation. TakeTollGoal undoes this stamp because its own action is
        // already running.
        this.field_6011.method_12778(TOLL_AT, (int) method_73183().method_75260());
        this.method_5783(class_3417.field_24062, 1.0F, 1.4F);
        if (payer instanceof class_1657 pp) say(pp, "thanks");
    }

    /**
     * Walks to a coin item on the ground, then plays a 34-tick action that takes one coin on tick
     * TOLL_TAKE and credits whoever the item reports as owner.
     */
    final class TakeTollGoal extends class_1352 {
        @Nullable
        private class_1542 coin;

        /**
         * Claims movement only, so looking and targeting can still run alongside it.
         */
        TakeTollGoal() { this.method_6265(EnumSet.of(class_1352.class_4134.field_18405)); }

        @Override
        public boolean method_6264() {
            if (kind() != Kind.BRIDGE || !tolls()) return false;
            // Searches 8 blocks to each side horizontally and 3 vertically for either coin item.
            // The first match in the list is taken, not the nearest.
            java.util.List<class_1542> found = method_73183().method_8390(class_1542.class,
                method_5829().method_1009(8.0, 3.0, 8.0),
                e -> e.method_6983().method_31574(class_1802.field_8695) || e.method_6983().method_31574(class_1802.field_8687));
            if (found.isEmpty()) return false;
            this.coin = found.get(0);
            return true;
        }

        @Override
        public boolean method_6266() {
            // Почавши брати монету, доводить дію до кінця.
            return ticks >= 0 ? ticks < TOLL_T : (coin != null && coin.method_5805());
        }

        /**
         * Resets to the walking phase so a restarted goal doesn't continue an old count.
         */
        @Override
        public void method_6269() { this.ticks = -1; }

        /**
         * Runs method_6268 every tick so the action ticks stay exact.
         */
        @Override
        public boolean method_38846() { return true; }

        private int ticks = -1;

        @Override
        public void method_6268() {
            if (this.ticks >= 0) {
                this.ticks++;
                method_5942().method_6340();
                // The coin is checked again here because it may have been picked up or despawned
                // during the first 9 ticks.
                if (this.ticks == TOLL_TAKE && this.coin != null && this.coin.method_5805()) {
                    class_1297 owner = this.coin.method_24921();
                    this.coin.method_6983().method_7934(1);
                    // Only one item leaves the stack. Taking one from a stack of 3 leaves 2 on the
                    // ground for the next run.
                    if (this.coin.method_6983().method_7960()) this.coin.method_31472();
                    // With no owner the coin is still used up, but nobody is credited.
                    if (owner != null) {
                        // takeToll перезапускає таймер дії — дія вже йде, тож повертаємо його.
                        int savedTime = field_6011.method_12789(TOLL_AT);
                        takeToll(owner);
                        field_6011.method_12778(TOLL_AT, savedTime);
                    }
                }
                // The sound on tick 19 and the grunt on tick 26 are timed to the toll animation
                // that started when the troll reached the coin.
                if (this.ticks == 19) method_5783(class_3417.field_24062, 1.0F, 1.4F);
                if (this.ticks == 26) {
                    method_5783(FolkSounds.TROLL_AMBIENT.get(), 1.5F, 1.25F);
                    field_6011.method_12778(GRUNT_AT, (int) method_73183().method_75260());
                }
                return;
            }
            if (this.coin == null) return;
            method_5942().method_6335(this.coin, 1.0);
            // Squared distance under 4 means within 2 blocks. Then the action phase starts and
            // movement stops.
            if (method_5858(this.coin) < 4.0) {
                this.ticks = 0;
                method_5942().method_6340();
                method_5988().method_35111(this.coin);
                field_6011.method_12778(TOLL_AT, (int) method_73183().method_75260());
            }
        }
    }

    // ----------------------------------------- відмова платити

    @Nullable
    private java.util.UUID refused;

    /** Мостовий, беручи гравця за ціль, один раз каже йому, що той відмовився платити. */
    @Override
    public void method_5980(@Nullable class_1309 target) {
        // Only a change of target counts. Re-setting the same player, or a player already in
        // refused, says nothing.
        if (kind() == Kind.BRIDGE && target instanceof class_1657 player && this.method_5968() != target
                && !method_73183().method_8608() && !player.method_5667().equals(refused)) {
            this.refused = player.method_5667();
            say(player, tolls() ? "refused" : "refused_alone");
        }
        // The parent is always called, so targeting itself doesn't depend on the message.
        super.method_5980(target);
    }

    // ----------------------------------------- лісовий — стоїть

    /** Лісовий без цілі іноді завмирає на 400–1199 тиків. */
    final class StandStillGoal extends class_1352 {
        /**
         * Ticks remaining in the current pause.
         */
        private int left;
        /**
         * Claims both movement and looking, so the troll neither walks nor turns while it stands.
         */
        StandStillGoal() { this.method_6265(EnumSet.of(class_4134.field_18405, class_4134.field_18406)); }
        @Override
        public boolean method_6264() {
            // A 1-in-60 chance on each start check, and only while the forest troll has no target.
            return kind() == Kind.FOREST && method_5968() == null && field_5974.method_43048(60) == 0;
        }
        @Override
        public boolean method_6266() { return left > 0 && method_5968() == null; }
        @Override
        public void method_6269() { this.left = 400 + field_5974.method_43048(800); method_5942().method_6340(); }
        @Override
        public void method_6268() { this.left--; }
    }

    // ---------------------------------------- гірський — тягне дубину

    /** Гірський, рухаючись, тягне дубину по землі: пил з блоку під її кінцем і зрідка
     *  скрегіт. Під час замаху не тягне. */
    private void dragClub() {
        // Skipped without a club, during the 26-tick slam window, or when the velocity measure is
        // under 0.0004.
        if (!hasClub() || slamTime(0.0F) < (float) SLAM_T || method_18798().method_37268() < 0.0004) return;
        // Dust only on ticks where field_6012 is a multiple of 3. The scrape, at multiples of 12,
        // therefore comes with every fourth dust burst.
        if (field_6012 % 3 != 0) return;
        float yaw = this.field_6283 * (float) (Math.PI / 180.0);
        class_243 back = new class_243(class_3532.method_15374(yaw), 0, -class_3532.method_15362(yaw));
        class_243 side = new class_243(class_3532.method_15362(yaw), 0, class_3532.method_15374(yaw));
        // The tip is 1.6 back and 0.8 to the side. At yaw 0, back is (0,0,-1) and side is (1,0,0),
        // so the tip sits at (-0.8, 0, -1.6) from the body.
        class_243 tip = method_73189().method_1019(back.method_1021(1.6)).method_1019(side.method_1021(-0.8));
        class_2338 under = class_2338.method_49637(tip.field_1352, method_23318() - 0.2, tip.field_1350);
        class_2680 state = method_73183().method_8320(under);
        // No dust over an air block, since there would be no block state to show.
        if (state.method_26215()) return;
        ((class_3218) method_73183()).method_65096(
            new class_2388(class_2398.field_11217, state),
            tip.field_1352, method_23318() + 0.1, tip.field_1350, 4, 0.2, 0.05, 0.2, 0.05);
        if (field_6012 % 12 == 0) method_73183().method_43128(null, tip.field_1352, method_23318(), tip.field_1350,
            FolkSounds.TROLL_SCRAPE.get(), method_5634(), 0.7F, 0.8F + this.field_5974.method_43057() * 0.2F);
    }

    // --------------------------------------------------------- slam

    @Override
    public boolean method_6121(class_3218 level, class_1297 target) {
        // Returning false during the cooldown or for non-living targets keeps the melee goal from
        // counting this as a hit.
        if (slamTime(0.0F) < (float) SLAM_T || !(target instanceof class_1309 living)) return false;
        this.slamming = living;
        this.field_6011.method_12778(SLAM_AT, (int) method_73183().method_75260());
        this.method_5783(FolkSounds.TROLL_AMBIENT.get(), 1.4F, 0.7F); // хрип — розмах
        // Only the start tick and target are recorded here. method_6007 calls land() 13 ticks
        // later.
        return true; // шкода — пізніше, у land()
    }

    /** Удар замаху: б'є, якщо ціль ще жива й досяжна, і відкидає її. */
    private void land() {
        class_1309 target = this.slamming;
        // Cleared before any early return so a missed or dead target can't trigger a second
        // land().
        this.slamming = null;
        this.method_5783(FolkSounds.TROLL_SLAM.get(), 1.6F, 0.8F + this.field_5974.method_43057() * 0.2F);
        if (target == null || !target.method_5805()) return;
        // Half of each width plus 1.9. With widths 1.4 and 0.6 the reach is 0.7 + 0.3 + 1.9 = 2.9,
        // compared squared as 8.41.
        double reach = method_17681() * 0.5 + target.method_17681() * 0.5 + 1.9;
        if (method_5858(target) > reach * reach) return; // ціль відійшла — удар мимо
        if (super.method_6121((class_3218) method_73183(), target)) {
            // Horizontal direction from troll to target, scaled to 0.9, with a fixed upward 0.45.
            // Knockback applies only when the parent attack succeeded.
            class_243 out = target.method_73189().method_1020(method_73189()).method_18805(1, 0, 1).method_1029().method_1021(0.9);
            target.method_5762(out.field_1352, 0.45, out.field_1350); // відкидає
        }
    }

    // --------------------------------------------------------- звуки

    @Override
    protected class_3414 method_5994() { return FolkSounds.TROLL_AMBIENT.get(); }
    @Override
    protected class_3414 method_6011(class_1282 source) { return FolkSounds.TROLL_HURT.get(); }
    @Override
    protected class_3414 method_6002() { return FolkSounds.TROLL_DEATH.get(); }
    /**
     * Empty, so the default block step sound is replaced by the phase-based step in method_5773.
     */
    @Override
    protected void method_5712(class_2338 pos, class_2680 state) {}

    /**
     * Walk-phase sine from the previous tick. It starts at 0, whose sign differs from any non-zero
     * value, so the first moving tick plays a step.
     */
    private float lastFoot;

    /** Свій звук кроку щоразу, як нога змінює фазу ходи. */
    @Override
    public void method_5773() {
        super.method_5773();
        // Server only, and only while the first walk value of field_42108 is above 0.05.
        if (method_73183().method_8608() || this.field_42108.method_48566() <= 0.05f) return;
        // The sine changes sign each time the walk position grows by π/0.6, about 5.24, so one
        // step plays per half cycle.
        float pos = class_3532.method_15374(this.field_42108.method_48569() * 0.6f);
        if (Math.signum(pos) != Math.signum(lastFoot))
            this.method_5783(FolkSounds.TROLL_STEP.get(), 0.7F, 0.8F + this.field_5974.method_43057() * 0.1F);
        lastFoot = pos;
    }

    // --------------------------------------------------------- save

    @Override
    protected void method_5652(class_11372 out) {
        super.method_5652(out);
        class_2487 tag = new class_2487();
        // Written only when the club is gone. A missing key reads back as armed.
        if (!hasClub()) tag.method_10556("NoClub", true);
        // Payment data is saved only after a first payment. refused, warnedAt and a pending slam
        // are not saved and reset on reload.
        if (paidBy != null) {
            tag.method_10566("PaidBy", Nbt.uuid(paidBy));
            tag.method_10544("PaidUntil", paidUntil);
        }
        Nbt.put(out, tag);
    }

    @Override
    protected void method_5749(class_11368 in) {
        super.method_5749(in);
        class_2487 tag = Nbt.tag(in);
        // The club flag is always set here, so an older save without the key restores an armed
        // troll.
        this.field_6011.method_12778(CLUB, !tag.method_68566("NoClub", false));
        if (tag.method_10545("PaidBy")) {
            this.paidBy = Nbt.uuid(tag.method_10580("PaidBy"));
            // A missing PaidUntil reads as 0, which any current world time exceeds, so the payment
            // counts as expired.
            this.paidUntil = tag.method_68080("PaidUntil", 0L);
        }
    }
}
