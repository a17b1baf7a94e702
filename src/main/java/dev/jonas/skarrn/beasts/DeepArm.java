/*
 * Runs a short-lived arm that a DeepMother raises with rise(), driven entirely by its age. It
 * churns spray while rising until UP, hits everything within 2.4 blocks at UP, turns toward the
 * nearest eligible player until REAR, shows its strike line, and slams that line at SLAM. It
 * discards itself at LIFE. A synced BACK value holds the age at which the arm started retreating,
 * or -1. BACK is set when the owning mother can no longer be found alive, or after three accepted
 * hits. From then on, each update only plays one splash and discards the arm 14 ticks later. Hits
 * taken while up() are forwarded to the mother's struckArm.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.Nbt;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3532;
import net.minecraft.class_3730;

/**
 * Owner, phase and hits live only in this object and are not synced, so client code learns of the
 * retreat only through back().
 */
public class DeepArm extends class_1297 {

    /**
     * Age thresholds in ticks, in ascending order, which lets the else-if chain in method_5773
     * pick a single stage per update; DOWN is used only by up().
     */
    public static final int UP = 20;
    public static final int REAR = 46;
    public static final int SLAM = 54;
    public static final int DOWN = 62;
    public static final int LIFE = 76;

    /**
     * Colour values passed to Area.show, SEA for the rise circle and BLOW for the slam warning
     * line.
     */
    private static final int SEA = 0x4AB8C8;
    private static final int BLOW = 0xFF6A30;

    /**
     * Synced retreat start age, registered with default -1 in method_5693; -1 means the arm is
     * still active.
     */
    private static final class_2940<Integer> BACK = class_2945.method_12791(DeepArm.class, class_2943.field_13327);

    /**
     * Entity id of the mother, looked up again on each update; -1 disables the owner-lost check
     * because that check requires owner >= 0.
     */
    private int owner = -1;
    /**
     * Added to base damage, 5 + phase for the rise hit and 6 + phase for the slam, so phase 2
     * deals 7 and 8.
     */
    private int phase = 1;
    /**
     * Count of accepted hits; the third one starts the retreat.
     */
    private int hits;

    public DeepArm(class_1299<? extends DeepArm> type, class_1937 level) {
        super(type, level);
        this.field_5960 = true;
    }

    /**
     * Spawns the arm at a point with a random yaw, records the mother's id and phase, and shows a
     * 2.4-radius warning circle for UP ticks. Returns null, with no effects, when the type creates
     * no entity.
     */
    static DeepArm rise(class_3218 level, DeepMother mother, class_243 at, int phase) {
        DeepArm arm = Beasts.DEEP_ARM.get().method_5883(level, class_3730.field_16471);
        if (arm == null) return null;
        arm.owner = mother.method_5628();
        arm.phase = phase;
        arm.method_5808(at.field_1352, at.field_1351, at.field_1350,
                level.field_9229.method_43057() * 360f, 0f);
        level.method_8649(arm);
        Area.circle(at, 2.4f).show(level, UP, SEA);
        BeastFx.burst(level, BeastFx.SPRAY, 0xE6F6FF, 0.8f, at.method_1031(0, 0.2, 0),
                14, 1.4, 0.03, 0.12);
        return arm;
    }

    protected void method_5693(class_2945.class_9222 builder) {
        builder.method_56912(BACK, -1);
    }

    public int back() {
        return this.field_6011.method_12789(BACK);
    }

    /**
     * Interpolated age for rendering, so age 30 with partialTick 0.25 gives 30.25.
     */
    public float age(float partialTick) {
        return this.field_6012 + partialTick;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // All stage logic runs only on a server level; elsewhere only the base update runs.
        if (!(this.method_73183() instanceof class_3218 level)) return;
        int age = this.field_6012;
        class_1297 found = level.method_8469(owner);
        // The retreat is started once, because back() < 0 keeps a later tick from moving the
        // stored start age.
        if (owner >= 0 && !(found instanceof DeepMother mother && mother.method_5805()) && back() < 0) {
            this.field_6011.method_12778(BACK, age);
        }
        int since = back();
        // While retreating nothing else runs. With since 40, the splash plays at age 41 and
        // removal happens on the first update past 54, which is age 55.
        if (since >= 0) {
            if (age == since + 1) {
                BeastFx.burst(level, BeastFx.SPRAY, 0xB8DCF0, 1.2f, this.method_73189().method_1031(0, 0.3, 0),
                        30, 1.0, 0.12, 0.3);
            }
            if (age > since + 14) this.method_31472();
            return;
        }
        // Rising stage: the spray speed term grows by 0.006 per tick (0.194 at age 19), and every
        // sixth tick adds a wider particle puff below.
        if (age < UP) {
            BeastFx.burst(level, BeastFx.SPRAY, 0xE6F6FF, 0.7f, this.method_73189().method_1031(0, 0.1, 0),
                    3, 1.6, 0.02, 0.08 + age * 0.006);
            if (age % 6 == 0) {
                level.method_65096(class_2398.field_11238, this.method_23317(), this.method_23318() - 0.5,
                        this.method_23321(), 12, 1.2, 0.3, 1.2, 0.1);
            }
        } else if (age == UP) {
            this.method_5783(BeastSounds.DEEP_ARM.get(), 4f, 0.9f + this.field_5974.method_43057() * 0.2f);
            BeastFx.burst(level, BeastFx.SPRAY, 0xB8DCF0, 1.6f, this.method_73189().method_1031(0, 0.5, 0),
                    70, 1.2, 0.18, 0.9);
            BeastFx.ring(level, 0xE6F6FF, this.method_73189(), 3.0, 24);
            for (class_1309 victim : victims(level, new class_238(this.method_73189(),
                    this.method_73189().method_1031(0, 8, 0)).method_1009(2.4, 1.0, 2.4))) {
                // The distance uses the victim's own Y, so only horizontal offset counts; 5.76 is
                // 2.4 squared, matching the box half-width and the rise circle.
                if (victim.method_5649(this.method_23317(), victim.method_23318(), this.method_23321()) < 5.76) {
                    victim.method_64420(src(), 5 + phase);
                    // Keeps the victim's horizontal velocity but sets its vertical component to
                    // 1.0.
                    victim.method_18800(victim.method_18798().field_1352, 1.0, victim.method_18798().field_1350);
                    victim.field_6037 = true;
                }
            }
        } else if (age < SLAM) {
            // Nearest player within 14 blocks, using the same exclusions as victims().
            class_1657 player = level.method_8604(this.method_23317(), this.method_23318(), this.method_23321(),
                    14, candidate -> !((class_1657) candidate).method_68878() && !candidate.method_7325());
            // Until REAR the yaw turns toward the player by at most 9 degrees per tick. The
            // difference is wrapped by method_15393 and clamped to ±9. For example, a player
            // straight along +Z gives atan2 = 90 degrees, so want is 0.
            if (player != null && age < REAR) {
                float want = (float) (Math.atan2(player.method_23321() - this.method_23321(),
                        player.method_23317() - this.method_23317()) * (180 / Math.PI)) - 90f;
                this.method_36456(this.method_36454() + class_3532.method_15363(
                        class_3532.method_15393(want - this.method_36454()), -9f, 9f));
            }
            // From REAR on, turning stops, so the 8-long, 2.6-wide line shown here for 8 ticks is
            // exactly where the slam at SLAM lands.
            if (age == REAR) Area.line(method_73189(), method_36454(), 8f, 2.6f).show(level, 8, BLOW);
            if (age % 3 == 0) BeastFx.burst(level, BeastFx.SPRAY, 0xE6F6FF, 0.6f,
                    this.method_73189().method_1031(0, 0.2, 0), 2, 0.6, 0.02, 0.05);
        } else if (age == SLAM) {
            // Rebuilds the same line from the now fixed yaw. The 9x3x9 box only gathers
            // candidates; line.contains decides who is hit.
            Area line = Area.line(method_73189(), method_36454(), 8f, 2.6f);
            class_243 dir = class_243.method_1030(0, method_36454());
            for (class_1309 victim : victims(level, new class_238(method_73189(), method_73189()).method_1009(9, 3, 9))) {
                if (line.contains(victim)) {
                    victim.method_64420(src(), 6 + phase);
                    // Knockback along the facing direction, scaled by 0.9, with 0.35 upward.
                    victim.method_5762(dir.field_1352 * 0.9, 0.35, dir.field_1350 * 0.9);
                    victim.field_6037 = true;
                }
            }
            // Splashes along the line at 2, 4, 6 and 8 blocks.
            for (int offset = 2; offset <= 8; offset += 2) {
                BeastFx.burst(level, BeastFx.SPRAY, 0xB8DCF0, 1.3f,
                        this.method_73189().method_1019(dir.method_1021(offset)).method_1031(0, 0.3, 0),
                        14, 0.8, 0.12, 0.45);
            }
            this.method_5783(BeastSounds.DEEP_SLAM.get(), 4f, 1.3f);
            Area.shake(level, method_73189(), 0.4f, 12f, 8);
        } else if (age >= LIFE) {
            this.method_31472();
        }
    }

    /**
     * Living entities other than any DeepMother; players count only when method_68878 and
     * method_7325 are both false.
     */
    private List<class_1309> victims(class_3218 level, class_238 box) {
        return level.method_8390(class_1309.class, box, entity ->
                !(entity instanceof DeepMother) && entity.method_5805()
                        && (!(entity instanceof class_1657 player) || !player.method_68878() && !player.method_7325()));
    }

    @Nullable
    private DeepMother mother() {
        return method_73183().method_8469(owner) instanceof DeepMother deepMother ? deepMother : null;
    }

    /**
     * Damage is attributed to the mother while its id resolves to a DeepMother, and otherwise
     * comes from the other source method_48923 offers.
     */
    private class_1282 src() {
        DeepMother deepMother = mother();
        return deepMother != null
                ? method_48923().method_48812(deepMother)
                : method_48923().method_48830();
    }

    /**
     * Active window from UP up to, but not including, DOWN, and only while not retreating. Both
     * method_5863 and damage acceptance rely on it, so the arm can be hit only in that span.
     */
    public boolean up() {
        return this.field_6012 >= UP && this.field_6012 < DOWN && back() < 0;
    }

    public boolean method_5863() {
        return up();
    }

    /**
     * Rejects the hit when method_64421 holds for the source or the arm is not up. On the client,
     * an accepted hit returns true with no side effects. On the server, each hit goes to the
     * mother, plays a sound and is counted; the third sets BACK to the current age, which makes
     * up() false and starts the retreat.
     */
    public boolean method_64397(class_3218 level, class_1282 src, float amount) {
        if (method_64421(src) || !up()) return false;
        if (method_73183().method_8608()) return true;
        DeepMother mother = mother();
        if (mother != null) mother.struckArm(src, amount);
        this.method_5783(BeastSounds.DEEP_INK.get(), 2.0f, 1.5f);
        if (++hits >= 3) this.field_6011.method_12778(BACK, this.field_6012);
        return true;
    }

    public boolean method_31746() {
        return false;
    }

    /**
     * Loading reads into a method with an empty body, and saving writes an empty compound, so
     * owner, phase and hits are not carried through saved data.
     */
    @Override
    protected void method_5749(class_11368 input) {
        oldLoad_(Nbt.tag(input));
    }

    private void oldLoad_(class_2487 tag) {
    }

    @Override
    protected void method_5652(class_11372 output) {
        class_2487 tag = new class_2487();
        oldSave_(tag);
        Nbt.put(output, tag);
    }

    private void oldSave_(class_2487 tag) {
    }
}
