package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.MobConfig;
import dev.jonas.skarrn.neo.Nbt;
import dev.jonas.skarrn.neo.V11;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1259;
import net.minecraft.class_1266;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1313;
import net.minecraft.class_1315;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_1811;
import net.minecraft.class_1835;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3213;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3730;
import net.minecraft.class_5134;
import net.minecraft.class_5425;
import net.minecraft.class_7923;
import net.minecraft.class_8103;
import net.minecraft.class_8111;

public abstract class Beast extends class_1588 implements BeastPart.Host, Wounded {
    private static final class_2940<Boolean> WARDED = class_2945.method_12791(Beast.class, class_2943.field_13323);
    private static final class_2940<Integer> WARD_HIT = class_2945.method_12791(Beast.class, class_2943.field_13327);

    /** Synced wound record; see WoundLog. */
    private static final class_2940<class_2487> WOUNDS =
            class_2945.method_12791(Beast.class, Nbt.COMPOUND_SERIALIZER);

    private static final class_2940<Integer> STATE = class_2945.method_12791(Beast.class, class_2943.field_13327);
    private static final class_2940<Integer> PHASE = class_2945.method_12791(Beast.class, class_2943.field_13327);
    private static final class_2940<Float> POSE_T = class_2945.method_12791(Beast.class, class_2943.field_13320);
    private static final class_2940<Boolean> HUNTING = class_2945.method_12791(Beast.class, class_2943.field_13323);
    private static final class_2940<Integer> MOOD = class_2945.method_12791(Beast.class, class_2943.field_13327);
    /** Remaining stagger ticks. */
    private static final class_2940<Integer> DAZED = class_2945.method_12791(Beast.class, class_2943.field_13327);

    private static final class_2960 PARTY = class_2960.method_60655("opus", "party");

    /** Tick at which the idle mood is re-rolled. */
    private int moodUntil;

    private float poise;
    private int poiseAt, poiseCooldown;
    /** Player count the health bonus was last scaled for. */
    private int party = 1;
    /** Tick of the last projectile wound. */
    protected int lastRanged = -1000;

    protected final class_3213 bar;
    /** Created lazily by voice(). */
    protected BossVoice voice;
    /** Tick the current state began. */
    public int stateStart;
    protected int lonely;

    protected Beast(class_1299<? extends Beast> type, class_1937 level, class_1259.class_1260 colour) {
        super(type, level);
        this.bar = new class_3213(type.method_5897(), colour, class_1259.class_1261.field_5791);
        method_5971();
        this.field_6194 = 400;
    }

    /** The voice for barks and dialogue, created on first use. */
    protected BossVoice voice() { return voice != null ? voice : (voice = new BossVoice(this, name())); }

    /** Whether this beast talks: greets nearby players and reacts when struck. */
    protected boolean greets() { return true; }

    /** The player chose dialogue option n. */
    public void answer(class_1657 p, int n) { voice().answer(p, n); }

    private final Map<UUID, Integer> spared = new HashMap<>();

    /** Stand down from p for ticks: it is skipped when hunting.
     * If it was our target, forget it. */
    public void spare(class_1657 p, int ticks) {
        // The absolute tick when the sparing ends is stored, not a duration.
        spared.put(p.method_5667(), field_6012 + ticks);
        if (method_5968() == p) method_5980(null);
    }

    protected boolean spared(class_1657 p) {
        Integer until = spared.get(p.method_5667());
        if (until == null) return false;
        if (until > field_6012) return true;
        // Expired entries are removed only when queried.
        spared.remove(p.method_5667());
        return false;
    }

    /** Framing values for this beast's portrait. */
    public float[] portrait() { return new float[]{3f, method_17682() * 0.8f}; }

    protected abstract String name();

    /** Drive one tick of the fight. */
    protected abstract void step(class_3218 level, @Nullable class_1309 target, int stateTime, int phase);

    /** A non-player mob that struck us within the last 30 seconds and is still close by, or null. */
    @Nullable protected class_1309 foe(class_3218 level) {
        class_1309 by = method_6065();
        // 1024 is 32 blocks squared, and 600 ticks is 30 seconds since the last hurt.
        if (by instanceof class_1657 || by == null || !by.method_5805() || by.method_31481()
                || by.method_73183() != level || field_6012 - method_6117() > 600
                || by.method_5858(this) > 1024) return null;
        return by;
    }

    /** Called once when entering a phase. */
    protected abstract void newPhase(class_3218 level, int phase);

    /** Loot left with the corpse on death. */
    protected abstract List<class_1799> loot();

    /** Whether projectiles get the full weak-spot multiplier of a part. */
    protected boolean shotsFindWeakSpots() { return true; }

    /** Bleed interval, used by WoundLog and the low-health blood particles; lower bleeds faster. */
    protected int bleedEvery() { return 6; }

    /** The blood particle this beast sheds; dark red by default. */
    protected class_2394 blood() {
        return BeastFx.SPRAY.get().of(0x6A0A0A, 1.1f);
    }

    private final Unstuck unstuck = new Unstuck();
    private int lastHurtAt = -1000;
    @Nullable private String hitPart;  // bone struck by the current hurtPart call, null otherwise

    /** Optional pillar shield; null means unshielded. */
    @Nullable protected Pillars pillars;

    /** Player we are committed to until focusUntil. */
    @Nullable private UUID focus;
    private int focusUntil;

    /**
     * TrapCrown and DeepMother never run the unstuck routine.
     */
    protected boolean breaksOut() { return !(this instanceof TrapCrown) && !(this instanceof DeepMother); }

    /** Whether to head home (or leave) after a long time without a fight. */
    protected boolean wanders() { return true; }

    /** Scale self-driven horizontal movement by MobConfig.pace. */
    @Override
    public void method_5784(class_1313 type, class_243 by) {
        if (type == class_1313.field_6308) {
            double k = MobConfig.pace(this);
            // Only the self-driven movement type is scaled. Vertical movement is left as is, and a
            // pace of 1 skips the allocation.
            if (k != 1.0) by = new class_243(by.field_1352 * k, by.field_1351, by.field_1350 * k);
        }
        super.method_5784(type, by);
    }

    @Override
    protected void method_5693(class_2945.class_9222 b) {
        super.method_5693(b);
        b.method_56912(STATE, 0);
        // Phases run 1 to 3 and only ever rise; see method_5958.
        b.method_56912(PHASE, 1);
        // A negative value means the state clock is not held; see time().
        b.method_56912(POSE_T, -1f);
        b.method_56912(HUNTING, false);
        b.method_56912(MOOD, 0);
        b.method_56912(DAZED, 0);
        b.method_56912(WOUNDS, new class_2487());
        b.method_56912(WARDED, false);
        // A start of -1000 makes sinceWardHit() at least 1000 ticks on a fresh beast.
        b.method_56912(WARD_HIT, -1000);
    }

    // -- stagger -------------------------------------------------------

    public boolean dazed() { return field_6011.method_12789(DAZED) > 0; }

    /** Stagger: stand still for ticks, with a sound and a dust burst. */
    protected void daze(class_3218 level, int ticks) {
        voice().bark("dazed", 2);
        if (method_5752().contains("debug")) Beasts.LOG.info("{}: winded for {} (hp {})", name(), ticks, method_6032());
        field_6011.method_12778(DAZED, ticks);
        method_5783(dazeSound(), 4f, 0.75f);
        BeastFx.burst(level, BeastFx.DUST, 0xD8D0C0, 1.6f, method_73189().method_1031(0, 0.3, 0),
                18, method_17681() * 0.5, 0.12, 0.05);
    }

    /** Sound for a stagger: the hurt sound, or a default when there is none. */
    protected class_3414 dazeSound() {
        class_3414 s = method_5994();
        return s != null ? s : class_3417.field_14822;
    }

    protected boolean canStagger() { return true; }

    /** Sparks circling above a dazed beast. */
    protected void dazedFx(class_3218 level, int left) {
        double base = field_6012 * 0.35;
        double r = Math.max(1.2, method_17681() * 0.3);
        class_243 top = method_73189().method_1031(0, method_17682() + 0.4, 0);
        for (int k = 0; k < 3; k++) {
            double a = base + k * Math.PI * 2 / 3;
            BeastFx.one(level, BeastFx.SPARK, 0xFFF0B0, 1.1f,
                    top.method_1031(Math.cos(a) * r, Math.sin(field_6012 * 0.2 + k) * 0.2, Math.sin(a) * r),
                    class_243.field_1353);
        }
    }

    // -- ranged fighters and shields ---------------------------------------

    /** Whether p fights from range: we were shot recently, or p holds a ranged item. */
    protected boolean ranged(@Nullable class_1309 p) {
        // 200 ticks is 10 seconds since the last projectile wound.
        if (field_6012 - lastRanged < 200) return true; // recently shot
        return p != null && (p.method_6047().method_7909() instanceof class_1811
                || p.method_6047().method_7909() instanceof class_1835);
    }

    /** Disable a blocking player's shield for 100 ticks. */
    protected void breakShield(class_1309 e) {
        if (!(e instanceof class_1657 p) || !p.method_6039()) return;
        // The item in use is put on a 100-tick cooldown before use is stopped.
        p.method_7357().method_62835(p.method_6030(), 100);
        p.method_6021();
        method_73183().method_8421(p, (byte) 30);
    }

    // -- party scaling ------------------------------------------------------

    /** When more players are near than before, add half max health per extra player, keeping the health fraction. */
    private void party(class_3218 level) {
        int near = level.method_8390(class_1657.class, method_5829().method_1014(48),
                p -> !p.method_7325() && !p.method_68878()).size();
        // The bonus only grows. Fewer players later never remove it, and a count of 0 or 1 does
        // nothing.
        if (near <= party) return;
        float frac = method_6032() / method_6063();
        class_1324 hp = method_5996(class_5134.field_23716);
        if (hp == null) return;
        hp.method_6200(PARTY);
        // The old PARTY modifier is removed before adding the new one, so only one bonus with this
        // id exists. It is sized for everyone present: 3 players give 0.5 * 2 = 1.0.
        hp.method_26837(new class_1322(PARTY, 0.5 * (near - 1), class_1322.class_1323.field_6330));
        // The health fraction is taken before max health changes and applied after, so a beast at
        // 60% stays at 60%.
        method_6033(frac * method_6063());
        party = near;
    }

    @Override
    public boolean method_5863() {
        // While the parts cover the body, hits have to land on the parts.
        return !partsCoverBody() && super.method_5863();
    }

    /** Whether the body itself is covered by its parts. */
    protected boolean partsCoverBody() { return false; }

    /** A world point relative to the body's facing: ahead/left in blocks, up from the feet. */
    protected class_243 bodyPoint(double ahead, double left, double up) {
        // 0.017453292 converts degrees to radians. At yaw 0, fwd is (0, 0, 1) and side is (1, 0,
        // 0), so "left" is +X.
        float r = method_36454() * 0.017453292f;
        class_243 fwd = new class_243(-class_3532.method_15374(r), 0, class_3532.method_15362(r));
        class_243 side = new class_243(fwd.field_1350, 0, -fwd.field_1352);
        return method_73189().method_1019(fwd.method_1021(ahead)).method_1019(side.method_1021(left))
                .method_1031(0, up, 0);
    }

    /** A hit on a body part: the damage is scaled by the part's weight, and heavy
     * weak-spot hits get crit particles and a sound. */
    @Override
    public boolean hurtPart(BeastPart part, class_1282 src, float amount) {
        // hitPart is set only for the duration of method_64420, so the fight log in method_64397
        // can name the bone. It is null for any other hit.
        hitPart = part.bone;
        // Projectiles are capped at weight 1 unless this beast lets them find weak spots.
        boolean shot = src.method_5526() instanceof class_1676
                && !shotsFindWeakSpots();
        // Part weights below 1 still reduce projectile damage. Only weights above 1 are capped,
        // and only when shotsFindWeakSpots() is false.
        float w = shot ? Math.min(1f, part.weight) : part.weight;
        boolean hit = method_64420(src, amount * w);
        hitPart = null;
        // Crit effects need the hit to land and a weight above 1 after capping.
        if (hit && w > 1f && method_73183() instanceof class_3218 sw) {
            sw.method_65096(class_2398.field_11205,
                    part.method_23317(), part.method_23318() + part.method_17682() / 2, part.method_23321(),
                    18, 0.4, 0.4, 0.4, 0.3);
            sw.method_8396(null, part.method_24515(), class_3417.field_15016,
                    class_3419.field_15251, 1.4f, 0.7f);
        }
        return hit;
    }

    /** Name of a state for the fight log; the number by default. */
    public String stateName(int s) { return String.valueOf(s); }

    @Nullable protected Pillars newPillars() { return null; }

    /** Damage sources beasts are invulnerable to (see method_5679). */
    public static boolean stuckHurt(class_1282 src) {
        return src.method_49708(class_8111.field_42340) || src.method_49708(class_8111.field_42341)
                || src.method_49708(class_8111.field_42356) || src.method_49708(class_8111.field_42358)
                || src.method_49708(class_8111.field_42353) || src.method_49708(class_8111.field_42344);
    }

    @Override
    public boolean method_5679(class_3218 level, class_1282 src) {
        return stuckHurt(src) || super.method_5679(level, src);
    }

    @Override
    public boolean method_64397(class_3218 level, class_1282 src, float amount) {
        if (greets()) voice().struck(src);

        // The daze multiplier is applied before the shield check and before super. The shield log,
        // the wound record, threat and poise all see the boosted amount.
        if (dazed()) amount *= 1.5f; // dazed beasts take extra damage

        // While the pillars stand, hits are turned away unless the damage type is in the class_8103.field_42242 tag.
        if (pillars != null && pillars.standing() && !src.method_48789(class_8103.field_42242)) {
            // Ward effects play on one tick in four only, which limits bursts under rapid hits.
            // The log row is still written every time.
            if (method_73183() instanceof class_3218 sw && src.method_5529() != null && field_6012 % 4 == 0) {
                if (Hooks.WARD != null)
                    Hooks.WARD.at(sw, this, src.method_5529(), 0xBFF0FF);
                else
                    BeastFx.burst(sw, BeastFx.SPARK, 0xBFF0FF, 1.2f,
                            method_73189().method_1031(0, method_17682() * 0.6, 0), 8, method_17681() * 0.4, 0.1, 0.1);
            }
            FightLog.row(this, "shielded", hitter(src), FightLog.f(amount));
            // Remember when the ward last held an attacker off.
            if (!method_73183().method_8608() && src.method_5529() != null)
                field_6011.method_12778(WARD_HIT, (int) method_73183().method_75260());
            return false;
        }
        float before = method_6032();
        boolean hit = super.method_64397(level, src, amount);
        if (hit) lastHurtAt = field_6012;

        // Fight log: each hit, where it landed and what it did.
        if (FightLog.on) FightLog.row(this, hit ? "bdmg" : "bmiss", hitter(src),
                src.method_5525(), hitPart == null ? "-" : hitPart, FightLog.f(before - method_6032()),
                src.method_5529() instanceof class_1309 m ? class_7923.field_41178.method_10221(m.method_6047().method_7909()).method_12832() : "-");

        if (hit && method_73183() instanceof class_3218 sw) {
            WoundLog.record(this, WOUNDS, src, amount);
            if (src.method_5526() instanceof class_1676) lastRanged = field_6012;
            if (src.method_5529() instanceof class_1657 who) threat.merge(who.method_5667(), amount, Float::sum);
            // Poise resets after 5 seconds without a hit.
            if (field_6012 - poiseAt > 100) { poise = 0; poiseAt = field_6012; }
            poise += amount;
            // Poise: 10% of max health within the window dazes the beast,
            // then 25 s of cooldown.
            if (!dazed() && field_6012 > poiseCooldown && poise > method_6063() * 0.1f
                    && canStagger() && method_5805()) {
                poise = 0;
                poiseCooldown = field_6012 + 500;
                daze(sw, 45);
                FightLog.row(this, "daze");
            }
        }
        return hit;
    }

    /** True while damage should be turned away: server side, alive, pillars standing,
     * and the source (if any) not in the class_8103.field_42242 tag. */
    private boolean shieldHolds(@Nullable class_1282 src) {
        return !method_73183().method_8608() && pillars != null && pillars.standing() && method_5805()
                && (src == null || !src.method_48789(class_8103.field_42242));
    }

    @Override
    protected void method_6074(class_3218 level, class_1282 src, float amount) {
        // shieldHolds is false on the client, so client-side handling always reaches super.
        if (shieldHolds(src)) return;
        super.method_6074(level, src, amount);
    }

    /** Setting health directly bypasses method_6074, so drops are refused here too while the ward holds. */
    @Override
    public void method_6033(float health) {
        // Only drops in health are refused while the ward holds; healing always passes. A null
        // source skips the tag check, so no damage type gets through this path.
        if (health < method_6032() && shieldHolds(null)) return;
        super.method_6033(health);
    }

    /** Ticks since the ward last turned a hit away. */
    public float sinceWardHit(float pt) {
        return (int) method_73183().method_75260() - field_6011.method_12789(WARD_HIT) + pt;
    }

    public boolean warded() { return field_6011.method_12789(WARDED); }

    @Override public class_2487 wounds() { return field_6011.method_12789(WOUNDS); }

    public int state() { return field_6011.method_12789(STATE); }
    public boolean hunting() { return field_6011.method_12789(HUNTING); }

    /** Idle fidget kind, re-rolled while there is no target. */
    public int mood() { return field_6011.method_12789(MOOD); }

    public int phase() { return field_6011.method_12789(PHASE); }

    /** State time for the renderer, in fractional ticks; a non-negative POSE_T holds it at that value. */
    public float time(float pt) {
        float held = field_6011.method_12789(POSE_T);
        // A held POSE_T freezes the renderer's state time. For example, 12.5 shows that pose
        // regardless of the clock.
        return held >= 0 ? held : (field_6012 - stateStart) + pt;
    }

    /** Enter a state and restart the state clock. */
    protected void go(int s) {
        if (method_5752().contains("debug"))
            Beasts.LOG.info("{}: state {} -> {} at {} (phase {}, hp {})", name(), state(), s, method_24515(),
                    phase(), method_6032());
        FightLog.row(this, "state", stateName(s));
        field_6011.method_12778(STATE, s);
        stateStart = field_6012;
        method_18382();
    }

    @Override
    public void method_5674(class_2940<?> key) {
        super.method_5674(key);
        // On the server, go() has already reset stateStart. This mirrors the reset on the side
        // receiving the synced STATE.
        if (STATE.equals(key)) {
            // A synced state change restarts the state clock here too.
            stateStart = field_6012;
            method_18382();
        }
    }

    // -- targeting ------------------------------------------------------------

    /** Pick a player to fight within radius, skipping creative, spectating, dead and spared players. */
    @Nullable
    protected class_1657 hunt(class_3218 level, double radius) {
        List<class_1657> near = new ArrayList<>();
        for (class_1657 p : level.method_18456()) {
            if (!p.method_68878() && !p.method_7325() && p.method_5805()
                    && p.method_5858(this) < radius * radius && !spared(p)) {
                near.add(p);
            }
        }
        if (near.isEmpty()) return null;
        // A single candidate returns before focus and focusUntil are updated.
        if (near.size() == 1) return near.get(0);
        // commit to a target for at least a while before reconsidering
        for (class_1657 p : near) {
            // Focus is honoured only while that player is still a candidate and before focusUntil.
            // focusUntil is set 160 to 299 ticks ahead.
            if (p.method_5667().equals(focus) && field_6012 < focusUntil) return p;
        }
        // usually turn to whoever has dealt the most damage, nearer players preferred;
        // the tally is halved each time so old grudges fade
        class_1657 pick = near.get(field_5974.method_43048(near.size()));
        if (field_5974.method_43057() < 0.7f) {
            float best = Float.NEGATIVE_INFINITY;
            for (class_1657 p : near) {
                float t = threat.getOrDefault(p.method_5667(), 0f)
                        - (float) Math.sqrt(p.method_5858(this)) * 0.3f;
                if (t > best) { best = t; pick = p; }
            }
        }
        // Threat is halved only here. That happens when two or more players are candidates and no
        // focus is still valid, so a lone player's tally is not decayed.
        threat.replaceAll((k, v) -> v * 0.5f);
        focus = pick.method_5667();
        focusUntil = field_6012 + 160 + field_5974.method_43048(140);
        return pick;
    }

    /** Damage dealt to us by each player, halved at every retarget. */
    private final Map<UUID, Float> threat = new HashMap<>();
    /** Cap on the upward knockback of hit(). */
    public static final double MAX_THROW = 0.38;

    /** Whether this beast is tracked by the Ledger; set from the spawn reason. */
    protected boolean ledgered;

    @Override
    protected void method_5958(class_3218 level_) {
        class_3218 level = (class_3218) method_73183();
        // Bleeding runs before every early return, so it continues while dazed, in a parley, or
        // during a phase change.
        WoundLog.bleed(level, this, wounds(), blood(), bleedEvery());
        class_1657 target = hunt(level, 64);
        // HUNTING is written only when it changes, which avoids a sync every tick.
        if (hunting() != (target != null)) field_6011.method_12778(HUNTING, target != null);
        if (target == null && field_6012 >= moodUntil) {
            moodUntil = field_6012 + 300 + field_5974.method_43048(500);
            field_6011.method_12778(MOOD, field_5974.method_43048(4));
        }

        // Every 100 ticks a Ledger-tracked beast checks it is still the claimed one; if not, it goes.
        if (ledgered && field_6012 % 100 == 0 && !Beasts.Ledger.claim(level, name(), method_5667())) {
            method_31472();
            return;
        }

        // Party size is rechecked every 100 ticks, and only while a player is targeted.
        if (target != null && field_6012 % 100 == 0) party(level);

        // Fight log: a sample every 10 ticks while fighting or recently hurt.
        if (FightLog.on && field_6012 % 10 == 0 && (target != null || field_6012 - lastHurtAt < 200)) {
            double speed;
            // Velocity is per tick, so multiplying by 20 gives blocks per second.
            speed = method_18798().method_37267() * 20;
            FightLog.row(this, "sample", target == null ? "-" : target.method_5477().getString(),
                    target == null ? "-" : FightLog.f(Math.sqrt(method_5858(target))),
                    target == null ? "-" : FightLog.f(target.method_6032()),
                    FightLog.f(method_23317()) + " " + FightLog.f(method_23318()) + " " + FightLog.f(method_23321()),
                    FightLog.f(speed));
        }

        float frac = method_6032() / method_6063();
        // Under 15% health the low-health line plays only while a player is targeted.
        if (frac < 0.15f && target != null) voice().low();
        // Phase 2 below two thirds of health, phase 3 below one third.
        int want = frac < 1f / 3f ? 3 : frac < 2f / 3f ? 2 : 1;
        if (want > phase()) {
            // The phase change takes the whole tick, and the fight step resumes on the next one.
            field_6011.method_12778(DAZED, 0); // a new phase ends any stagger
            voice().shout("phase" + want);
            field_6011.method_12778(PHASE, want);
            FightLog.row(this, "phase", want);
            newPhase(level, want);
            return;
        }

        if (greets()) voice().look(level);

        // 2400 ticks is two minutes at 20 ticks per second. A target or a nearby foe resets the
        // count.
        if (target != null || foe(level) != null) {
            lonely = 0;
        } else if (++lonely > 2400 && wanders()) {
            // Two minutes without a fight: leave if we have no den, otherwise head home.
            lonely = 0;
            if (Beasts.Ledger.den(level, name()) == null) {
                Beasts.Ledger.gone(level, name());
                method_31472();
                return;
            }
            Beasts.homeward(this, level, name());
        }

        // While dazed, stand still and skip the fight; sparks every third tick.
        int dazedLeft = field_6011.method_12789(DAZED);
        // The stagger counts down only here, one tick per server tick.
        if (dazedLeft > 0) {
            field_6011.method_12778(DAZED, dazedLeft - 1);
            // Horizontal motion is zeroed but vertical velocity is kept, so a dazed beast still
            // falls.
            method_18800(0, method_18798().field_1351, 0);
            if (field_6012 % 3 == 0) dazedFx(level, dazedLeft);
            return;
        }
        // While a parley is open, stand and face the target.
        if (voice().parley > 0) {
            voice().waitForAnswer();
            if (target != null) face(target.method_73189());
            method_18800(0, method_18798().field_1351, 0);
            return;
        }

        // Without a player target, a mob foe from foe() is fought instead.
        class_1309 fight = target != null ? target : foe(level);
        // Try to free ourselves when wedged in terrain.
        if (breaksOut()) {
            // 40 ticks since the last hit that landed.
            boolean recentlyHurt = field_6012 - lastHurtAt < 40;
            unstuck.tick(level, this, fight, false, recentlyHurt);
        }
        step(level, fight, field_6012 - stateStart, phase());
    }

    /** Who struck, for the fight log: the attacker's name, or else the damage type's message id. */
    private static String hitter(class_1282 src) {
        return src.method_5529() != null ? src.method_5529().method_5477().getString() : src.method_5525();
    }

    // -- shared attacks ---------------------------------------------------

    /** Deal dmg to living entities inside a and knock them away from its centre; grounded targets are
     * also thrown up (capped at MAX_THROW). Blocked hits only get a gentle push.
     * freeze&gt;0 adds frost ticks and a slowness effect for that many ticks. */
    protected void hit(class_3218 level, Area a, float dmg, double up, double out, int freeze) {
        if (FightLog.on) {
            for (class_1657 p : level.method_8390(class_1657.class, method_5829().method_1009(32, 12, 32),
                    p1 -> !p1.method_7325() && !p1.method_68878()))
                if (!a.contains(p)) FightLog.row(this, "dodge", p.method_5477().getString(), FightLog.f(dmg));
            FightLog.row(this, "swing", FightLog.f(dmg));
        }
        for (class_1309 e : level.method_18467(class_1309.class,
                new class_238(a.at(), a.at()).method_1009(16, 6, 16))) {
            if (e == this || !a.contains(e)) continue;
            if (e instanceof class_1657 p && (p.method_68878() || p.method_7325())) continue;
            class_1282 src = method_48923().method_48812(this);
            // Blocking is read before damage is applied, so the log label and the soft push
            // reflect the state at the moment of the strike.
            boolean blocked = V11.blocked(e, src);
            float hp = e.method_6032();
            boolean took = e.method_64420(src, dmg);
            if (e instanceof class_1657 pl)
                FightLog.row(this, "strike", pl.method_5477().getString(), FightLog.f(dmg),
                        blocked ? "blocked" : took ? "hit" : "immune", FightLog.f(hp - e.method_6032()));
            if (method_5752().contains("debug")) Beasts.LOG.info("{} hits {} for {}: {} (hp {})", name(), e.method_5477().getString(), dmg, took, e.method_6032());
            class_243 delta = e.method_73189().method_1020(a.at()).method_18805(1, 0, 1);
            // A target exactly at the centre would give a zero vector, which cannot be normalised,
            // so it is pushed along +X instead.
            delta = delta.method_1027() < 0.001 ? new class_243(1, 0, 0) : delta.method_1029();
            if (blocked) {
                // A blocked hit: a small horizontal push only.
                e.method_5762(delta.field_1352 * 0.3, 0, delta.field_1350 * 0.3);
                e.field_6037 = true;
                continue;
            }
            // Upward throw applies only to grounded targets and never exceeds MAX_THROW. Airborne
            // targets get horizontal knockback only.
            e.method_5762(delta.field_1352 * out, e.method_24828() ? Math.min(up, MAX_THROW) : 0,
                    delta.field_1350 * out);
            e.field_6037 = true;
            if (freeze > 0) {
                e.method_32317(Math.min(e.method_32315() + freeze, e.method_32312() + freeze + 40));
                e.method_6092(new class_1293(V11.effect(class_1294.field_5909), freeze, 2));
            }
        }
    }

    /** Turn body and head to face a point. */
    protected void face(class_243 at) {
        // This is the inverse of bodyPoint. A target due +Z gives atan2(1, 0) = 90 degrees, minus
        // 90 = yaw 0, matching fwd (0, 0, 1).
        float yaw = (float) (Math.atan2(at.field_1350 - method_23321(), at.field_1352 - method_23317())
                * (180 / Math.PI)) - 90f;
        method_36456(yaw); method_5636(yaw); method_5847(yaw);
    }

    /** Horizontal distance to p. */
    protected double flatDistance(class_243 p) {
        return Math.sqrt((p.field_1352 - method_23317()) * (p.field_1352 - method_23317())
                + (p.field_1350 - method_23321()) * (p.field_1350 - method_23321()));
    }

    public class_238 getBoundingBoxForCulling() {
        return method_5829().method_1009(14, 10, 14);
    }

    /** True while the bar should be up: hunting, or hurt within the last 200 ticks. */
    protected boolean fighting() {
        return hunting() || field_6012 - method_6117() < 200;
    }

    /** Show the boss bar to players within 40 blocks horizontally and 18 vertically while fighting. */
    private void syncBar(class_3218 level) {
        boolean on = fighting() && method_5805();
        for (class_3222 p : level.method_18456()) {
            double dy = Math.abs(p.method_23318() - method_23318());
            boolean inRange = on && !p.method_7325() && flatDistance(p.method_73189()) < 40
                    && dy < 18;
            // Bar membership changes only on a transition. The check runs every 10 ticks from
            // method_5773.
            if (inRange && !bar.method_14092().contains(p)) bar.method_14088(p);
            else if (!inRange && bar.method_14092().contains(p)) bar.method_14089(p);
        }
    }

    @Override public void method_5742(class_3222 p) {
        super.method_5742(p);
        // A player who stops tracking the beast is dropped from the bar right away, not at the
        // next sync.
        bar.method_14089(p);
    }

    // -- server drive --------------------------------------------------------

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_73183() instanceof class_3218 level) {
            // Bar progress is updated every tick, independent of the 10-tick membership sync.
            bar.method_5408(method_6032() / method_6063());
            if (fighting()) SlowMo.watch(this);
            // When the pillars fall, the beast is dazed with sound, shards and a screen shake.
            if (pillars != null && pillars.tick(level) && method_5805()) {
                method_5783(dazeSound(), 5, 0.6f);
                method_73183().method_8396(null, method_24515(), class_3417.field_15081,
                        class_3419.field_15251, 5, 0.5f);
                class_243 mid = method_73189().method_1031(0, method_17682() * 0.5, 0);
                BeastFx.burst(level, BeastFx.SHARD, pillars.colour(), 1.4f, mid, 60, method_17681() * 0.6, 0.45, 0.4);
                BeastFx.burst(level, BeastFx.SPARK, pillars.colour(), 1.2f, mid, 50, method_17681() * 0.5, 0.35, 0.3);
                Area.shake(level, method_73189(), 0.8f, 20, 14);
                daze(level, 70);
            }
            // Mirror the ward for clients, only when it changes.
            boolean warded = pillars != null && pillars.standing();
            // WARDED is written only on change, like HUNTING.
            if (field_6011.method_12789(WARDED) != warded) field_6011.method_12778(WARDED, warded);
            // Pillars crumble on their own after a long time out of a fight.
            if (pillars != null && pillars.standing() && !fighting() && field_6012 - method_6117() > 1200) {
                pillars.crumble(level);
            }
            if (field_6012 % 10 == 0) syncBar(level);
        }
        // Below two thirds of health the beast drips blood, faster below one third.
        float frac = method_6032() / method_6063();
        // The drip interval in ticks is (4 below one third, 12 otherwise) times bleedEvery() / 6,
        // in integer arithmetic. With the default of 6 that is every 12 ticks, then every 4. With
        // bleedEvery() of 3 it is every 6, then every 2.
        if (method_73183() instanceof class_3218 wsv && method_5805() && frac < 0.6666667f
                && field_6012 % ((frac < 0.33333334f ? 4 : 12) * bleedEvery() / 6) == 0) {
            wsv.method_65096(blood(),
                    method_23317() + (field_5974.method_43058() - 0.5) * method_17681(),
                    method_23318() + field_5974.method_43058() * method_17682(),
                    method_23321() + (field_5974.method_43058() - 0.5) * method_17681(),
                    2, 0.1, 0.1, 0.1, 0);
        }
    }

    @Override public boolean method_5747(double dist, float mult, class_1282 src) { return false; }
    @Override public boolean method_5810() { return false; }
    @Override protected void method_6099(class_3218 level, class_1282 src, boolean fromPlayer) {
        super.method_6099(level, src, fromPlayer);
    }
    @Override public void method_6078(class_1282 src) {
        // Pillars crumble before super so they do not outlast the beast.
        if (pillars != null && method_73183() instanceof class_3218 sw) pillars.crumble(sw);
        super.method_6078(src);
        FightLog.row(this, "death", hitter(src));
        voice().shout("death");
        if (method_73183() instanceof class_3218 sv && Beasts.Ledger.counts(sv, name(), method_5667(), ledgered)) Beasts.Ledger.died(sv, name());
    }

    // -- death: dissolve, then a corpse --------------------------------------

    protected int deathColour() { return 0xFFE8A0; }
    protected int dyingTicks() { return 60; }

    @Override
    protected void method_6108() {
        // Effects get the dying tick plus one before it is incremented. This runs on both sides,
        // while the corpse is left only on the server.
        BeastFx.death(this, field_6213 + 1, dyingTicks(), deathColour());
        // The method_31481 check keeps a second corpse from being left once removal has happened.
        if (++field_6213 < dyingTicks() || method_73183().method_8608() || method_31481()) return;
        BeastCorpse.leave(this, name(), loot());
        method_73183().method_8421(this, (byte) 60);
        method_5650(class_1297.class_5529.field_26998);
    }

    /** Marks beasts spawned for one of two spawn reasons as Ledger-tracked. */
    @Override
    public class_1315 method_5943(class_5425 level, class_1266 difficulty,
                                  class_3730 reason, @Nullable class_1315 spawnData) {
        // Only these two spawn reasons count. ledgered is saved and restored with the beast.
        ledgered = (reason == class_3730.field_16474 || reason == class_3730.field_16467);
        return super.method_5943(level, difficulty, reason, spawnData);
    }

    /** Bark when a player is killed. */
    public boolean killedEntity(class_3218 level, class_1309 e) {
        if (e instanceof class_1657) voice().bark("kill", 2);
        return true;
    }

    /** Bark when starting a special attack. */
    protected void special() { voice().bark("special", 2); }

    @Override
    public void method_5650(class_1297.class_5529 reason) {
        // Removals for these two reasons are not logged.
        if (!method_73183().method_8608() && reason != class_1297.class_5529.field_27000
                && reason != class_1297.class_5529.field_27001)
            Beasts.LOG.info("{} removed ({}) at {}", name(), reason, method_24515());
        // close the fight log on removal
        if (!method_73183().method_8608()) FightLog.close(this);
        super.method_5650(reason);
    }

    @Override public boolean method_5974(double dist) { return false; }

    // -- persistence ----------------------------------------------------------

    @Override
    protected void method_5652(class_11372 out) {
        super.method_5652(out);
        class_2487 tag = new class_2487();
        oldSave_(tag);
        Nbt.put(out, tag);
    }

    /**
     * State and PoseT are not written here. On load they are read only if present, otherwise the
     * defaults stand.
     */
    private void oldSave_(class_2487 tag) {
        tag.method_10569("Phase", phase());
        tag.method_10556("Ledgered", ledgered);
        if (pillars != null) tag.method_10566("Pillars", pillars.save());
    }

    @Override
    protected void method_5749(class_11368 input) {
        super.method_5749(input);
        oldLoad_(Nbt.tag(input));
    }

    private void oldLoad_(class_2487 tag) {
        if (tag.method_10545("Phase")) field_6011.method_12778(PHASE, tag.method_68083("Phase", 0));
        // A save without the key loads as not tracked.
        ledgered = tag.method_68566("Ledgered", false);
        // Pillars are restored only when newPillars() gives an instance; otherwise the saved
        // pillars are ignored.
        if (tag.method_10545("Pillars") && (pillars = newPillars()) != null)
            pillars.load(tag.method_68568("Pillars"));
        if (tag.method_10545("State")) field_6011.method_12778(STATE, tag.method_68083("State", 0));
        if (tag.method_10545("PoseT")) field_6011.method_12778(POSE_T, tag.method_66563("PoseT", 0f));
        // Restores the bar title to the custom name after loading.
        if (method_16914()) bar.method_5413(method_5476());
    }

    @Override public float method_6017() { return 0.6f; }
    @Override protected float method_6107() { return 4.0f; }

    static class_2561 title(String key) { return class_2561.method_43471(key); }
}
