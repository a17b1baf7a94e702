/*
 * Runs a dung beetle as a small state machine keyed by act(). A goal shapes a ball for SHAPE_T,
 * spawns it behind the beetle, then alternates between pushing it along a heading and dancing on
 * top of it. The ball is tracked only by UUID and looked up through ball() on each goal update.
 * When that returns null, the goal falls back to shaping. Being hurt switches to PLAY_DEAD, which
 * stops navigation in the AI step and blocks the goal until actTime(0) passes 60.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.Nbt;

import java.util.EnumSet;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1338;
import net.minecraft.class_1347;
import net.minecraft.class_1352;
import net.minecraft.class_1374;
import net.minecraft.class_1394;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3730;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

/**
 * Shapes a dung ball over four seconds, then pushes it along a heading,
 * now and then climbing on top for a short dance before picking a new
 * heading. Plays dead when hurt.
 */
public class DungBeetle extends DesertAnimal {
    /**
     * These values are stored through setAct, and 0 serves as the neutral act after playing dead.
     */
    public static final int SHAPE = 1;
    public static final int PUSH = 2;
    public static final int DANCE = 3;
    public static final int PLAY_DEAD = 4;

    /**
     * Both limits are compared against actTime(0): SHAPE_T before a ball spawns, DANCE_T before a
     * dance ends.
     */
    public static final int SHAPE_T = 80;
    public static final int DANCE_T = 50;

    @Nullable
    private UUID ballId;
    /**
     * Starts as a random angle in [0, 360) degrees. A save without "Heading" loads it as 0.
     */
    private float heading = this.field_5974.method_43057() * 360f;
    /**
     * Counts push updates since the last dance, and is reset only when a dance ends.
     */
    private int pushed;

    public DungBeetle(class_1299<? extends DungBeetle> type, class_1937 level) {
        super(type, level);
    }

    public static class_5132.class_5133 attributes() {
        return method_26828()
                .method_26868(class_5134.field_23716, 4.0)
                .method_26868(class_5134.field_23719, 0.14);
    }

    @Override
    protected void method_5959() {
        // Lower numbers take precedence. Panic at 1 and avoiding fennecs within 5.0 at 2 can
        // preempt Roll at 3, while Roll outranks wandering at 6.
        this.field_6201.method_6277(0, new class_1347(this));
        this.field_6201.method_6277(1, new class_1374(this, 1.3));
        this.field_6201.method_6277(2, new class_1338<>(this, Fennec.class, 5.0F, 1.0, 1.3));
        this.field_6201.method_6277(3, new Roll());
        this.field_6201.method_6277(6, new class_1394(this, 0.8));
    }

    @Nullable
    public DungBall ball() {
        // The distance is squared, so 16.0 means within 4 blocks. The lookup needs a server level,
        // so on a client this returns null.
        if (this.ballId != null && this.method_73183() instanceof class_3218 server
                && server.method_66347(this.ballId) instanceof DungBall ball
                && ball.method_5805() && ball.method_5858(this) < 16.0) {
            return ball;
        }
        return null;
    }

    @Override
    public boolean method_64397(class_3218 level, class_1282 source, float amount) {
        boolean hurt = super.method_64397(level, source, amount);
        // Only a hit that lands and leaves the beetle alive starts playing dead, and only on the
        // server.
        if (hurt && this.method_5805() && !this.method_73183().method_8608()) {
            this.setAct(PLAY_DEAD);
        }
        return hurt;
    }

    @Override
    public void method_6007() {
        super.method_6007();
        if (this.method_73183().method_8608()) {
            return;
        }
        // Navigation is halted on each update while playing dead. Afterwards act 0 lets Roll start
        // again on its 1-in-10 chance.
        if (this.act() == PLAY_DEAD) {
            this.method_5942().method_6340();
            if (this.actTime(0) > 60.0F) {
                this.setAct(0);
            }
        }
        // On every fifth update while shaping, 2 block particles rise at the beetle's feet.
        if (this.act() == SHAPE && this.field_6012 % 5 == 0) {
            ((class_3218) this.method_73183()).method_65096(
                    new class_2388(class_2398.field_11217, class_2246.field_10253.method_9564()),
                    this.method_23317(), this.method_23318() + 0.1, this.method_23321(), 2, 0.15, 0.02, 0.15, 0.05);
        }
    }

    /** Shape a ball, push it, and now and then dance on top of it. */
    final class Roll extends class_1352 {
        Roll() {
            // Claims three control flags, so lower-priority goals needing them, such as wandering,
            // cannot run alongside it.
            this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406, class_1352.class_4134.field_18407));
        }

        @Override
        public boolean method_6264() {
            // Starts only on the ground, outside play-dead, while method_52546 is false, and on a
            // 1-in-10 chance per check.
            return act() != PLAY_DEAD && !method_52546() && method_24828() && field_5974.method_43048(10) == 0;
        }

        @Override
        public boolean method_6266() {
            // Once running, the goal ends only for play-dead or method_52546. Losing the ball
            // sends the update back to shaping instead.
            return act() != PLAY_DEAD && !method_52546();
        }

        @Override
        public void method_6268() {
            DungBall ball = ball();
            int act = act();
            float t = actTime(0);
            // With no reachable ball, the first update only switches to SHAPE. After that the
            // beetle stands still until actTime reaches SHAPE_T.
            if (ball == null) {
                if (act != SHAPE) {
                    setAct(SHAPE);
                    return;
                }
                method_5942().method_6340();
                if (t >= SHAPE_T) {
                    ball = Desert.DUNG_BALL.get().method_5883(method_73183(), class_3730.field_16471);
                    if (ball != null) {
                        // The spawn spot is 0.55 opposite the beetle's facing.
                        class_243 away = class_243.method_1030(0.0F, method_36454()).method_1021(-0.55);
                        ball.method_5808(method_23317() + away.field_1352, method_23318(), method_23321() + away.field_1350, 0.0F, 0.0F);
                        method_73183().method_8649(ball);
                        ballId = ball.method_5667();
                    }
                    // PUSH is set even if creation returned null. The next update then finds no
                    // ball and starts shaping again.
                    setAct(PUSH);
                }
                return;
            }
            if (act == DANCE) {
                // Stand on top of the ball and turn in place.
                method_5814(ball.method_23317(), ball.method_23318() + ball.method_17682() * 0.9, ball.method_23321());
                method_18799(class_243.field_1353);
                // Turns 7 degrees per update and keeps the body yaw matched to it.
                method_36456(method_36454() + 7.0F);
                field_6283 = method_36454();
                if (t >= DANCE_T) {
                    // The heading drifts by up to 45 degrees either way; a draw of 0.8 adds 27.
                    // The beetle is then placed 0.55 behind the ball along the new heading, so
                    // pushing resumes from the rear.
                    heading += (field_5974.method_43057() - 0.5F) * 90.0F;
                    class_243 behind = class_243.method_1030(0.0F, heading + 180.0F).method_1021(0.55);
                    method_5814(ball.method_23317() + behind.field_1352, ball.method_23318(), ball.method_23321() + behind.field_1350);
                    setAct(PUSH);
                    pushed = 0;
                }
                return;
            }
            if (act != PUSH) {
                setAct(PUSH);
            }
            class_243 dir = class_243.method_1030(0.0F, heading);
            // Faces away from the way the ball goes.
            method_36456(heading + 180.0F);
            field_6283 = method_36454();
            field_6241 = method_36454();
            // The target point sits 0.5 behind the ball along the heading. The beetle moves half
            // the horizontal gap per update, so a gap of 0.4 gives 0.2, and it trails the ball
            // without pathfinding.
            class_243 behind = ball.method_73189().method_1020(dir.method_1021(0.5));
            class_243 step = behind.method_1020(method_73189()).method_18805(1.0, 0.0, 1.0);
            method_18800(step.field_1352 * 0.5, method_18798().field_1351, step.field_1350 * 0.5);
            // The ball is driven at a fixed 0.028 along the heading.
            ball.roll(dir, 0.028);
            // If either the beetle or the ball hits something horizontally, the heading turns by
            // 60 to 120 degrees.
            if (field_5976 || ball.field_5976) {
                heading += 60.0F + field_5974.method_43057() * 60.0F;
            }
            // The limit is redrawn on each update from 160 to 239, so a dance begins the first
            // time pushed exceeds that update's draw.
            if (++pushed > 160 + field_5974.method_43048(80)) {
                begin(DANCE);
            }
            // Push steps sound every 10 ticks of tickCount, in addition to the normal step sound.
            if (field_6012 % 10 == 0) {
                method_5783(DesertSounds.BEETLE_STEP.get(), 0.15F, 1.2F);
            }
        }
    }

    @Override
    protected void method_5749(class_11368 input) {
        super.method_5749(input);
        class_2487 tag = Nbt.tag(input);
        // A save without "Ball" leaves ballId null, so the goal shapes a fresh ball.
        if (tag.method_10545("Ball")) {
            this.ballId = Nbt.uuid(tag.method_10580("Ball"));
        }
        this.heading = tag.method_66563("Heading", 0.0F);
    }

    @Override
    protected void method_5652(class_11372 output) {
        super.method_5652(output);
        class_2487 tag = new class_2487();
        // A beetle without a ball writes no "Ball" entry, which keeps the load-side check
        // meaningful.
        if (this.ballId != null) {
            tag.method_10566("Ball", Nbt.uuid(this.ballId));
        }
        tag.method_10548("Heading", this.heading);
        Nbt.put(output, tag);
    }

    @Override
    protected class_3414 method_6011(class_1282 source) {
        return DesertSounds.BEETLE_HURT.get();
    }

    @Override
    protected class_3414 method_6002() {
        return DesertSounds.BEETLE_DEATH.get();
    }

    @Override
    protected void method_5712(class_2338 pos, class_2680 state) {
        // Walking steps reuse the beetle step sound, quieter and higher-pitched than the pushing
        // steps.
        this.method_5783(DesertSounds.BEETLE_STEP.get(), 0.1F, 1.3F);
    }
}
