/*
 * Keeps the body as an entity that falls and settles every tick, counts up player blows and can be
 * used once for a drop. Two synced values reach clients: a byte mask set by setBroken and saved
 * under "Broken", and a hurt counter that a counted blow sets to 10. The damage total and sinceHit
 * stay on the server and are never saved, so a reload clears any build-up. Using the body spawns
 * effects, drops one antler and removes it; enough damage removes it too.
 */
package dev.jonas.skarrn.entity;

import dev.jonas.skarrn.SkarrnMod;
import dev.jonas.skarrn.SkarrnSounds;
import dev.jonas.skarrn.fx.SkarrnFx;
import dev.jonas.skarrn.neo.Nbt;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1313;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * The body a felled Skarrn leaves behind.
 *
 * <p>Interacting with it releases a storm of bolts and drops a lightning antler. Blows from players build up
 * damage that slowly fades once they stop; enough of it breaks the body apart. A creative player removes it
 * with one hit.</p>
 */
public class SkarrnCorpseEntity extends class_1297 {

    /**
     * Stored as given; setBroken casts the int mask to a byte, so only its low eight bits survive.
     */
    private static final class_2940<Byte> BROKEN =
            class_2945.method_12791(SkarrnCorpseEntity.class, class_2943.field_13319);
    /**
     * Set to 10 by each counted blow and lowered by one per server tick, so it stays positive for
     * ten ticks after a hit.
     */
    private static final class_2940<Integer> HURT =
            class_2945.method_12791(SkarrnCorpseEntity.class, class_2943.field_13327);

    /** Accumulated damage at which the body breaks. */
    private static final float BREAK_AT = 60.0F;

    /** Damage taken so far. In-memory only. */
    private float damage;

    /** Ticks since the last blow; after three seconds the accumulated damage starts to fade. */
    private int sinceHit;

    public SkarrnCorpseEntity(class_1299<? extends SkarrnCorpseEntity> type, class_1937 level) {
        super(type, level);
    }

    protected void method_5693(class_2945.class_9222 builder) {
        builder.method_56912(BROKEN, (byte) 0);
        builder.method_56912(HURT, 0);
    }

    public void setBroken(int mask) {
        field_6011.method_12778(BROKEN, (byte) mask);
    }

    public int broken() {
        return field_6011.method_12789(BROKEN);
    }

    public int hurtTime() {
        return field_6011.method_12789(HURT);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (!method_73183().method_8608()) {
            if (hurtTime() > 0) {
                field_6011.method_12778(HURT, hurtTime() - 1);
            }
            // Example: after a blow sinceHit restarts at 0, decay begins on the 61st tick and
            // removes 0.5 per tick, so 30 damage is gone 120 ticks after the last blow; the floor
            // keeps it from going negative.
            if (++sinceHit > 60) {
                damage = Math.max(0.0F, damage - 0.5f);
            }
        }
        // Gravity and drag: the body settles onto the ground.
        class_243 v = method_18798();
        if (!method_24828()) {
            v = v.method_1031(0, -0.04, 0);
        }
        // Gravity of 0.04 is added first while airborne, then horizontal speed is halved and
        // vertical speed kept at 98%.
        v = v.method_18805(0.5, 0.98, 0.5);
        method_18799(v);
        method_5784(class_1313.field_6308, v);
        // Zeroing vertical speed on the ground stops gravity building up between ticks.
        if (method_24828()) {
            method_18799(method_18798().method_18805(1, 0, 1));
        }
    }

    /** Releases a storm of bolts around the body, drops a lightning antler and removes the body. */
    public class_1269 method_5688(class_1657 player, class_1268 hand) {
        if (method_73183().method_8608()) {
            return class_1269.field_5812;
        }
        // A body already removed cannot release a second storm or drop a second antler.
        if (method_31481()) {
            return class_1269.field_5811;
        }
        class_3218 sl = (class_3218) method_73183();
        class_243 c = method_73189().method_1031(0, 0.9, 0);
        SkarrnFx.flash(sl, c, 2.6f, field_5974);
        SkarrnFx.burst(sl, c, 2.2f, field_5974);
        for (int i = 0; i < 5; i++) {
            // Each of the five bolts starts within 1.2 sideways and up to 0.9 above the centre,
            // and ends 1.2 to 2.8 higher and up to 1.5 further out.
            class_243 p = c.method_1031((field_5974.method_43058() - 0.5) * 2.4, field_5974.method_43058() * 0.9,
                    (field_5974.method_43058() - 0.5) * 2.4);
            SkarrnFx.bolt(sl, p,
                    p.method_1031((field_5974.method_43058() - 0.5) * 3.0, 1.2 + field_5974.method_43058() * 1.6,
                            (field_5974.method_43058() - 0.5) * 3.0),
                    field_5974, this, 0.7f);
        }
        sl.method_43128(null, method_23317(), method_23318() + 0.8, method_23321(), SkarrnSounds.THUNDER.get(),
                class_3419.field_15254, 2.2f, 1.25f);
        sl.method_43128(null, method_23317(), method_23318() + 0.8, method_23321(), class_3417.field_26942,
                class_3419.field_15254, 1.6f, 0.7f);
        class_1542 drop = new class_1542(sl, method_23317(), method_23318() + 1.1, method_23321(),
                new class_1799(SkarrnMod.LIGHTNING_ANTLER.get()));
        // The antler pops up slightly and gets a pickup delay of 12 ticks.
        drop.method_18800(0, 0.24, 0);
        drop.method_6982(12);
        sl.method_8649(drop);
        method_31472();
        return class_1269.field_21466;
    }

    /** Only direct player blows count; a creative player removes the body outright. */
    public boolean method_64397(class_3218 level, class_1282 source, float amount) {
        if (method_73183().method_8608() || method_31481()) {
            return true;
        }
        // Blows whose direct source is not a player, or that method_64421 accepts, change nothing.
        if (!(source.method_5526() instanceof class_1657 attacker) || method_64421(source)) {
            return false;
        }
        if (attacker.method_31549().field_7477) {
            method_31472();
            return true;
        }

        // Each blow adds 4 plus twice its amount: a blow of 6 adds 16, so four of them (64) pass
        // BREAK_AT; even blows of 0 add 4, so fifteen quick ones break it.
        damage += 4.0F + amount * 2.0F;
        sinceHit = 0;
        field_6011.method_12778(HURT, 10);
        method_73183().method_43128(null, method_23317(), method_23318() + 0.8, method_23321(), class_3417.field_21870,
                class_3419.field_15245, 1.2f, 0.6f + 0.2f * field_5974.method_43057());

        if (damage >= BREAK_AT) {
            method_73183().method_43128(null, method_23317(), method_23318() + 0.8, method_23321(), class_3417.field_21867,
                    class_3419.field_15245, 1.4f, 0.55f);
            method_31472();
        }
        // A counted blow reports true even when the body survives it.
        return true;
    }

    public boolean method_5863() {
        return !method_31481();
    }

    public boolean method_5732() {
        return true;
    }

    /**
     * Every other entity is treated as solid against it.
     */
    public boolean method_30948(class_1297 other) {
        return true;
    }

    @Override
    public boolean method_5810() {
        return false;
    }

    public class_238 cullBox_() {
        // Grows the box by 2 on each horizontal side and 1.5 vertically.
        return method_5829().method_1009(2.0, 1.5, 2.0);
    }

    public boolean method_5640(double d) {
        // The squared distance is compared, so the body renders within 160 blocks.
        return d < 160 * 160;
    }

    protected void method_5749(class_11368 input) {
        oldLoad_(Nbt.tag(input));
    }

    private void oldLoad_(class_2487 tag) {
        // A missing key reads as 0, so an older save loads with no bits set.
        setBroken(tag.method_68562("Broken", (byte) 0));
    }

    protected void method_5652(class_11372 output) {
        class_2487 tag = new class_2487();
        oldSave_(tag);
        Nbt.put(output, tag);
    }

    private void oldSave_(class_2487 tag) {
        tag.method_10567("Broken", (byte) broken());
    }
}
