/*
 * A thrown spear entity that moves itself each tick, finding server-side collisions with a
 * raycast. Its synced BACK and STUCK flags select one of three tick modes: flying with drag and
 * gravity, lodged in a block, or homing on the owner's eyes with no block clipping. An entity hit
 * deals damage and inks, then turns the spear back. A block hit lodges and inks, and after a short
 * wait the spear returns. Straying below the world, into unloaded chunks or past 128 blocks
 * teleports it near the owner before returning. Reaching the owner ends it and clears the
 * DEEP_TRIDENT cooldown group.
 */
package dev.jonas.skarrn.ability;

import dev.jonas.skarrn.beasts.BeastFx;
import dev.jonas.skarrn.beasts.Beasts;
import dev.jonas.skarrn.neo.V11;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1675;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_3966;

/** The spear: strikes mobs and blocks, inking everything nearby, sticks briefly where it lands,
 *  then flies back to its thrower — warping near them first if it strays too far. */
public class DeepSpear extends class_1676 {
    /**
     * Synced flags that the tick and hit filter read, so client and server follow the same mode;
     * BACK means returning.
     */
    private static final class_2940<Boolean> BACK =
            class_2945.method_12791(DeepSpear.class, class_2943.field_13323);
    /**
     * Set while lodged in a block.
     */
    private static final class_2940<Boolean> STUCK =
            class_2945.method_12791(DeepSpear.class, class_2943.field_13323);

    /**
     * Server-side tick count; past 400 ticks the spear is discarded without being caught.
     */
    private int life;
    /**
     * Ticks spent lodged; reset to 0 on each block hit.
     */
    private int stuck = -1;
    /**
     * Server-side copy of the returning state, used only to pick particle type and colour.
     */
    private boolean back;

    public DeepSpear(class_1299<? extends DeepSpear> type, class_1937 level) {
        super(type, level);
    }

    DeepSpear(class_1937 level, class_1657 owner) {
        this(Forged.DEEP_SPEAR.get(), level);
        method_7432(owner);
        // Starts at the owner's position, 0.15 below eye height.
        method_5814(owner.method_23317(), owner.method_23320() - 0.15, owner.method_23321());
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        builder.method_56912(BACK, false);
        builder.method_56912(STUCK, false);
    }

    public boolean returning() {
        return field_6011.method_12789(BACK);
    }

    /** Start the trip home to the owner. */
    private void goBack() {
        back = true;
        // Setting BACK and clearing STUCK together moves the tick into the homing branch and makes
        // the hit filter refuse all targets.
        field_6011.method_12778(BACK, true);
        field_6011.method_12778(STUCK, false);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        boolean server = !method_73183().method_8608();
        class_1297 owner = method_24921();
        if (server) {
            life++;
            // A missing or dead owner, an owner in another level, or age past 400 ends the spear
            // as not caught.
            if (owner == null || !owner.method_5805() || owner.method_73183() != method_73183() || life > 400) {
                done(false);
                return;
            }
        }
        if (field_6011.method_12789(BACK)) {
            // Returning spears clip through blocks, so they cannot snag on the way home.
            field_5960 = true;
            if (owner != null) {
                class_243 to = owner.method_33571().method_1020(method_73189());
                // Within 1.6 blocks of the owner's eyes the server counts it as caught.
                if (server && to.method_1033() < 1.6) {
                    done(true);
                    return;
                }
                // Damps velocity by 0.8 and adds 0.35 toward the owner, so speed settles near 0.35
                // / (1 - 0.8) = 1.75 blocks per tick.
                method_18799(method_18798().method_1021(0.8).method_1019(to.method_1029().method_1021(0.35)));
            }
        } else if (field_6011.method_12789(STUCK)) {
            method_18799(class_243.field_1353);
            // Since the hit sets stuck to 0, the spear returns on the 13th tick after landing;
            // returning here skips movement and particles.
            if (server && ++stuck > 12) goBack();
            return;
        } else {
            if (server) {
                // Server-only collision check, filtered by the override below; any non-miss result
                // goes to the entity or block handler.
                class_239 hit = class_1675.method_49997(this, this::method_26958);
                if (hit.method_17783() != class_239.class_240.field_1333) method_7488(hit);
                // A block hit just set STUCK, so drag, gravity and movement are skipped this tick.
                if (field_6011.method_12789(STUCK)) return;
            }
            // Drag is 0.97 in water and 0.99 otherwise, and gravity adds -0.04 per tick.
            method_18799(method_18798().method_1021(method_5799() ? 0.97 : 0.99).method_1031(0, -0.04, 0));
            // 16384 is the squared distance for 128 blocks; falling 4 below the world's minimum
            // height or leaving a loaded position also triggers the warp.
            if (server && owner != null
                    && (method_23318() < method_73183().method_31607() - 4
                        || !method_73183().method_8477(method_24515()) || method_5858(owner) > 16384.0)) {
                portalHome((class_3218) method_73183(), owner);
            }
        }

        class_243 v = method_18798();
        // Position is set directly from velocity without collision movement, so blocks are met
        // only through the raycast.
        method_5814(method_23317() + v.field_1352, method_23318() + v.field_1351, method_23321() + v.field_1350);
        if (v.method_1027() > 1.0E-4) {
            field_5982 = method_36454();
            field_6004 = method_36455();
            // Yaw comes from atan2(x, z) and pitch from atan2(y, horizontal length) of the
            // velocity.
            method_36456((float) Math.toDegrees(Math.atan2(v.field_1352, v.field_1350)));
            method_36457((float) Math.toDegrees(Math.atan2(v.field_1351, v.method_37267())));
            // On the first tick the previous rotation is copied again, so it matches the new
            // rotation.
            if (field_6012 <= 1) {
                field_5982 = method_36454();
                field_6004 = method_36455();
            }
        }
        // Particles every second tick: spray in a light colour when returning, dark ink otherwise.
        if (method_73183() instanceof class_3218 sl && field_6012 % 2 == 0) {
            BeastFx.one(sl, back ? BeastFx.SPRAY : BeastFx.INK, back ? 0xB8DCF0 : 0x2A1838,
                    0.8f, method_73189(), class_243.field_1353);
        }
    }

    @Override
    protected boolean method_26958(class_1297 target) {
        return super.method_26958(target) && !field_6011.method_12789(BACK) && !field_6011.method_12789(STUCK);
    }

    @Override
    protected void method_7454(class_3966 result) {
        if (!(method_73183() instanceof class_3218 sl)) return;
        class_1297 owner = method_24921();
        // 10 damage, credited to the owner, or to the spear itself when there is no owner.
        result.method_17782().method_64420(method_48923().method_48799(this, owner == null ? this : owner), 10.0f);
        // Ink is centred at the target's mid-height.
        ink(sl, result.method_17782().method_73189().method_1031(0, result.method_17782().method_17682() / 2.0f, 0));
        // Reverses velocity at a tenth of its size, before the return trip takes over.
        method_18799(method_18798().method_1021(-0.1)); // recoil off the target
        goBack();
    }

    @Override
    protected void method_24920(class_3965 hit) {
        super.method_24920(hit);
        // Pulled back 0.3 along the flight direction from the hit point, so it rests outside the
        // struck face.
        method_33574(hit.method_17784().method_1020(method_18798().method_1029().method_1021(0.3)));
        stuck = 0;
        field_6011.method_12778(STUCK, true);
        if (method_73183() instanceof class_3218 sl) {
            sl.method_8396(null, method_24515(), class_3417.field_15104, class_3419.field_15248, 1.0f, 0.8f);
            ink(sl, hit.method_17784());
        }
    }

    /** Strayed too far, fell below the world or left loaded chunks: warp above and behind the owner, then return. */
    private void portalHome(class_3218 level, class_1297 owner) {
        BeastFx.burst(level, BeastFx.INK, 0x1A0A1E, 3.0f, method_73189(), 30, 1.2, 0.1, 0.05);
        // Offset is the negated look plus 2 up, normalised and scaled to 6 from the eyes; looking
        // along +z gives about (0, 5.37, -2.68).
        class_243 out = owner.method_33571().method_1019(owner.method_5720().method_1021(-1.0).method_1031(0, 2.0, 0).method_1029().method_1021(6.0));
        method_5814(out.field_1352, out.field_1351, out.field_1350);
        method_18799(class_243.field_1353);
        BeastFx.burst(level, BeastFx.INK, 0x1A0A1E, 3.0f, out, 30, 1.2, 0.1, 0.05);
        level.method_8396(null, class_2338.method_49638(out), class_3417.field_15121, class_3419.field_15248, 1.2f, 0.5f);
        goBack();
    }

    private void ink(class_3218 level, class_243 at) {
        class_1297 owner = method_24921();
        // Living entities in a 3-block-radius box, excluding the owner and the dead; players also
        // get INKED for 60 ticks.
        for (class_1309 mob : level.method_8390(class_1309.class, new class_238(at, at).method_1014(3.0),
                entity -> entity != owner && entity.method_5805())) {
            mob.method_6092(new class_1293(V11.effect(class_1294.field_5919), 80));
            mob.method_6092(new class_1293(V11.effect(class_1294.field_5909), 60, 1));
            if (mob instanceof class_1657 player) {
                player.method_6092(new class_1293(V11.effect(Beasts.INKED), 60));
            }
        }
        BeastFx.burst(level, BeastFx.INK, 0x1A0A1E, 2.6f, at, 36, 1.4, 0.08, 0.05);
        level.method_8396(null, class_2338.method_49638(at), class_3417.field_15121, class_3419.field_15248, 1.2f, 0.7f);
    }

    private void done(boolean caught) {
        // Only a caught return to a player owner clears the cooldown and plays the catch sound;
        // every other end just discards the spear.
        if (method_24921() instanceof class_1657 player && caught) {
            player.method_7357().method_7900(V11.group(Forged.DEEP_TRIDENT.get()));
            method_73183().method_8396(null, player.method_24515(), class_3417.field_14698, class_3419.field_15248, 1.0f, 0.9f);
        }
        method_31472();
    }
}
