/*
 * Base for the desert animals. It provides the spawn predicate Desert installs, a synced act id
 * with its start time, random idle acts, time-of-day helpers and target forgetting. Subclasses
 * supply idles(), idleChance(), length() and began(). On the server, method_6007 starts an idle
 * act at random while alone() holds, and ends it once it runs past length() or the animal stops
 * being calm(). ACT_AT stores the level time truncated to int, and actTime() subtracts it from the
 * current time, so either side can compute elapsed time from synced data.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.Nbt;

import javax.annotation.Nullable;

import net.minecraft.class_11368;
import net.minecraft.class_1296;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1429;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1856;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3481;
import net.minecraft.class_3730;
import net.minecraft.class_5425;
import net.minecraft.class_5819;

public abstract class DesertAnimal extends class_1429 {

    public static final int IDLE = 0;

    private static final class_2940<Integer> ACT = class_2945.method_12791(DesertAnimal.class, class_2943.field_13327);
    private static final class_2940<Integer> ACT_AT = class_2945.method_12791(DesertAnimal.class, class_2943.field_13327);

    /**
     * Age at which the current target was set; a target held longer than 300 ticks is dropped in
     * method_6007.
     */
    private int angrySince;
    /**
     * True only for acts started by the idle roll. setAct clears it, so acts a subclass starts
     * itself are never ended by the idle checks here.
     */
    private boolean idling;

    protected DesertAnimal(class_1299<? extends DesertAnimal> type, class_1937 level) {
        super(type, level);
    }

    /**
     * Spawn predicate: the block below must match tag field_15466, be block field_9979, or match
     * tag field_36265. The fluid state at pos must pass method_15769, and the collision shape
     * there must pass method_1110.
     */
    public static boolean spawns(class_1299<? extends class_1429> type, class_5425 level,
                                 class_3730 why, class_2338 pos, class_5819 random) {
        class_2680 under = level.method_8320(pos.method_10074());
        return (under.method_26164(class_3481.field_15466) || under.method_27852(class_2246.field_9979)
                || under.method_26164(class_3481.field_36265))
                && level.method_8316(pos).method_15769()
                && level.method_8320(pos).method_26220(level, pos).method_1110();
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(ACT, IDLE);
        builder.method_56912(ACT_AT, 0);
    }

    public int act() {
        return this.field_6011.method_12789(ACT);
    }

    /**
     * Elapsed act time: with ACT_AT 1000, level time 1030 and partialTick 0.5, the result is 30.5.
     */
    public float actTime(float partialTick) {
        return (int) this.method_73183().method_75260() - this.field_6011.method_12789(ACT_AT) + partialTick;
    }

    /**
     * Plain setAct marks the act as not idle and stamps its start; begin additionally runs the
     * began() hook.
     */
    protected void setAct(int act) {
        this.idling = false;
        this.field_6011.method_12778(ACT, act);
        this.field_6011.method_12778(ACT_AT, (int) this.method_73183().method_75260());
    }

    protected void begin(int act) {
        setAct(act);
        began(act);
    }

    @Override
    public void method_5980(@Nullable class_1309 target) {
        // Only a switch to a different non-null target restarts the anger timer; setting the same
        // target again keeps the old start.
        if (target != null && this.method_5968() != target) this.angrySince = this.field_6012;
        super.method_5980(target);
    }

    /**
     * Noon is day time 4001 to 7999 with method_8419 false, and night is 12501 to 23499. Time is
     * taken modulo 24000, so 30000 becomes 6000 and counts as noon.
     */
    public boolean noon() {
        long time = this.method_73183().method_8532() % 24000L;
        return time > 4000 && time < 8000 && !this.method_73183().method_8419();
    }

    public boolean night() {
        long time = this.method_73183().method_8532() % 24000L;
        return time > 12500 && time < 23500;
    }

    /**
     * Defaults: with no idle ids the roll never fires, idleChance 160 gives a 1-in-160 chance per
     * update while alone, and length 0 lets an idle act last until the animal stops being calm.
     */
    protected int[] idles() {
        return new int[0];
    }

    protected int idleChance() {
        return 160;
    }

    protected int length(int act) {
        return 0;
    }

    protected void began(int act) {
    }

    protected boolean alone() {
        return this.method_5942().method_6357() && calm() && this.method_24828();
    }

    /**
     * Calm requires no target, field_6235 equal to zero, more than 60 ticks since method_6117, and
     * method_52546 false.
     */
    protected boolean calm() {
        return this.method_5968() == null && this.field_6235 == 0
                && this.field_6012 - this.method_6117() > 60 && !this.method_52546();
    }

    @Override
    public void method_6007() {
        super.method_6007();
        if (this.method_73183().method_8608()) return;
        int current = act();
        // While an idle act runs, the animal stays calm and the act is within its length, the
        // navigation's method_6340 is called on each update. Otherwise the act returns to IDLE;
        // with len 40, it ends on the first update where actTime(0) reaches 40.
        if (current != IDLE && idling) {
            int len = length(current);
            if (calm() && (len <= 0 || !(actTime(0) >= len))) {
                this.method_5942().method_6340();
            } else {
                setAct(IDLE);
            }
        } else if (current == IDLE && alone()) {
            // Picks uniformly among idles(). idling is set after begin because setAct clears it.
            int[] ids = idles();
            if (ids.length > 0 && this.field_5974.method_43048(idleChance()) == 0) {
                begin(ids[this.field_5974.method_43048(ids.length)]);
                idling = true;
            }
        }
        class_1309 target = this.method_5968();
        // The target is dropped when its squared distance exceeds 256 (16 blocks), when it has
        // been held over 300 ticks, or when it is a player for whom method_68878 or method_7325
        // holds.
        if (target != null && (this.method_5858(target) > 256
                || this.field_6012 - angrySince > 300
                || target instanceof class_1657 player && (player.method_68878() || player.method_7325()))) {
            this.method_5980(null);
        }
    }

    @Nullable
    protected class_1657 threat(double radius) {
        // Nearest player within radius, ignored if method_68878 or method_7325 holds, or if
        // method_5715 holds and the player is farther than half the radius. With radius 8, such a
        // player is noticed only within 4.
        class_1657 player = this.method_73183().method_18460(this, radius);
        return player == null || player.method_68878() || player.method_7325()
                || player.method_5715() && this.method_5739(player) > radius * 0.5 ? null : player;
    }

    /**
     * A null food rule makes method_6481 reject every stack.
     */
    protected class_1856 food() {
        return null;
    }

    public boolean method_6481(class_1799 stack) {
        return food() != null && food().method_8093(stack);
    }

    @Override
    protected void method_5749(class_11368 input) {
        super.method_5749(input);
        oldLoad_(Nbt.tag(input));
    }

    private void oldLoad_(class_2487 tag) {
        // Restarts the saved act on the server with a fresh start time instead of resuming its
        // elapsed time. idling stays false, so a loaded act is not ended by the idle checks.
        if (tag.method_10545("Act") && !this.method_73183().method_8608()) {
            begin(tag.method_68083("Act", IDLE));
        }
    }

    /**
     * Offspring has this animal's own type and is created with spawn reason field_16471.
     */
    @Nullable
    public class_1296 method_5613(class_3218 level, class_1296 other) {
        class_1299<? extends DesertAnimal> type = (class_1299<? extends DesertAnimal>) method_5864();
        return (class_1296) type.method_5883(level, class_3730.field_16471);
    }
}
