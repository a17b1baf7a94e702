/*
 * Flies a lobbed projectile along a fixed parabola between two points and detonates it on arrival.
 * launch stores the path and spawns it. Each server tick then advances a clamped fraction through
 * at(), sets position and velocity from it and emits a trail. The flight ends in land(), which
 * explodes while sparing the owner and shielded players and then notifies the owner, or it ends
 * earlier when Shots.shotDown reports a hit and the ember fizzles out.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.Nbt;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_1927;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5362;

/**
 * An Ember Heart's fireball: a lobbed ember that follows a fixed parabola from the heart to
 * its target instead of flying with gravity. On arrival it explodes, sparing its owner and
 * shielded players; if it is {@link Shots#shotDown shot down} on the way it crackles out.
 * Without an owner it simply disappears.
 */
public class Meteor extends class_1297 {
    /**
     * Owner is held only in memory; save and load handle empty tags, so a reloaded ember has no
     * owner and is removed on its first server tick.
     */
    @Nullable private EmberHeart owner;
    private class_243 from = class_243.field_1353;
    private class_243 to = class_243.field_1353;
    /**
     * Flight duration in ticks; launch raises anything below 6 to 6.
     */
    private int ticks = 30;
    private int elapsed;
    /**
     * Peak height of the arc above the straight line from start to target, reached halfway.
     */
    private double arc = 12.0;

    public Meteor(class_1299<? extends Meteor> type, class_1937 level) {
        super(type, level);
        field_5960 = true;
    }

    /**
     * Server-side factory that places the ember at the start of its path and spawns it; motion
     * begins on the next tick.
     */
    static Meteor launch(class_3218 level, EmberHeart owner, class_243 from, class_243 to, int ticks, double arc) {
        Meteor m = new Meteor(Beasts.METEOR.get(), level);
        m.owner = owner;
        m.from = from;
        m.to = to;
        m.ticks = Math.max(6, ticks);
        m.arc = arc;
        m.method_5808(from.field_1352, from.field_1351, from.field_1350, 0.0F, 0.0F);
        level.method_8649(m);
        return m;
    }

    /** Position at fraction k along the arc. */
    public class_243 at(double k) {
        // Linear interpolation plus 4·arc·k·(1−k), which is zero at both ends and equals arc at k
        // = 0.5; with arc 12, k = 0.25 lifts the point 9 blocks.
        return from.method_35590(to, k).method_1031(0.0, arc * 4.0 * k * (1.0 - k), 0.0);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Path, trail and landing run on the server only.
        if (!(method_73183() instanceof class_3218 l)) {
            return;
        }
        if (owner == null) {
            method_31472();
            return;
        }
        elapsed++;
        // k is clamped to 1 so the last step lands exactly on the target; with ticks 30, tick 15
        // gives k = 0.5, the apex.
        double k = Math.min(1.0, (double) elapsed / ticks);
        class_243 p = at(k);
        class_243 prev = method_73189();
        // Velocity is set to this tick's displacement, and its reverse gives the trail direction
        // below.
        method_18799(p.method_1020(prev));
        method_5814(p.field_1352, p.field_1351, p.field_1350);
        // The trail: flames and embers streaming out behind the ember.
        class_243 back = prev.method_1020(p);
        for (int i = 0; i < 2; i++) {
            class_243 q = p.method_1019(back.method_1021(0.9 + i * 0.5)).method_1031(field_5974.method_43059() * 0.18, field_5974.method_43059() * 0.18, field_5974.method_43059() * 0.18);
            BeastFx.one(l, BeastFx.FIRE, 0xFFFFFF, 0.9f + field_5974.method_43057() * 0.5f, q, back.method_1021(0.05));
        }
        BeastFx.one(l, BeastFx.FIERY, 0xFFFFFF, 1.6f, p.method_1019(back.method_1021(2.2)), new class_243(0, 0.03, 0));
        for (int i = 0; i < 2; i++) {
            BeastFx.one(l, BeastFx.EMBER, 0xFFFFFF, 1.0f, p.method_1019(back.method_1021(0.6)), new class_243(field_5974.method_43059() * 0.08, 0.05, field_5974.method_43059() * 0.08));
        }
        // Crackle sound every 5th tick.
        if (elapsed % 5 == 0) {
            l.method_8396(null, method_24515(), class_3417.field_15013, class_3419.field_15251, 0.6f, 0.5f + field_5974.method_43057() * 0.2f);
        }
        // Arrival is tested before the shot-down check, so on the final tick the ember always
        // explodes.
        if (elapsed >= ticks) {
            land(l);
        } else if (Shots.shotDown(l, p, 1.3)) {
            BeastFx.burst(l, BeastFx.EMBER, 0xFFFFFF, 1.2f, p, 24, 0.6, 0.30, 0.2);
            BeastFx.burst(l, BeastFx.SMOKE, 0x2E2A2C, 2.0f, p, 8, 0.5, 0.05, 0.05);
            l.method_8396(null, method_24515(), class_3417.field_15152.comp_349(), class_3419.field_15251, 1.2f, 1.4f);
            method_31472();
        }
    }

    private void land(class_3218 l) {
        class_243 at = method_73189();
        EmberHeart who = owner;
        Set<class_1297> shielded = new HashSet<>();
        // Shields are checked once, before the blast, for players within 3.5 blocks of the
        // bounding box.
        for (class_1657 p : l.method_18467(class_1657.class, method_5829().method_1014(3.5))) {
            if (Shots.shielded(p, at)) {
                shielded.add(p);
            }
        }
        // Damage is credited to the ember with the heart as attacker; the custom behaviour exempts
        // the owner and the shielded players and leaves the default decision for everyone else.
        // The blast has power 1.8 and sets fire.
        l.method_55117(this, l.method_48963().method_48819(this, who), new class_5362() {
            @Override
            public boolean method_55504(class_1927 explosion, class_1297 entity) {
                return entity != who && !shielded.contains(entity) && super.method_55504(explosion, entity);
            }
        }, at.field_1352, at.field_1351 + 0.3, at.field_1350, 1.8f, true, class_1937.class_7867.field_40890);
        // The heart is told of the landing only while it is still alive.
        if (who != null && who.method_5805()) {
            who.meteorLanded(l, at);
        }
        method_31472();
    }

    @Override
    public boolean method_31746() {
        return false;
    }

    @Override
    protected void method_5749(class_11368 input) {
        // Tag contents are read into oldLoad_, which keeps nothing.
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

    @Override
    public boolean method_64397(class_3218 level, class_1282 source, float amount) {
        // Refuses all damage, so the only early end in flight is Shots.shotDown.
        return false;
    }

    @Override
    public boolean method_5809() {
        return false;
    }
}
