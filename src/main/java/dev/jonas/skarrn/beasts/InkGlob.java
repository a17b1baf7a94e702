package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.Nbt;
import dev.jonas.skarrn.neo.V11;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3419;
import net.minecraft.class_3486;
import net.minecraft.class_3730;
import net.minecraft.class_3959;

/**
 * A glob of ink the Deep Mother spits: it flies on its own each server tick, can be shot down in the
 * air or stopped by a raised shield, and where it bursts it hurts and inks everyone close by.
 */
public class InkGlob extends class_1297 {
    private static final float GRAVITY = 0.05f;

    @Override
    public boolean method_64397(class_3218 level, class_1282 src, float amount) {
        // Damage never harms it; only a block hit, an entity, a shield, a beam or old age ends it.
        return false;
    }

    private int owner = -1;
    private int phase = 1;

    public InkGlob(class_1299<? extends InkGlob> type, class_1937 level) {
        super(type, level);
        // Moved by hand in tick; collisions come from the ray and entity checks there.
        field_5960 = true;
    }

    static void spit(class_3218 level, DeepMother mother, class_243 from, class_243 to, int flight, int phase) {
        InkGlob glob = Beasts.INK_GLOB.get().method_5883(level, class_3730.field_16471);
        if (glob == null) return;
        glob.owner = mother.method_5628();
        glob.phase = phase;
        glob.method_33574(from);
        // A velocity that reaches the target in flight ticks; out of water it is lofted against gravity.
        class_243 d = to.method_1020(from);
        boolean wet = level.method_8316(class_2338.method_49638(from)).method_15767(class_3486.field_15517);
        // Dry flight adds the lift that gravity will take back. With d.y = 0, flight 20: (0 + 0.5
        // * 0.05 * 400) / 20 = 0.5 up per tick.
        glob.method_18800(d.field_1352 / flight,
                (d.field_1351 + (wet ? 0.0 : 0.5 * GRAVITY * flight * flight)) / flight, d.field_1350 / flight);
        level.method_8649(glob);
        // The ring is drawn for the whole flight, so there is time to get out of it.
        Area.circle(to, 2.6f).show(level, flight, 0x302040);
    }

    @Override
    protected void method_5693(class_2945.class_9222 b) {}

    @Override
    public void method_5773() {
        super.method_5773();
        if (!(method_73183() instanceof class_3218 level)) return;
        class_243 pos = method_73189();
        class_243 vel = method_18798();
        class_243 next = pos.method_1019(vel);
        boolean wet = level.method_8316(method_24515()).method_15767(class_3486.field_15517);
        class_239 hit = level.method_17742(new class_3959(pos, next, class_3959.class_3960.field_17558,
                wet ? class_3959.class_242.field_1348 : class_3959.class_242.field_1347, this));
        boolean strike = hit.method_17783() != class_239.class_240.field_1333;
        // The search box covers this tick's whole path, grown by 0.5; the Deep Mother is never
        // hit.
        if (!strike) for (class_1309 entity : level.method_8390(class_1309.class,
                method_5829().method_18804(vel).method_1014(0.5), e -> !(e instanceof DeepMother))) {
            // Creative and spectating players are passed by; a raised shield stops the glob.
            if (entity instanceof class_1657 p && (p.method_68878() || p.method_7325())) continue;
            // The side it comes from is taken three ticks back along its velocity.
            if (Shots.shielded(entity, pos.method_1020(vel.method_1021(3.0)))) {
                BeastFx.burst(level, BeastFx.INK, 0x1A0A1E, 1.4f, pos, 16, 0.4, 0.2, 0.2);
                method_31472();
                return;
            }
            strike = true;
            break;
        }
        // A beam ends the throw: the glob breaks in the air.
        if (!strike && Shots.shotDown(level, next, 0.9)) {
            BeastFx.burst(level, BeastFx.INK, 0x1A0A1E, 1.6f, next, 20, 0.5, 0.3, 0.2);
            method_31472();
            return;
        }
        // After 120 ticks alive it bursts where it is.
        if (strike || field_6012 > 120) {
            // On a block hit it bursts at the hit point; on an entity hit or a timeout, at the
            // next position.
            burst(level, strike && hit.method_17783() != class_239.class_240.field_1333 ? hit.method_17784() : next);
            return;
        }
        method_33574(next);
        // Horizontal speed loses 0.5% a tick; gravity applies only out of water.
        method_18800(vel.field_1352 * 0.995, vel.field_1351 - (wet ? 0f : GRAVITY), vel.field_1350 * 0.995);
        // The trail that marks the flight.
        BeastFx.one(level, BeastFx.INK, 0x1A0A1E, 2.6f, next, class_243.field_1353);
        BeastFx.burst(level, BeastFx.INK, 0x2A1430, 1.0f, next, 2, 0.25, 0.01, 0);
    }

    private void burst(class_3218 level, class_243 at) {
        // If the owner is gone or not living, the damage carries no attacker.
        class_1297 source = level.method_8469(owner);
        // The box reaches only 2.0 up and down, so the 2.8 sphere below is cut off above and
        // below.
        var drown = new class_238(at, at).method_1009(2.8, 2.0, 2.8);
        for (class_1309 e : level.method_8390(class_1309.class, drown,
                e -> !(e instanceof DeepMother))) {
            if (e instanceof class_1657 p && (p.method_68878() || p.method_7325())) continue;
            if (e.method_5707(at) > 2.8 * 2.8) continue; // only within 2.8 blocks
            // Phase 2 deals 6 damage and inks for 200 ticks.
            e.method_64420(source instanceof class_1309 l ? method_48923().method_48812(l)
                    : method_48923().method_48830(), 4 + phase);
            // Inked for longer in later phases.
            e.method_6092(new class_1293(V11.effect(Beasts.INKED), 140 + phase * 30));
        }
        BeastFx.burst(level, BeastFx.INK, 0x1A0A1E, 2.2f, at.method_1031(0, 0.3, 0), 36, 1.0, 0.2, 0.35);
        BeastFx.burst(level, BeastFx.INK, 0x3A1E48, 1.4f, at.method_1031(0, 0.1, 0), 20, 1.8, 0.05, 0.05);
        level.method_43128(null, at.field_1352, at.field_1351, at.field_1350, BeastSounds.INK_SPLAT.get(),
                class_3419.field_15251, 2.5f, 0.9f + field_5974.method_43057() * 0.2f);
        method_31472();
    }

    @Override
    public boolean method_31746() {
        return false;
    }

    @Override
    protected void method_5749(class_11368 in) {
        // Owner and phase are not saved: a reloaded glob has owner -1 and phase 1.
        Nbt.tag(in);
    }

    @Override
    protected void method_5652(class_11372 out) {
        Nbt.put(out, new class_2487());
    }
}
