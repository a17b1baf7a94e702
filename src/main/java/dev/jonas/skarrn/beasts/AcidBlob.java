/*
 * Spat blobs travel by hand-rolled motion rather than physics: spit places the blob, sets its
 * velocity, life and owning crown id, and faces it along that velocity before adding it to the
 * level. On each update the blob adds gravity to its velocity, moves one velocity step, and turns
 * to face its new heading. Client copies only draw a trail and stop there. The server copy then
 * checks three things in order: passing projectiles, which pop it; living things, where a raised
 * shield pops it; and impact or expiry, which hands the burst to the owning crown or lays a splat.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.Nbt;
import dev.jonas.skarrn.neo.V11;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

/**
 * A gob of acid spat by a {@link TrapCrown}. It flies under gravity and pops when a
 * projectile hits it or when a player blocks it with a raised shield (damaging the shield
 * and putting it on cooldown). Hitting a block or a living thing, or running out of life,
 * makes the owning crown burst it, or leaves an {@link AcidSplat} if the crown is gone.
 */
public final class AcidBlob extends class_1297 {

    /**
     * Counts down once per server update unless the blob is already blocked; spit replaces this
     * default with its ticks argument.
     */
    private int life = 60;
    /** TrapCrown entity id: if it is still alive on impact, it makes the burst. */
    private int owner = -1;

    public AcidBlob(class_1299<? extends AcidBlob> type, class_1937 level) {
        super(type, level);
        field_5960 = true;
    }

    /** Spawns a blob from {@code owner} at {@code pos}, moving with {@code vel}, lasting {@code ticks}. */
    static AcidBlob spit(class_3218 level, TrapCrown owner, class_243 pos, class_243 vel, int ticks) {
        AcidBlob b = new AcidBlob(Beasts.ACID_BLOB.get(), level);
        b.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        b.method_18799(vel);
        b.life = ticks;
        b.owner = owner.method_5628();
        // Called before the blob is added to the level, so it starts out facing along its launch
        // velocity.
        b.aim();
        level.method_8649(b);
        return b;
    }

    /** Ignores all damage. */
    @Override
    public boolean method_64397(class_3218 level, class_1282 src, float amount) { return false; }

    @Override
    protected void method_5693(class_2945.class_9222 d) {}

    /**
     * Yaw is atan2(x, z) and pitch is atan2(y, horizontal length), both turned from radians to
     * degrees. Below a squared speed of 1e-6 the old angles are kept, because the angle of a
     * near-zero vector means nothing.
     */
    private void aim() {
        class_243 v = method_18798();
        if (v.method_1027() < 1e-6) return;
        method_36456((float) (class_3532.method_15349(v.field_1352, v.field_1350) * 180d / Math.PI));
        method_36457((float) (class_3532.method_15349(v.field_1351, v.method_37267()) * 180d / Math.PI));
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Gravity adds -0.04 to vertical speed on every update, so a blob launched level falls at
        // -0.4 per update after ten updates.
        class_243 v = method_18798().method_1031(0, -0.04, 0);
        method_18799(v);
        class_243 to = method_73189().method_1019(v);
        float yr = method_36454(), xr = method_36455();
        // Tests the collision shape of the whole block at the destination before the move. Any
        // non-empty shape counts as a hit, even if the blob's point lies in an open part of that
        // block.
        boolean blocked = !method_73183().method_8320(class_2338.method_49638(to))
                .method_26220(method_73183(), class_2338.method_49638(to)).method_1110();
        method_5814(to.field_1352, to.field_1351, to.field_1350);
        aim();
        // The angles read before aim ran are written back here, so these fields hold the old
        // rotation while the current rotation holds the new one.
        field_5982 = yr;
        field_6004 = xr;

        // Client copies only spawn particles and do no hit checks. One puff comes every second
        // update, and one spray every third update, drawn one velocity step behind the blob.
        if (method_73183().method_8608()) {
            if (field_6012 % 2 == 0) method_73183().method_8406(net.minecraft.class_2398.field_11246,
                    method_23317(), method_23318(), method_23321(), -v.field_1352 * 0.1, -0.05, -v.field_1350 * 0.1);
            if (field_6012 % 3 == 0) method_73183().method_8406(BeastFx.SPRAY.get().of(0xbce848, 0.7f),
                    method_23317() - v.field_1352, method_23318() - v.field_1351, method_23321() - v.field_1350, 0, -0.08, 0);
            return;
        }
        class_3218 sl = (class_3218) method_73183();
        // A moving projectile not fired by a crown shoots the blob down.
        for (var p : sl.method_8390(class_1676.class, new class_238(to, to).method_1014(0.9),
                p -> p.method_5805() && p.method_18798().method_1027() > 0.04
                        && !(p.method_24921() instanceof TrapCrown))) {
            // The first matching projectile is enough: the loop body pops the blob and returns
            // right away. Matches must be alive and moving faster than 0.2 per update (squared
            // speed above 0.04).
            pop(sl, false);
            return;
        }
        // Because of short-circuiting, life is not counted down on an update where the blob is
        // already blocked.
        boolean dead = blocked || --life <= 0;
        for (var who : sl.method_8390(class_1309.class, new class_238(to, to).method_1014(0.6),
                p -> p.method_5805() && !(p instanceof TrapCrown)
                        && !(p instanceof class_1657 pl && (pl.method_68878() || pl.method_7325())))) {
            // Blocks only if the shield is raised and the player faces the blob. The dot product
            // of the look vector with the unit vector from eye to blob must exceed 0.2, which is
            // within about 78 degrees of straight ahead.
            if (who instanceof class_1657 pl && pl.method_6039()
                    && pl.method_5720().method_1026(method_73189().method_1020(pl.method_33571()).method_1029()) > 0.2) {
                class_1799 w = pl.method_6030();
                // The shield takes 4 damage to whichever hand holds it, main or off.
                w.method_7970(4, pl, pl.method_6058() == class_1268.field_5808
                        ? class_1304.field_6173 : class_1304.field_6171);
                // Puts the shield's item on an 80-update cooldown.
                pl.method_7357().method_62835(V11.stack(w.method_7909()), 80);
                pl.method_6021();
                sl.method_8396(null, pl.method_24515(), class_3417.field_15150.comp_349(), class_3419.field_15248, 1f, 0.8f);
                pop(sl, true);
                return;
            }
            // Any touched living thing that does not block ends the blob. Later matches only set
            // the same flag again.
            dead = true;
        }
        if (dead) {
            // The owner is found again by id at impact time. If no crown has that id, or it is
            // dead, a 90-update splat of radius 2.6 is laid on the floor below instead.
            if (method_73183().method_8469(owner) instanceof TrapCrown tc && tc.method_5805()) {
                tc.burst((class_3218) method_73183(), method_73189(), tc.phase());
            } else {
                AcidSplat.lay((class_3218) method_73183(),
                        AcidSplat.floor((class_3218) method_73183(), method_73189()), 90, 2.6f);
            }
            method_31472();
        }
    }

    /**
     * When a shield takes the blob, it sprays 10 slow particles and plays a lower sound (pitch
     * 0.8). When a projectile shoots it down, it sprays 16 faster particles at pitch 1.3.
     */
    private void pop(class_3218 sl, boolean taken) {
        sl.method_65096(BeastFx.SPRAY.get().of(0xbce848, 1f), method_23317(), method_23318(), method_23321(),
                taken ? 10 : 16, 0.3, 0.3, 0.3, taken ? 0.05 : 0.15);
        sl.method_65096(net.minecraft.class_2398.field_11246, method_23317(), method_23318(), method_23321(),
                8, 0.25, 0.25, 0.25, 0.1);
        sl.method_8396(null, method_24515(), class_3417.field_15095, class_3419.field_15251, 1.2f, taken ? 0.8f : 1.3f);
        method_31472();
    }

    /**
     * Compares squared distance, so the blob is drawn within 96 blocks (96 × 96 = 9216).
     */
    @Override public boolean method_5640(double d) { return d < 96d * 96; }

    @Override protected void method_5749(class_11368 in) { oldLoad_(Nbt.tag(in)); }
    private void oldLoad_(class_2487 tag) {}
    @Override protected void method_5652(class_11372 out) { class_2487 tag = new class_2487(); oldSave_(tag); Nbt.put(out, tag);}
    private void oldSave_(class_2487 tag) {}
}
