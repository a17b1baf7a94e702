/*
 * A small ranged IceGuard that backs away from players and throws ice shards. method_5959
 * registers its goals and targeting. method_7105 works out an arcing velocity toward the target
 * and hands it to ColossusIce.IceShard, with damage read from the field_23721 attribute set in
 * attributes(). method_6007 adds a client-side particle puff, and the rest supplies sounds.
 */
package dev.jonas.skarrn.beasts;

import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1338;
import net.minecraft.class_1347;
import net.minecraft.class_1361;
import net.minecraft.class_1370;
import net.minecraft.class_1376;
import net.minecraft.class_1381;
import net.minecraft.class_1394;
import net.minecraft.class_1399;
import net.minecraft.class_1400;
import net.minecraft.class_1603;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3532;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

/**
 * A frostling: a small ranged ice guard. It backs away from the player and
 * hurls ice shards.
 */
public class Frostling extends IceGuard implements class_1603 {
    public Frostling(class_1299<? extends Frostling> type, class_1937 level) {
        super(type, level);
        this.field_6194 = 4;
    }

    public static class_5132.class_5133 attributes() {
        // field_23721 is 3.0 here; method_7105 reads it back through method_45325 as the shard's
        // hurt amount.
        return method_26918().method_26868(class_5134.field_23716, 12.0).method_26868(class_5134.field_23721, 3.0)
                .method_26868(class_5134.field_23719, 0.27).method_26868(class_5134.field_23717, 20.0);
    }

    // Client side only: now and then a few particles drift out in front of its face.
    @Override
    public void method_6007() {
        super.method_6007();
        // Fires once every 55 counts of field_6012, offset by 7 × id so several frostlings don't
        // puff together; for example, id 3 adds 21, so it fires at 34, 89 and so on.
        if (this.method_73183().method_8608() && (this.field_6012 + method_5628() * 7) % 55 == 0) {
            float rad = this.field_6241 * (float) (Math.PI / 180.0);
            // A point 0.3 blocks ahead along field_6241, converted to radians: −sin gives x and
            // cos gives z, so 0 degrees points toward +z.
            double px = -class_3532.method_15374(rad) * 0.3;
            double pz = class_3532.method_15362(rad) * 0.3;
            for (int i = 0; i < 3; i++) {
                // Each of the three particles starts at face height (+0.68) and drifts onward at
                // 8% of that offset plus small method_43059 noise, rising by 0.01.
                this.method_73183().method_8406(class_2398.field_28013, this.method_23317() + px, this.method_23318() + 0.68,
                        this.method_23321() + pz, px * 0.08 + this.field_5974.method_43059() * 0.005, 0.01,
                        pz * 0.08 + this.field_5974.method_43059() * 0.005);
            }
        }
    }

    @Override
    protected void method_5959() {
        this.field_6201.method_6277(1, new class_1347(this));
        this.field_6201.method_6277(2, new class_1338(this, class_1657.class, 4.5F, 1.0, 1.25)); // flinch from the player
        this.field_6201.method_6277(3, new class_1381(this, 1.0, 34, 50, 13.0F));
        this.field_6201.method_6277(5, new class_1370(this, 0.9));
        this.field_6201.method_6277(7, new class_1394(this, 0.7));
        this.field_6201.method_6277(8, new class_1361(this, class_1657.class, 10.0F));
        this.field_6201.method_6277(9, new class_1376(this));
        this.field_6185.method_6277(1, new class_1399(this, new Class[0]).method_6318(new Class[0]));
        this.field_6185.method_6277(2, new class_1400(this, class_1657.class, true));
    }

    @Override
    public void method_7105(class_1309 target, float pull) {
        this.method_6104(class_1268.field_5808);
        // The shard starts one block above method_73189, pushed 0.5 along method_5720; the aim
        // point sits 0.3 below the target's method_33571.
        class_243 origin = this.method_73189().method_1031(0.0, 1.0, 0.0)
                .method_1019(this.method_5720().method_1021(0.5));
        class_243 aim = target.method_33571().method_1023(0.0, 0.3, 0.0);
        // Flight time grows with distance (at least 8 ticks); the upward part makes up for the drop over that time.
        double T = Math.max(8.0, origin.method_1022(aim) / 0.9);
        class_243 d = aim.method_1020(origin);
        // Horizontal speed is d/T per tick, and 0.025·T·(T+1) is the drop allowed for; with T = 20
        // and equal heights, vy = 10.5 / 20 = 0.525.
        double vy = (d.field_1351 + 0.025 * T * (T + 1.0)) / T;
        class_243 vel = new class_243(d.field_1352 / T, vy, d.field_1350 / T);
        // The lifetime is (int) T + 6, for example 26 for T = 20, a few ticks past the expected
        // arrival.
        ColossusIce.IceShard
                .throwFrom((class_3218) this.method_73183(), origin, vel, true, true, (int) T + 6)
                .hurting((float) this.method_45325(class_5134.field_23721), this);
        this.method_5783(GuardSounds.LING_THROW.get(), 1.0F, 0.9F + this.field_5974.method_43057() * 0.2F);
    }

    @Override
    protected void method_5712(class_2338 pos, class_2680 state) {
        // A quiet step (0.4) with pitch 0.9 to 1.2.
        this.method_5783(GuardSounds.LING_STEP.get(), 0.4F, 0.9F + this.field_5974.method_43057() * 0.3F);
    }

    @Override
    protected class_3414 method_5994() {
        // One time in four the lantern sound instead of the usual ambient one.
        return this.field_5974.method_43048(4) == 0 ? GuardSounds.LING_LANTERN.get() : GuardSounds.LING_AMBIENT.get();
    }

    @Override
    protected class_3414 method_6011(class_1282 source) {
        return GuardSounds.LING_HURT.get();
    }

    @Override
    protected class_3414 method_6002() {
        return GuardSounds.LING_DEATH.get();
    }

    @Override
    public int method_5970() {
        return 200;
    }

    @Override
    protected float method_6107() {
        return 0.7F;
    }
}
