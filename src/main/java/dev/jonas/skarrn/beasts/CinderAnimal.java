package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.Nbt;

import javax.annotation.Nullable;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1266;
import net.minecraft.class_1296;
import net.minecraft.class_1299;
import net.minecraft.class_1303;
import net.minecraft.class_1309;
import net.minecraft.class_1315;
import net.minecraft.class_1429;
import net.minecraft.class_1657;
import net.minecraft.class_174;
import net.minecraft.class_1799;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3468;
import net.minecraft.class_3730;
import net.minecraft.class_4048;
import net.minecraft.class_4050;
import net.minecraft.class_5425;
import net.minecraft.class_5819;

/** A wild beast driven by synced acts that breeds by laying a clutch or by bearing live young. */
public abstract class CinderAnimal extends class_1429 implements CinderBeast {
    /**
     * IDLE is also the default of ACT and PREV, so a fresh or loaded beast starts with no act
     * running.
     */
    public static final int IDLE = 0;

    /**
     * Four synced integers: the current act, the clock tick it began, the act before it and the
     * look variant.
     */
    private static final class_2940<Integer> ACT = class_2945.method_12791(CinderAnimal.class, class_2943.field_13327);
    private static final class_2940<Integer> ACT_AT = class_2945.method_12791(CinderAnimal.class, class_2943.field_13327);
    private static final class_2940<Integer> PREV = class_2945.method_12791(CinderAnimal.class, class_2943.field_13327);
    private static final class_2940<Integer> VARIANT = class_2945.method_12791(CinderAnimal.class, class_2943.field_13327);

    /** The act played while getting up after a resting act. */
    public static final int UP = 99;

    /**
     * Value of field_6012 when a new target was taken; method_6007 drops the target 240 ticks
     * later.
     */
    private int angrySince;

    protected CinderAnimal(class_1299<? extends CinderAnimal> type, class_1937 level) {
        super(type, level);
    }

    public static boolean spawns(class_1299<? extends CinderAnimal> type, class_5425 level, class_3730 why, class_2338 pos, class_5819 random) {
        return level.method_8320(pos.method_10074()).method_51367()
                && level.method_8316(pos).method_15769() && level.method_8316(pos.method_10074()).method_15769();
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(ACT, IDLE);
        builder.method_56912(ACT_AT, 0);
        builder.method_56912(PREV, IDLE);
        builder.method_56912(VARIANT, 0);
    }

    /** The current act, synced to clients. */
    public int act() {
        return field_6011.method_12789(ACT);
    }

    /** Ticks since the current act began, plus the partial tick. */
    public float actTime(float pt) {
        // Both clock values are cast to int the same way, so the difference stays right even if
        // the cast wraps. Act begun at 1000, clock at 1012, pt 0.5 gives 12.5.
        return (int) method_73183().method_75260() - field_6011.method_12789(ACT_AT) + pt;
    }

    /** A per-beast deterministic offset below {@code spread}, so herds fidget out of step. */
    protected int vary(int base, int spread) {
        // Gives base to base + spread - 1, and spread must be above zero or floorMod throws.
        // ACT_AT is fixed for one act, so the value is stable through that act but changes at the
        // next start. Id 5, ACT_AT 100, spread 400: 39595 + 3100 = 42695, mod 400 is 295.
        return base + Math.floorMod(method_5628() * 7919 + field_6011.method_12789(ACT_AT) * 31, spread);
    }

    /** How many variants this beast has; 1 means a single look. */
    public int variants() {
        // Must be at least 1: setVariant takes floorMod by it and wildVariant rolls against it.
        return 1;
    }

    public int variant() {
        return field_6011.method_12789(VARIANT);
    }

    /** Sets the variant, wrapped into the valid range. */
    public void setVariant(int v) {
        // With 4 variants, -1 becomes 3 and 5 becomes 1, so a saved out-of-range value still lands
        // in range.
        field_6011.method_12778(VARIANT, Math.floorMod(v, variants()));
    }

    /** Called from {@link #method_5943} when spawning; override to bias the pick. */
    protected int wildVariant(class_5425 level) {
        return field_5974.method_43048(variants());
    }

    @Override
    public class_1315 method_5943(class_5425 level, class_1266 difficulty, class_3730 why,
                                  @Nullable class_1315 data) {
        // Single-variant beasts keep variant 0 and use no random roll.
        if (variants() > 1) setVariant(wildVariant(level));
        return super.method_5943(level, difficulty, why, data);
    }

    /** The previous act. */
    public int prevAct() {
        return field_6011.method_12789(PREV);
    }

    /** True when {@code act} ends by getting up through {@link #UP} instead of going straight back to IDLE. */
    protected boolean rest(int act) {
        return false;
    }

    /** How long the UP act runs before returning to IDLE; halved when not calm. */
    protected int upTime() {
        // Odd values round down when halved: 14 calm, 7 otherwise.
        return 14;
    }

    /** Switches acts, resets the clock and refreshes the bounding box in one place. */
    protected void start(int a) {
        // PREV must be read before ACT is overwritten. Starting the act already running still
        // restarts its clock.
        field_6011.method_12778(PREV, field_6011.method_12789(ACT));
        field_6011.method_12778(ACT, a);
        field_6011.method_12778(ACT_AT, (int) method_73183().method_75260());
        // method_5674 repeats this refresh whenever the ACT key is reported.
        method_18382();
    }

    /** Height as a fraction of the base height for {@code act}; 1 keeps the default size. */
    protected float poseHeight(int act) {
        return 1f;
    }

    @Override
    protected class_4048 method_55694(class_4050 pose) {
        class_4048 dimensions = super.method_55694(pose);
        // mob construction calls refreshDimensions before our fields initialize
        if (field_6011 == null) return dimensions;
        float scale = poseHeight(act());
        // The default returns the literal 1f, so the exact compare is reliable and skips building
        // new dimensions.
        return scale == 1f ? dimensions : dimensions.method_19539(1f, scale);
    }

    @Override
    public void method_5674(class_2940<?> key) {
        super.method_5674(key);
        if (ACT.equals(key)) method_18382();
    }

    @Override
    public void method_5980(@Nullable class_1309 target) {
        // remember when a new target was taken, so the grudge can expire
        if (target != null && method_5968() != target) angrySince = field_6012;
        super.method_5980(target);
    }

    /** Interruptible twitches and scratches, picked only while calm; subclasses feed their keys here. */
    protected int[] idles() {
        // A new array on each call. Duplicate entries weight the random pick in method_6007.
        return new int[0];
    }

    protected int idleChance() {
        // The roll passes on 0, so about one in this many eligible ticks. Must be above zero.
        return 160;
    }

    /** Ticks an idle act lasts; 0 means it runs until the beast is disturbed. */
    protected int length(int act) {
        return 0;
    }

    /** True for the acts listed in {@link #idles}. */
    protected boolean idleAct(int act) {
        for (int id : idles()) if (id == act) return true;
        return false;
    }

    /** Hook for an act begun by {@link #begin}; called after the shared reset in {@link #start}. */
    protected void began(int act) {
    }

    /** Idles only play while the beast stands still, is calm and is on the ground or in water. */
    protected boolean alone() {
        return method_5942().method_6357() && calm() && (method_24828() || method_5799());
    }

    /** True when the beast has no target and nothing has recently hurt or provoked it. */
    protected boolean calm() {
        // The 60-tick window after method_6117 keeps a recently hit beast uneasy even after its
        // target is gone.
        return method_5968() == null && field_6235 == 0
                && (method_6065() == null || field_6012 - method_6117() > 60)
                && !method_52546();
    }

    /**
     * Only this path runs began. The lifecycle in method_6007 uses start, so UP and IDLE never
     * trigger the hook.
     */
    protected void begin(int act) {
        start(act);
        began(act);
    }

    @Override
    public void method_6007() {
        super.method_6007();
        // Acts are driven only on the server; clients follow the synced ACT.
        if (method_73183().method_8608()) return;
        // idle acts run only while calm; getting up is hurried when disturbed
        int current = act();
        if (current == UP) {
            if (actTime(0) >= (calm() ? upTime() : upTime() / 2)) start(IDLE);
            else method_5942().method_6340();
        } else if (current != IDLE && idleAct(current)) {
            int len = length(current);
            if (calm() && (len <= 0 || actTime(0) < len)) method_5942().method_6340();
            else start(rest(current) ? UP : IDLE);
        } else if (current == IDLE && alone() && idles().length > 0 && field_5974.method_43048(idleChance()) == 0) {
            begin(idles()[field_5974.method_43048(idles().length)]);
        }

        // Counts down on the server only. Delivery needs ground contact, and a failed try rearms
        // 100 ticks, retrying until deliver succeeds.
        if (gravid > 0 && --gravid == 0) {
            if (!method_24828() || !deliver((class_3218) method_73183())) gravid = 100; // try again later
        }
        class_1309 target = method_5968();
        // 196 is 14 × 14.
        if (target != null && (method_5858(target) > 196 || field_6012 - angrySince > 240
                || target instanceof class_1657 player && (player.method_68878() || player.method_7325()))) {
            method_5980(null);
        }
    }

    /** The nearest player within range, ignoring spectators and creative players. */
    @Nullable
    protected class_1657 threat(double range) {
        class_1657 player = method_73183().method_18460(this, range);
        return player == null || player.method_68878() || player.method_7325() ? null : player;
    }

    @Nullable
    protected class_2248 clutch() {
        return null;
    }

    /** True for beasts that bear live young instead of laying a clutch. */
    protected boolean liveYoung() {
        return false;
    }

    protected int carry() {
        // Ticks from mating to delivery. Zero or less leaves gravid unset, so nothing is ever
        // delivered.
        return 400;
    }

    /**
     * Remaining ticks until delivery; 0 means not carrying. Saved as "Gravid".
     */
    private int gravid;

    public boolean gravid() {
        return gravid > 0;
    }

    @Override
    public void method_24650(class_3218 level, class_1429 mate) {
        if (clutch() == null && !liveYoung()) {
            super.method_24650(level, mate);
            return;
        }
        // This beast's owner wins over the mate's for the stat and trigger.
        class_3222 owner = method_6478() != null ? method_6478() : mate.method_6478();
        if (owner != null) {
            owner.method_7281(class_3468.field_15410);
            class_174.field_1190.method_855(owner, this, mate, null);
        }
        this.method_5614(6000);
        mate.method_5614(6000);
        this.method_6477();
        mate.method_6477();
        // Overwrites any pending count, so mating again restarts the wait.
        gravid = carry();
        level.method_8421(this, (byte) 18);
        if (level.method_64395().method_76185(class_1928.field_19391))
            level.method_8649(new class_1303(level, method_23317(), method_23318(), method_23321(), field_5974.method_43048(7) + 1));
    }

    /**
     * The return value decides whether method_6007 retries. A null from method_5883 skips that
     * young but still counts as delivered.
     */
    protected boolean deliver(class_3218 level) {
        if (liveYoung()) {
            class_1299<? extends CinderAnimal> type = (class_1299<? extends CinderAnimal>) method_5864();
            int count = 2 + field_5974.method_43048(3);
            for (int i = 0; i < count; i++) {
                CinderAnimal baby = type.method_5883(level, class_3730.field_16471);
                if (baby == null) continue;
                baby.setVariant(variant());
                // Babies take the parent's variant rather than a fresh roll.
                baby.method_5614(-24000);
                baby.method_5808(method_23317() + field_5974.method_43059() * 0.3, method_23318(),
                        method_23321() + field_5974.method_43059() * 0.3, field_5974.method_43057() * 360f, 0);
                level.method_8649(baby);
            }
            method_5783(class_3417.field_37317, 0.6f, 1.2f);
            return true;
        }
        return EggClutch.lay(level, method_24515(), clutch());
    }

    @Override
    protected void method_5749(class_11368 input) {
        super.method_5749(input);
        class_2487 tag = Nbt.tag(input);
        gravid = tag.method_68083("Gravid", 0);
        if (tag.method_10545("Variant")) setVariant(tag.method_68083("Variant", 0));
        // Starting through begin restarts the act's clock and runs the began hook.
        if (tag.method_10545("Act") && !method_73183().method_8608()) begin(tag.method_68083("Act", IDLE));
    }

    @Override
    protected void method_5652(class_11372 output) {
        super.method_5652(output);
        class_2487 tag = new class_2487();
        tag.method_10569("Gravid", gravid);
        tag.method_10569("Variant", variant());
        Nbt.put(output, tag);
    }

    /** No breeding item by default. */
    @Override
    public boolean method_6481(class_1799 stack) {
        return false;
    }

    @Nullable
    @Override
    public class_1296 method_5613(class_3218 level, class_1296 other) {
        class_1299<? extends CinderAnimal> type = (class_1299<? extends CinderAnimal>) method_5864();
        CinderAnimal young = type.method_5883(level, class_3730.field_16471);
        if (young != null && other instanceof CinderAnimal mate)
            young.setVariant(field_5974.method_43056() ? variant() : mate.variant());
        return young;
    }
}
