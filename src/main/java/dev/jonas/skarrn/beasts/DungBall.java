/*
 * Simulates a loose ball that falls, slides with ground friction, gains a visual roll from how far
 * it actually moved, and shoves itself away from nearby pushable entities other than dung beetles.
 * A beetle steers it through roll(), which replaces the horizontal velocity while leaving vertical
 * motion alone. On the server, the ball crumbles once its idle count passes 6000, when it is in
 * water, or when it takes damage it is not immune to. Only the idle count is saved and loaded.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.Nbt;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1313;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3417;

/** The ball a dung beetle rolls. */
public class DungBall extends class_1297 {
    /**
     * Accumulated roll angle in radians. Before each update its old value is copied into spinO, so
     * the previous and current angles are both available.
     */
    public float spin;
    public float spinO;
    /**
     * Direction of the last horizontal movement, from atan2(dx, dz), so it is 0 when moving toward
     * +z. It keeps its last value while the ball is still.
     */
    public float axisYaw;
    /**
     * Counts updates without horizontal movement. Movement resets it on either side, but only the
     * server increments it.
     */
    private int idle;

    public DungBall(class_1299<? extends DungBall> type, class_1937 level) {
        super(type, level);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {}

    @Override
    public void method_5773() {
        super.method_5773();
        class_243 motion = this.method_18798();
        // Adds 0.04 of downward speed per update unless method_5740 reports true.
        if (!this.method_5740()) {
            motion = motion.method_1031(0.0, -0.04, 0.0);
        }
        this.method_5784(class_1313.field_6308, motion);
        // Drag is 0.8 on x and z while on the ground and 0.98 in the air, and y always uses 0.98.
        // A ball sliding at 0.1 on the ground drops to 0.08 after one update.
        double drag = this.method_24828() ? 0.8 : 0.98;
        this.method_18799(this.method_18798().method_18805(drag, 0.98, drag));
        double speed = this.method_18798().method_37267();
        // On the ground, a horizontal speed below 0.002 zeroes x and z, so the ball comes to rest
        // instead of creeping on.
        if (this.method_24828() && speed < 0.002) {
            this.method_18800(0.0, this.method_18798().field_1351, 0.0);
        }
        // Uses the real displacement since the previous position rather than velocity, so a
        // blocked ball gains no spin.
        double ddx = this.method_23317() - this.field_6014;
        double ddz = this.method_23321() - this.field_5969;
        double horizontal = Math.sqrt(ddx * ddx + ddz * ddz);
        this.spinO = this.spin;
        if (horizontal > 0.0001) {
            // Arc length divided by radius. Moving 0.1 with a width of 0.5 (radius 0.25) adds 0.4
            // radians.
            this.spin += (float) (horizontal / (this.method_17681() / 2.0F));
            this.axisYaw = (float) Math.atan2(ddx, ddz);
            this.idle = 0;
        }
        if (!this.method_73183().method_8608()) {
            // Beetles are excluded, so the beetle pushing the ball never drives it back.
            for (class_1297 other : this.method_73183().method_8333(this, this.method_5829().method_1014(0.05), e -> e.method_5810() && !(e instanceof DungBeetle))) {
                this.method_5697(other);
            }
            // Pre-increment means the ball crumbles on the update where idle reaches 6001.
            if (++this.idle > 6000 || this.method_5799()) {
                this.crumble();
            }
        }
    }

    @Override
    public void method_5697(class_1297 other) {
        // Moves the ball itself, not the other entity, away from the other's position in the
        // horizontal plane. An entity at nearly the same x and z gives a near-zero vector, which
        // is skipped because it cannot be normalized.
        class_243 away = this.method_73189().method_1020(other.method_73189()).method_18805(1.0, 0.0, 1.0);
        if (away.method_1027() < 1.0e-6) {
            return;
        }
        // A fixed 0.08 per contact, whatever the distance, is added on top of the current
        // velocity.
        class_243 dir = away.method_1029().method_1021(0.08);
        this.method_18799(this.method_18798().method_1031(dir.field_1352, 0.0, dir.field_1350));
    }

    /** The beetle asks the ball to keep rolling its way. */
    public void roll(class_243 dir, double speed) {
        // Replaces x and z with dir scaled by speed and keeps y, so the fall still applies. The
        // speed is exact only when dir has unit length.
        class_243 motion = this.method_18798();
        this.method_18800(dir.field_1352 * speed, motion.field_1351, dir.field_1350 * speed);
    }

    public void crumble() {
        // Particles are sent only in a server level, while the sound and removal happen
        // regardless.
        if (this.method_73183() instanceof class_3218 server) {
            server.method_65096(new class_2388(class_2398.field_11217, class_2246.field_10253.method_9564()),
                    this.method_23317(), this.method_23318() + 0.2, this.method_23321(), 14, 0.15, 0.15, 0.15, 0.1);
        }
        this.method_5783(class_3417.field_28601, 0.7F, 1.2F);
        this.method_31472();
    }

    @Override
    public boolean method_64397(class_3218 level, class_1282 source, float amount) {
        // Damage the ball is immune to is refused. Any other hit, however small, destroys it at
        // once.
        if (this.method_64421(source)) {
            return false;
        }
        if (!this.method_73183().method_8608()) {
            this.crumble();
        }
        return true;
    }

    @Override
    public boolean method_5863() {
        return true;
    }

    /**
     * Reporting itself as pushable also puts it in other balls' shove loops, whose filter checks
     * this flag.
     */
    @Override
    public boolean method_5810() {
        return true;
    }

    @Override
    public boolean method_30948(class_1297 other) {
        // Returning false here means the ball never counts as something another entity can collide
        // with.
        return false;
    }

    @Override
    protected void method_5749(class_11368 input) {
        class_2487 tag = Nbt.tag(input);
        // A save without "Idle" reads as 0.
        this.idle = tag.method_68083("Idle", 0);
    }

    @Override
    protected void method_5652(class_11372 output) {
        class_2487 tag = new class_2487();
        tag.method_10569("Idle", this.idle);
        Nbt.put(output, tag);
    }
}
