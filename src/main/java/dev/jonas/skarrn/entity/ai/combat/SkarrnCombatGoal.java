package dev.jonas.skarrn.entity.ai.combat;

import dev.jonas.skarrn.entity.SkarrnAction;
import dev.jonas.skarrn.entity.SkarrnEntity;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.class_11;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1657;
import net.minecraft.class_3532;
import net.minecraft.class_7;

/**
 * The reactive mind. Holds the attack roster, runs exactly one attack at a time, waits out a
 * recovery gap between them, and closes in on the target when nothing is available.
 *
 * <ul>
 *   <li>Only one attack runs at a time — the boss commits fully or not at all.</li>
 *   <li>Stands and turns toward the target once within weapon range.</li>
 * </ul>
 */
public class SkarrnCombatGoal extends class_1352 {
    private final SkarrnEntity mob;
    private final List<SkarrnAttack> attacks;
    private SkarrnAttack current;
    private int breather;
    private int lostTicks;
    private int repathTicks;
    private int direct;
    private final PhaseBreakAttack breakAttack;
    private final EscapingLightning leak;

    public SkarrnCombatGoal(SkarrnEntity mob) {
        this.mob = mob;
        this.attacks = List.of(
            new AntlerSweepAttack(mob),
            new HoofStrikeAttack(mob),
            new StompWaveAttack(mob),     // weighted up under 5 blocks
            new HindKickAttack(mob),
            new SideGoreAttack(mob),
            new DischargeAttack(mob),
            new ChargeAttack(mob),
            new AntlerBoltAttack(mob),
            new LightningSpearAttack(mob)
        );
        this.breakAttack = new PhaseBreakAttack(mob);
        this.leak = new EscapingLightning(mob);
        // Claims these three control flags so no other goal needing them runs during combat.
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406,
            class_1352.class_4134.field_18407));
    }

    @Override
    public boolean method_6264() {
        return valid(mob.method_5968());
    }

    @Override
    public boolean method_6266() {
        return valid(mob.method_5968());
    }

    @Override
    public boolean method_38846() {
        return true;
    }

    private static boolean valid(class_1309 target) {
        // Players for whom either check holds are never valid targets.
        return target != null && target.method_5805()
            && !(target instanceof class_1657 p && (p.method_68878() || p.method_7325()));
    }

    @Override
    public void method_6269() {
        // Gives a 20-tick pause before the first pick.
        this.breather = 20;
        this.lostTicks = 0;
        this.direct = 0;
        // this node type is passable at a cost while fighting; stop() blocks it again
        this.mob.method_5941(class_7.field_6, 2.0F);
        // Clears any non-combat action so attacks can start at once.
        if (mob.busy() && !mob.action().combat()) mob.interruptAction();
    }

    @Override
    public void method_6270() {
        // Abort comes before clearing current, so a running attack can tear down its own state.
        if (current != null) current.abort();
        current = null;
        this.mob.method_5942().method_6340();
        this.mob.setGait(SkarrnEntity.GAIT_WALK);
        this.mob.method_5980(null);
        this.mob.method_5941(class_7.field_6, -1.0F);
    }

    @Override
    public void method_6268() {
        class_1309 target = mob.method_5968();
        if (target == null) return;

        // Cooldowns keep falling every tick, including during attacks and the recovery gap.
        attacks.forEach(SkarrnAttack::coolDown);
        double dist = mob.method_5739(target);

        // pressure builds while the target stays close; the target is dropped after
        // staying far away for too long
        if (dist < 4.5) mob.pressure += 0.05f;
        // This counts consecutive far ticks, and any tick within 40 resets it; the target is
        // dropped on the 101st.
        lostTicks = dist > 40 ? lostTicks + 1 : 0;
        if (lostTicks > 100) {
            mob.method_5980(null);
            return;
        }

        // stray lightning ticks regardless of the running attack
        leak.tick(target);

        // a due phase break preempts whatever is running, but only on the ground
        if (mob.breakDue() && current != breakAttack && mob.method_24828()) {
            if (current != null) current.abort();
            current = breakAttack;
            mob.method_5942().method_6340();
            breakAttack.start(target);
        }

        if (current != null) {
            if (!current.tick(target)) {
                current = null;
                // shorter recovery gap when the target is close
                this.breather = dist < 6 ? 4 + mob.method_59922().method_43048(8)
                                          : 10 + mob.method_59922().method_43048(18);
            }
            // While an attack runs, the goal neither looks, picks nor moves.
            return;
        }

        SkarrnAction action = mob.action();
        // Resting freezes the recovery countdown as well.
        if (action.resting()) return;

        mob.method_5988().method_6226(target, 6, 30);

        if (breather > 0) {
            breather--;
        } else {
            SkarrnAttack pick = pick(target, dist);
            if (pick != null) {
                current = pick;
                mob.method_5942().method_6340();
                pick.start(target);
                return;
            }
        }

        // When no attack qualifies, the goal falls through to positioning on the same tick.
        position(target, dist);
    }

    /**
     * Roulette pick. With weights 2, 1 and 1, a roll of 0.3 × 4 = 1.2 selects the first attack.
     */
    private SkarrnAttack pick(class_1309 target, double dist) {
        float total = 0;
        float[] w = new float[attacks.size()];
        for (int i = 0; i < w.length; i++) {
            SkarrnAttack a = attacks.get(i);
            if (a.ready() && a.canStart(target, dist)) {
                w[i] = a.weight(target, dist);
                total += w[i];
            }
        }
        if (total <= 0) return null;
        float roll = mob.method_59922().method_43057() * total;
        for (int i = 0; i < w.length; i++) {
            roll -= w[i];
            // The w[i] > 0 check stops an unavailable entry from being chosen when the roll is
            // exactly 0.
            if (w[i] > 0 && roll <= 0) return attacks.get(i);
        }
        // Reached only if float rounding leaves the roll slightly positive.
        return null;
    }

    /** Pathfind in while far; stand and face otherwise so swings can land. */
    private void position(class_1309 target, double dist) {
        // Above 14 blocks it runs with gait 1 at speed 1.35; between 4.8 and 14 it walks at 0.85.
        if (dist > 4.8) {
            boolean chasing = dist > 14;
            double speed = chasing ? 1.35 : 0.85;
            if (direct > 0) {
                direct--;
                mob.method_5962().method_6239(target.method_23317(), target.method_23318(), target.method_23321(), speed);
                return;
            }
            // Repaths at most every 10 ticks unless method_6357 reports true. repathTicks starts
            // at 0, so the first call paths immediately.
            if (--repathTicks > 0 && !mob.method_5942().method_6357()) return;
            repathTicks = 10;
            mob.setGait(chasing ? 1 : 0);
            boolean routed = mob.method_5942().method_6335(target, speed);
            class_11 p = mob.method_5942().method_6345();
            if (!routed || p == null || !p.method_21655()) {
                // no reachable path: walk straight toward it for a while
                mob.method_5942().method_6340();
                // For 30 ticks, move toward the target directly and skip the pathfinder.
                direct = 30;
                mob.method_5962().method_6239(target.method_23317(), target.method_23318(), target.method_23321(), speed);
            }
        } else {
            // Resetting this keeps a leftover direct walk from resuming after closing in.
            direct = 0;
            mob.method_5942().method_6340();
            mob.setGait(SkarrnEntity.GAIT_WALK);
            // turn in place toward the target
            float want = (float) (class_3532.method_15349(target.method_23321() - mob.method_23321(),
                target.method_23317() - mob.method_23317()) * 57.2957763671875) - 90f;
            float yaw = class_3532.method_15388(mob.method_36454(), want, 4f);
            mob.method_36456(yaw);
            mob.field_6241 = class_3532.method_15388(mob.field_6241, want, 6f);
        }
    }

    public String currentAttack() {
        return current == null ? "none" : current.name();
    }

    /** Starts a named attack right away if nothing is running. */
    public boolean force(String name) {
        class_1309 target = mob.method_5968();
        if (target == null || current != null) return false;
        for (SkarrnAttack a : attacks) {
            if (a.name().equals(name)) {
                current = a;
                mob.method_5942().method_6340();
                a.start(target);
                return true;
            }
        }
        return false;
    }
}
