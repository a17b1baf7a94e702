/*
 * Runs a hostile moor snake in which one class serves three entity types, and kind() picks the
 * size, stats, sounds and behaviour from the type. On each movement tick the server lays a chain
 * of four hitbox parts along the facing. It also runs the breeding clock, which grows the scale
 * attribute, counts down the cooldown and the pregnancy, and keeps a python near its egg nest.
 * Combat is a state machine in LurkGoal. The state and the tick it began are kept in synced
 * tracked data, so actTime measures how long a state has lasted on both sides, while bite() and
 * squeeze() deal all the damage. Breeding and nest state persist through writeTag and readTag.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.Nbt;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.neoforge.entity.PartEntity;

import java.util.EnumSet;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1267;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1347;
import net.minecraft.class_1352;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1399;
import net.minecraft.class_1400;
import net.minecraft.class_1408;
import net.minecraft.class_1410;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3486;
import net.minecraft.class_3532;
import net.minecraft.class_3730;
import net.minecraft.class_4538;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;
import net.minecraft.class_5819;

/**
 * Moor snakes: one entity class for three kinds. <b>Ambush predators</b>: they wait, warn and strike
 * when something comes close. Adders ({@link Beasts#MIRE_ADDER}) warn first and then bite for poison;
 * vipers ({@link Beasts#VINE_VIPER}) poison and weaken; pythons ({@link Beasts#MOSS_PYTHON})
 * seize and constrict, and like to lie in water. Pythons lay <b>egg clutches</b> ({@link SnakeEggs});
 * adders and vipers give birth to live young.
 */
public class MoorSnake extends class_1588 implements RotmireBeast, BeastPart.Host {
    /**
     * The head is at index 0 and body segments follow. The length is 1 + segments / 2, which is 4
     * for every kind, because integer division gives 3 for both 6 and 7.
     */
    private final BeastPart[] parts;

    /**
     * Derived from the entity type by kind() and never stored.
     */
    public enum Kind { ADDER, VIPER, PYTHON }

    public MoorSnake(class_1299<? extends MoorSnake> type, class_1937 level) {
        super(type, level);
        field_6194 = 4; // experience dropped
        // The body is a chain of parts: the head plus every other segment, each with its own hitbox.
        // The pieces ride the body facing.
        int segments = method_5864() == Beasts.MIRE_ADDER.get() ? 6 : 7;
        // Python 0.55, viper 0.35, anything else 0.45. The head box is 0.9 by 0.75 of this width,
        // and each segment is w by 0.8 w.
        float w = method_5864() == Beasts.MOSS_PYTHON.get() ? 0.55f : method_5864() == Beasts.VINE_VIPER.get() ? 0.35f : 0.45f;
        parts = new BeastPart[1 + segments / 2];
        parts[0] = new BeastPart(this, w * 0.9f, w * 0.75f, 1.0f).on("head", 0f, -1.5f, -2.5f);
        for (int i = 1; i < parts.length; i++) {
            // Labels skip every other joint and are capped at the last one: an adder (6 segments)
            // gets seg2, seg4 and seg5, and the other kinds get seg2, seg4 and seg6.
            parts[i] = new BeastPart(this, w, w * 0.8f, 1.0f).on("seg" + Math.min(segments - 1, 2 * i), 0f, -1.5f, 2f);
        }
        // Example: with the counter at 100, getAndAdd(5) returns 100. The snake takes 101, the
        // override below gives the parts 102 to 105, and the counter is left at 105.
        method_5838(field_5978.getAndAdd(parts.length + 1) + 1); // reserve consecutive ids for the parts
    }

    public boolean isMultipartEntity() { return true; }

    public PartEntity<?>[] getParts() { return parts; }

    @Override
    public void method_5838(int id) {
        super.method_5838(id);
        if (parts != null) for (int i = 0; i < parts.length; i++) parts[i].method_5838(id + i + 1);
    }

    // Parts are only pickable on grown snakes; small ones are hit as a whole.
    @Override public boolean partsPickable() { return size() > 0.6f; }

    /**
     * Damage to a part is passed on to the snake itself, scaled by the part's weight, so every hit
     * draws on one health pool.
     */
    @Override
    public boolean hurtPart(BeastPart part, class_1282 damage, float amount) {
        return method_64420(damage, amount * part.weight);
    }

    /** Lay the parts along the body, under the current pose. */
    private void placeParts() {
        // The spacing between segment centres grows with the scale attribute: a full-size adder
        // gets 4/16 = 0.25 blocks and a python 0.3125.
        float step = (kind() == Kind.PYTHON ? 5 : 4) / 16f * size();
        float yaw = method_36454() * 0.017453292F;
        // The horizontal unit vector the body faces, built from the yaw in radians. Positive
        // multiples lie ahead and negative ones behind.
        class_243 dir = new class_243(-class_3532.method_15374(yaw), 0, class_3532.method_15362(yaw));
        int act = act();
        // Warning and striking raise the head most; recoiling and squeezing raise it a little;
        // otherwise the chain just lies along the body's path.
        double lift = switch (act) { case WARN, STRIKE -> kind() == Kind.PYTHON ? 0.35 : 0.5; case BACK, SQUEEZE -> 0.3; default -> 0.0; };
        // The head sits 0.15 ahead and lunges to 0.6 ahead during STRIKE.
        parts[0].centre(method_73189().method_1019(dir.method_1021(act == STRIKE ? 0.6 : 0.15)).method_1031(0, 0.12 + lift, 0));
        // Segment i sits step * (2i + 0.5) behind the centre. For a full-size adder that is 0.625,
        // 1.125 and 1.625 blocks for i = 1, 2 and 3.
        for (int i = 1; i < parts.length; i++) parts[i].centre(method_73189().method_1019(dir.method_1021(-step * (2 * i + 0.5))).method_1031(0, 0.1, 0));
    }

    @Override
    public void method_6007() {
        super.method_6007();
        // Only the logical server places the parts and runs breeding.
        if (!method_73183().method_8608()) { placeParts(); breed(); }
    }

    // --- life cycle: growth, breeding, eggs and nests ---
    private int breedReady = 20 * 60, carrying = -1;
    /**
     * The block where this python laid its clutch. It is also applied as a home point with radius
     * 3.
     */
    @Nullable private class_2338 nest;

    /** A newborn: small, and with a long wait before it can breed. */
    public void young() {
        // A scale of 0.35 is below the 0.6 that partsPickable needs, so a newborn is hit as a
        // whole until it grows.
        var scale = method_5996(class_5134.field_47760);
        if (scale != null) scale.method_6192(0.35);
        // 48000 ticks. Even after this wait, breed() needs the scale to reach 0.95 before it looks
        // for partners.
        breedReady = 20 * 40 * 60;
    }

    /**
     * Reads the attribute's current value, while breed() grows its base value.
     */
    public float size() { return (float) method_45325(class_5134.field_47760); }

    private void breed() {
        var scale = method_5996(class_5134.field_47760);
        // Each step adds 0.0085 every 200 ticks of age, capped at 1.0. From 0.35, a newborn passes
        // 0.6 after 30 steps (6000 ticks) and 0.95 after 71 steps (14200 ticks).
        if (scale != null && scale.method_6201() < 1.0 && field_6012 % 200 == 0) scale.method_6192(Math.min(1.0, scale.method_6201() + 0.0085));
        // -1 means not pregnant. A positive value counts down each tick and birth() runs on the
        // tick it reaches zero. After that it stays 0, so it cannot fire again until breeding sets
        // it anew.
        if (carrying > 0 && --carrying == 0) birth();
        // If the eggs at the nest are gone, the nest is forgotten and the home restriction
        // dropped.
        if (nest != null && !(method_73183().method_8320(nest).method_27852(MoorFlora.SNAKE_EGGS.get()))) { nest = null; method_35055(); }
        else if (nest != null && method_5968() == null && method_5649(nest.method_10263() + 0.5, nest.method_10264(), nest.method_10260() + 0.5) > 4) method_5942().method_6337(nest.method_10263() + 0.5, nest.method_10264(), nest.method_10260() + 0.5, 0.6);
        if (breedReady > 0) breedReady--;
        // Checked only on every 100th tick of age, and only for a snake that is off cooldown,
        // grown, untargeted and idle.
        if (breedReady > 0 || field_6012 % 100 != 0 || size() < 0.95f || method_5968() != null || act() != IDLE) return;
        // A 1 in 8 chance on top of that, so a ready snake tries about once per 800 ticks.
        if (field_5974.method_43048(8) != 0) return;
        // Partners are other snakes of the same type within 4 blocks sideways and 2 vertically
        // that are grown, off cooldown and have no target.
        List<MoorSnake> partners = method_73183().method_8390(MoorSnake.class, method_5829().method_1009(4, 2, 4),
                o -> o != this && o.method_5864() == method_5864() && o.size() >= 0.95f && o.breedReady <= 0 && o.method_5968() == null);
        // Breeding only happens while fewer than 8 of this type, this snake included, are within
        // the 24 by 8 by 24 expansion of the box.
        if (!partners.isEmpty() && method_73183().method_8390(MoorSnake.class, method_5829().method_1009(24, 8, 24), o -> o.method_5864() == method_5864()).size() < 8) {
            // Only the first partner found is used, and it only shares the cooldown. The eggs or
            // young come from this snake.
            MoorSnake m = partners.get(0);
            // 24000 ticks plus up to 11999 more, set on both snakes.
            breedReady = m.breedReady = 20 * 60 * 20 + field_5974.method_43048(20 * 60 * 10);
            if (method_73183() instanceof class_3218 s) s.method_65096(class_2398.field_11201, method_23317(), method_23318() + 0.5, method_23321(), 3, 0.4, 0.2, 0.4, 0);
            // Pythons lay eggs at once. The other kinds carry for 2400 to 4799 ticks before
            // birth().
            if (kind() == Kind.PYTHON) layEggs(); else carrying = 20 * 60 * 2 + field_5974.method_43048(20 * 60 * 2);
        }
    }

    private void layEggs() {
        // Scans a 5 by 3 by 5 box around the snake's block and takes the first air block resting
        // on a top-solid block that is not itself eggs. If nothing qualifies, no eggs are laid,
        // but the cooldown set in breed() stays.
        for (class_2338 p : class_2338.method_10097(method_24515().method_10069(-2, -1, -2), method_24515().method_10069(2, 1, 2))) {
            class_2680 below = method_73183().method_8320(p.method_10074());
            if (method_73183().method_8320(p).method_26215() && below.method_26206(method_73183(), p.method_10074(), class_2350.field_11036) && !below.method_27852(MoorFlora.SNAKE_EGGS.get())) {
                // The clutch holds 2 to 4 eggs. Flag 3 notifies neighbours and sends the change to
                // clients.
                method_73183().method_8652(p, MoorFlora.SNAKE_EGGS.get().method_9564().method_11657(SnakeEggs.EGGS, 2 + field_5974.method_43048(3)), 3);
                method_5783(class_3417.field_14634, 0.8f, 0.8f);
                // The iterator reuses one mutable position, so an immutable copy has to be stored.
                nest = p.method_10062();
                // Keeps the python within 3 blocks of its clutch.
                method_18408(nest, 3);
                return;
            }
        }
    }

    private void birth() {
        // Young can only spawn in a server level. Anywhere else none are born, and carrying is
        // still spent.
        if (!(method_73183() instanceof class_3218 s)) return;
        // 2 to 4 young.
        int n = 2 + field_5974.method_43048(3);
        for (int i = 0; i < n; i++) {
            MoorSnake babe = (MoorSnake) method_5864().method_5883(s, class_3730.field_16471);
            // A failed creation is skipped, so fewer young may appear.
            if (babe == null) continue;
            // Scattered around the mother with a gaussian spread of about half a block, each with
            // a random facing.
            babe.method_5808(method_23317() + field_5974.method_43059() * 0.5, method_23318(), method_23321() + field_5974.method_43059() * 0.5, field_5974.method_43057() * 360, 0);
            babe.method_5943(s, s.method_8404(method_24515()), class_3730.field_16466, null);
            // young() runs after initialization, so its scale and breeding wait are the last ones
            // applied.
            babe.young();
            s.method_8649(babe);
        }
    }

    @Override
    protected void method_5652(class_11372 out) {
        super.method_5652(out);
        class_2487 tag = new class_2487();
        writeTag(tag);
        // Snake data goes into a compound of its own, which Nbt.put writes into the output.
        Nbt.put(out, tag);
    }

    private void writeTag(class_2487 tag) {
        // These keys must match the ones readTag reads.
        tag.method_10569("BreedReady", breedReady);
        tag.method_10569("Carrying", carrying);
        if (nest != null) tag.method_10544("Nest", nest.method_10063());
    }

    @Override
    protected void method_5749(class_11368 in) {
        super.method_5749(in);
        readTag(Nbt.tag(in));
    }

    private void readTag(class_2487 tag) {
        // A missing BreedReady reads as 0, so a snake loaded without it can breed at once.
        breedReady = tag.method_68083("BreedReady", 0);
        carrying = tag.method_10545("Carrying") ? tag.method_68083("Carrying", 0) : -1;         // a missing key means none
        if (tag.method_10545("Nest")) {
            nest = class_2338.method_10092(tag.method_68080("Nest", 0L));
            // The home range is not saved; it is rebuilt from the nest on load.
            method_18408(nest, 3);
        }
    }

    public Kind kind() {
        class_1299<?> t = method_5864();
        // Any type other than viper or python counts as an adder.
        return t == Beasts.VINE_VIPER.get() ? Kind.VIPER : t == Beasts.MOSS_PYTHON.get() ? Kind.PYTHON : Kind.ADDER;
    }

    public static class_5132.class_5133 adder() {
        // Adder: 14 health, 3 attack, 0.22 speed and follow range 10. Attack feeds bite(): a
        // full-size adder deals 3, a newborn 3 * 0.35 = 1.05.
        return method_26918().method_26868(class_5134.field_23716, 14).method_26868(class_5134.field_23721, 3)
                .method_26868(class_5134.field_23719, 0.22).method_26868(class_5134.field_23717, 10);
    }

    public static class_5132.class_5133 viper() {
        // Viper: the least health (10) and the fastest speed (0.30).
        return method_26918().method_26868(class_5134.field_23716, 10).method_26868(class_5134.field_23721, 2)
                .method_26868(class_5134.field_23719, 0.30).method_26868(class_5134.field_23717, 10);
    }

    public static class_5132.class_5133 python() {
        // Python: 30 health and the slowest speed, plus knockback resistance and armor, which only
        // this kind sets.
        return method_26918().method_26868(class_5134.field_23716, 30).method_26868(class_5134.field_23721, 2)
                .method_26868(class_5134.field_23719, 0.16).method_26868(class_5134.field_23717, 8)
                .method_26868(class_5134.field_23718, 0.6).method_26868(class_5134.field_23724, 2);
    }

    public static boolean spawns(class_1299<? extends MoorSnake> type, class_5425 level,
                                 class_3730 why, class_2338 pos, class_5819 random) {
        // Never spawns on peaceful. Otherwise the inherited monster spawn check decides.
        return level.method_8407() != class_1267.field_5801 && method_20636(type, level, why, pos, random);
    }

    // --- striking: a tiny state machine. IDLE -> WARN (telegraph & hold ground) -> STRIKE (lunge &
    //     bite) -> BACK (or SQUEEZE for a python that bit) -> IDLE, or WARN again if still close. ---
    /** 0 idle; 1 warn (coiled telegraph); 2 strike; 3 constrict; 4 recover; 5 bask. */
    public static final int IDLE = 0, WARN = 1, STRIKE = 2, SQUEEZE = 3, BACK = 4, BASK = 5;
    /**
     * The current state, synced to clients for posing.
     */
    private static final class_2940<Integer> ACT = class_2945.method_12791(MoorSnake.class, class_2943.field_13327);
    /**
     * The level time at which the state began.
     */
    private static final class_2940<Integer> ACT_AT = class_2945.method_12791(MoorSnake.class, class_2943.field_13327);
    /**
     * A warning must last 26 ticks before a strike. A strike recoils at 10 ticks after a miss and
     * at 14 after a bite.
     */
    public static final int WARN_T = 26, STRIKE_T = 10;
    /**
     * The prey a python holds during SQUEEZE. release() clears it.
     */
    @Nullable private class_1309 held;
    /**
     * An age tick: until it passes, a snake that gave up warning only warns again at close range.
     */
    private int quietUntil;
    /**
     * Set when a lunge bites, so each lunge bites at most once.
     */
    private boolean bit;

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        // Every snake starts IDLE with start time 0.
        builder.method_56912(ACT, IDLE);
        builder.method_56912(ACT_AT, 0);
    }

    public int act() { return field_6011.method_12789(ACT); }

    /** Ticks since the current state began, for the pose renderer. */
    public float actTime(float partial) { return (int) method_73183().method_75260() - field_6011.method_12789(ACT_AT) + partial; }

    public void act(int id) {
        // Both values are always set together, so actTime restarts from zero on every change, even
        // when the same state is entered again.
        field_6011.method_12778(ACT, id); field_6011.method_12778(ACT_AT, (int) method_73183().method_75260());
    }

    @Override
    protected class_1408 method_5965(class_1937 level) {
        // Vipers get the navigation of class_1410; it pairs with method_6101 below.
        return method_5864() == Beasts.VINE_VIPER.get() ? new class_1410(this, level) : super.method_5965(level);
    }

    /**
     * A viper counts as climbing whenever it is colliding horizontally.
     */
    @Override public boolean method_6101() { return kind() == Kind.VIPER && field_5976 || super.method_6101(); }

    /**
     * The warning distance. It is also the player-targeting radius, so players are only picked up
     * once inside it.
     */
    private double warnAt() { return kind() == Kind.PYTHON ? 4 : 6; }
    /**
     * A lunge needs the target within strikeAt + 1, and a bite needs it within strikeAt - 0.6: 4.2
     * and 2.6 for adders and vipers, 3.6 and 2.0 for pythons.
     */
    private double strikeAt() { return kind() == Kind.PYTHON ? 2.6 : 3.2; }

    @Override
    protected void method_5959() {
        field_6201.method_6277(0, new class_1347(this));
        // LurkGoal claims move, look and jump at priority 1, so while it runs, the lower-priority
        // bask, soak, cover, wander and look goals cannot take movement.
        field_6201.method_6277(1, new LurkGoal());
        field_6201.method_6277(4, new BaskGoal());
        field_6201.method_6277(4, new SoakGoal());
        field_6201.method_6277(5, new CoverGoal());
        field_6201.method_6277(6, new class_1394(this, 0.7, 0.003f));
        field_6201.method_6277(8, new class_1376(this));
        // Retaliates against whatever hurt it.
        field_6185.method_6277(1, new class_1399(this));
        // Targets players only within warnAt(), with a 1 in 10 check rate and a visibility
        // requirement.
        field_6185.method_6277(2, new class_1400<>(this, class_1657.class, 10, true, false,
                (p, l) -> p.method_5739(this) < warnAt()));
    }

    /**
     * Whether the snake is standing in a block it can hide in.
     * Shared by the sheltering goals.
     */
    boolean inCover() {
        // Checks only the block at the snake's own position. CoverGoal repeats the same five-block
        // list, so both must change together.
        class_2680 s = method_73183().method_8320(method_24515());
        return s.method_27852(MoorFlora.BURN_REED.get()) || s.method_27852(class_2246.field_10112)
                || s.method_27852(class_2246.field_10313) || s.method_27852(class_2246.field_10479)
                || s.method_27852(class_2246.field_10214);
    }

    /**
     * Basking: on a dry day, under open sky and on the ground, the snake lies still for a while.
     * Lying in water is the pythons' business ({@link SoakGoal}).
     */
    final class BaskGoal extends class_1352 {
        /**
         * Ticks left, set on start and counted down in tick.
         */
        private int left;
        BaskGoal() { method_6265(EnumSet.of(class_1352.class_4134.field_18405)); }
        @Override public boolean method_6264() {
            // About a 1 in 300 chance per check, and only by day, with no rain, open sky and the
            // snake on the ground.
            return method_5968() == null && act() == IDLE && field_5974.method_43048(300) == 0
                    && method_73183().method_8530() && !method_73183().method_8419() && method_73183().method_8311(method_24515()) && method_24828();
        }
        /**
         * Ends on timeout, a new target, any other state, or nightfall.
         */
        @Override public boolean method_6266() { return left > 0 && method_5968() == null && act() == BASK && method_73183().method_8530(); }
        /**
         * Lasts 300 to 699 ticks. Navigation stops and the state becomes BASK.
         */
        @Override public void method_6269() { left = 300 + field_5974.method_43048(400); method_5942().method_6340(); act(BASK); }
        @Override public void method_6268() { left--; }
        /**
         * Only clears BASK, so a state that LurkGoal set in the meantime survives.
         */
        @Override public void method_6270() { if (act() == BASK) act(IDLE); }
    }

    /** Pythons seek out nearby open water and lie in it for a while. */
    final class SoakGoal extends class_1352 {
        @Nullable private class_2338 pool;
        private int left;
        SoakGoal() { method_6265(EnumSet.of(class_1352.class_4134.field_18405)); }
        @Override public boolean method_6264() {
            // Pythons only, idle and untargeted, with a 1 in 200 chance per check.
            if (kind() != Kind.PYTHON || method_5968() != null || act() != IDLE || field_5974.method_43048(200) != 0) return false;
            pool = null; class_2338 me = method_24515();
            // Searches 17 by 4 by 17 blocks for water with air above and keeps the nearest by
            // squared distance. The copy is needed because the iterator reuses one mutable
            // position.
            for (class_2338 p : class_2338.method_10097(me.method_10069(-8, -2, -8), me.method_10069(8, 1, 8))) if (method_73183().method_8316(p).method_15767(class_3486.field_15517) && method_73183().method_8320(p.method_10084()).method_26215() && (pool == null || p.method_10262(me) < pool.method_10262(me))) pool = p.method_10062();
            return pool != null;
        }
        /**
         * Ends on a target, a state change, or when time runs out.
         */
        @Override public boolean method_6266() { return pool != null && method_5968() == null && act() == IDLE && left > 0; }
        /**
         * Lasts 600 to 1499 ticks, walking to the pool at speed 0.7.
         */
        @Override public void method_6269() { left = 600 + field_5974.method_43048(900); method_5942().method_6337(pool.method_10263() + 0.5, pool.method_10264(), pool.method_10260() + 0.5, 0.7); }
        /**
         * In water the timer drops by one per tick. Out of water, each time navigation goes idle
         * costs 20 ticks and a fresh path, so an unreachable pool ends the goal after at most 75
         * retries.
         */
        @Override public void method_6268() {
            if (method_5799()) { left--; method_5942().method_6340(); method_18799(method_18798().method_18805(0.5, 1, 0.5)); } // damp the drift while lying in the water
            else if (method_5942().method_6357()) { left -= 20; method_5942().method_6337(pool.method_10263() + 0.5, pool.method_10264(), pool.method_10260() + 0.5, 0.7); }
        }
    }

    /** A python lying still in water, for the barely-rippling coil. */
    public boolean soaking() { return kind() == Kind.PYTHON && method_5799() && act() == IDLE && field_42108.method_48566() < 0.05f; }

    /** When out in the open, head for the nearest block to hide in. */
    final class CoverGoal extends class_1352 {
        @Nullable private class_2338 to;
        CoverGoal() { method_6265(EnumSet.of(class_1352.class_4134.field_18405)); }
        @Override public boolean method_6264() {
            // Runs only when idle, untargeted and out of cover, with a 1 in 80 chance.
            if (method_5968() != null || act() != IDLE || field_5974.method_43048(80) != 0 || inCover()) return false;
            class_2338 me = method_24515(); to = null;
            // Scans 13 by 5 by 13 blocks, keeping the nearest block by squared distance. It is
            // copied because the iterator reuses its position.
            for (class_2338 p : class_2338.method_10097(me.method_10069(-6, -2, -6), me.method_10069(6, 2, 6))) {
                class_2680 s = method_73183().method_8320(p);
                // The same list as inCover().
                if (!(s.method_27852(MoorFlora.BURN_REED.get()) || s.method_27852(class_2246.field_10112) || s.method_27852(class_2246.field_10313) || s.method_27852(class_2246.field_10479) || s.method_27852(class_2246.field_10214))) continue;
                if (to == null || p.method_10262(me) < to.method_10262(me)) to = p.method_10062();
            }
            return to != null;
        }
        /**
         * Has no tick: navigation does the walking, and the goal ends when the path finishes or a
         * target appears.
         */
        @Override public boolean method_6266() { return to != null && method_5968() == null && !method_5942().method_6357(); }
        @Override public void method_6269() { if (to != null) method_5942().method_6337(to.method_10263() + 0.5, to.method_10264(), to.method_10260() + 0.5, 0.8); }
    }

    final class LurkGoal extends class_1352 {
        private int t;
        /**
         * Claims move, look and jump together, which suspends the lower-priority movement goals.
         */
        LurkGoal() { method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406, class_1352.class_4134.field_18407)); }
        /**
         * Ticks every game tick, so state timings are checked on each one.
         */
        @Override public boolean method_38846() { return true; }
        /**
         * Starts on a living target, or whenever a state other than IDLE or BASK is in force.
         */
        @Override public boolean method_6264() { return method_5968() != null && method_5968().method_5805() || act() != IDLE && act() != BASK; }
        @Override public void method_6269() { t = 0; }
        /**
         * Stopping always drops any hold and returns to IDLE.
         */
        @Override public void method_6270() { release(); if (act() != IDLE) act(IDLE); }

        @Override
        public void method_6268() {
            class_1309 target = method_5968();
            int a = act();
            float at = actTime(0);
            // Navigation is stopped each tick, so the creep order in IDLE has to be reissued every
            // tick to keep moving.
            method_5942().method_6340();
            if (target != null) method_5988().method_6226(target, 40, 40);

            switch (a) {
                case IDLE -> {
                    if (target == null) return;
                    double d = method_5739(target);
                    // After a warning ran out, the snake holds off until quietUntil unless the target comes very close.
                    if (d < warnAt() && (field_6012 >= quietUntil || d < strikeAt() + 1)) {
                        // For an adder (warnAt 6, strikeAt 3.2), only a target nearer than 4.2
                        // triggers a new warning during the quiet period.
                        act(WARN);
                        // Adders rattle and the other kinds hiss, at the kind's pitch.
                        method_5783(kind() == Kind.ADDER ? RotmireSounds.SNAKE_RATTLE.get() : RotmireSounds.SNAKE_HISS.get(), 1f, method_6017());
                    }
                    else if (d > 12) method_5980(null);
                    // Creep toward a target that is still outside warning range.
                    else if (d >= warnAt()) method_5942().method_6335(target, 0.6);
                }
                case WARN -> {
                    // A lost or dead target ends the warning.
                    if (target == null || !target.method_5805()) { act(IDLE); return; }
                    double d = method_5739(target);
                    // The strike needs both the full warning time and close range; a target 5
                    // blocks from an adder keeps it coiled.
                    if (at >= WARN_T && d < strikeAt() + 1) {
                        // The flattened, normalised direction to the target.
                        class_243 aim = target.method_73189().method_1020(method_73189()).method_18805(1, 0, 1).method_1029();
                        // The lunge moves at 0.65 horizontally (0.45 for pythons) with a hop of
                        // 0.22.
                        method_18800(aim.field_1352 * (kind() == Kind.PYTHON ? 0.45 : 0.65), 0.22, aim.field_1350 * (kind() == Kind.PYTHON ? 0.45 : 0.65));
                        // Cleared so this lunge can bite once.
                        bit = false;
                        act(STRIKE);
                    } else if (at >= 66) { // stalemate: too long coiled — give up and rest
                        // After 66 ticks coiled, the snake waits 140 ticks before warning again,
                        // unless the target comes within strikeAt + 1.
                        act(IDLE); quietUntil = field_6012 + 140;
                        // For an adder the target is dropped only beyond 5.2.
                        if (d > strikeAt() + 2) method_5980(null);
                    }
                }
                case STRIKE -> {
                    // A bite lands only inside strikeAt - 0.6 during the lunge, and bite() may
                    // switch the state to SQUEEZE.
                    if (!bit && target != null && method_5739(target) < strikeAt() - 0.6) { bit = true; bite(target); }
                    // && binds tighter than ||. A miss recoils at 10 ticks. A bite that did not
                    // start a SQUEEZE recoils at 14 ticks. A python whose bite landed is in SQUEEZE.
                    if (at >= STRIKE_T && !bit || at >= STRIKE_T * 1.4f && act() == STRIKE) act(BACK);
                }
                // squeeze() handles its own exit to BACK.
                case SQUEEZE -> squeeze();
                case BACK -> {
                    // Recoil away from the target.
                    if (target != null && at < 8) {
                        // The flattened, normalised direction from the target to the snake.
                        class_243 away = method_73189().method_1020(target.method_73189()).method_18805(1, 0, 1).method_1029();
                        // For each of the first 8 ticks, it aims 2 blocks away at speed 0.9.
                        method_5962().method_6239(method_23317() + away.field_1352 * 2, method_23318(), method_23321() + away.field_1350 * 2, 0.9);
                    }
                    // After 40 ticks, a target still inside warning range gets another warning at
                    // once; otherwise the snake returns to IDLE.
                    if (at >= 40) act(target != null && method_5739(target) < warnAt() ? WARN : IDLE);
                }
                // Any other state, including BASK when a target turns up, is forced back to IDLE.
                default -> act(IDLE);
            }
        }
    }

    /** The strike lands: venom or coils, as the kind dictates. */
    private void bite(class_1309 target) {
        // The sound plays even if the damage is refused.
        method_5783(RotmireSounds.SNAKE_BITE.get(), 1f, method_6017());
        // Damage is attack times max(0.3, size). If the hit is refused, no venom or hold follows.
        if (!target.method_64420(method_48923().method_48812(this), (float) method_45325(class_5134.field_23721) * Math.max(0.3f, size()))) return;
        switch (kind()) {
            // Adder: 140 ticks of poison at amplifier 1.
            case ADDER -> target.method_37222(new class_1293(V11.effect(class_1294.field_5899), 20 * 7, 1), this);
            // Viper: 100 ticks of poison plus 160 of weakness.
            case VIPER -> { target.method_37222(new class_1293(V11.effect(class_1294.field_5899), 100, 0), this); target.method_37222(new class_1293(V11.effect(class_1294.field_5911), 160, 0), this); }
            case PYTHON -> { held = target; act(SQUEEZE); } // the jaw holds; the coil begins
        }
    }

    /** Crush and pin while held; let go when the prey dies, gets too far, or the hold runs too long. */
    private void squeeze() {
        class_1309 h = held;
        // A hold ends on null or dead prey, prey more than 4 blocks away, or more than 100 ticks
        // since SQUEEZE began.
        if (h == null || !h.method_5805() || h.method_5739(this) > 4 || actTime(0) > STRIKE_T * 10) {
            release(); act(BACK); return;
        }
        // Reapplied every tick with a 10-tick duration, so the slowdown fades within half a second
        // of release.
        h.method_6092(new class_1293(V11.effect(class_1294.field_5909), 10, 5, false, false)); // barely able to move
        // Keeps a fifth of the prey's horizontal speed each tick.
        h.method_18799(h.method_18798().method_18805(0.2, 1, 0.2)); // and pinned in place
        // Crush hits fall at state ages 10, 30, 50, 70 and 90, so a full hold gives at most five
        // hits of 2.5.
        if ((int) actTime(0) % 20 == 10) {
            h.method_64420(method_48923().method_48812(this), 2.5f); // crushing, not swallowing
            method_5783(RotmireSounds.SNAKE_HISS.get(), 0.6f, 0.7f);
        }
    }

    private void release() { held = null; }

    @Override
    public boolean method_64397(class_3218 level, class_1282 source, float amount) {
        boolean r = super.method_64397(level, source, amount);
        // Taking damage while squeezing breaks the hold and starts the recoil. This happens only
        // on the server and only when the damage was applied.
        if (r && !method_73183().method_8608() && act() == SQUEEZE) { release(); act(BACK); }
        return r;
    }

    @Override public boolean method_6121(class_3218 level, class_1297 target) { return false; } // all damage is through the goal, on schedule

    @Override protected void method_5712(class_2338 pos, class_2680 state) {
        // A slither plays on about one step in three.
        if (field_5974.method_43048(3) == 0) method_5783(RotmireSounds.SNAKE_SLITHER.get(), 0.25f, method_6017());
    }

    /**
     * A hiss one time in four; otherwise silent.
     */
    @Override protected class_3414 method_5994() { return field_5974.method_43048(4) == 0 ? RotmireSounds.SNAKE_HISS.get() : null; }
    /**
     * At least 400 ticks between ambient sounds.
     */
    @Override public int method_5970() { return 400; }
    @Override protected float method_6107() { return 0.6f; }
    @Override public float method_6017() {
        float base = kind() == Kind.PYTHON ? 0.75f : kind() == Kind.VIPER ? 1.15f : 1f;
        // A spread of ±0.075 around the kind's base, so a viper ranges from 1.075 to 1.225.
        return base + (field_5974.method_43057() - 0.5f) * 0.15f;
    }
    @Override protected class_3414 method_6011(class_1282 s) { return RotmireSounds.SNAKE_HURT.get(); }
    @Override protected class_3414 method_6002() { return RotmireSounds.SNAKE_DEATH.get(); }
    /**
     * Despawning is allowed at any distance.
     */
    @Override public boolean method_5974(double d) { return true; }
    /**
     * Every position scores 0, so pathing has no block preference.
     */
    @Override public float method_6144(class_2338 pos, class_4538 level) { return 0; }
    /**
     * Immune to poison and to field_5916; every other effect goes to the inherited check.
     */
    @Override public boolean method_6049(class_1293 effect) { return !effect.method_55654(class_1294.field_5899) && !effect.method_55654(class_1294.field_5916) && super.method_6049(effect); }
}
