package dev.jonas.skarrn.beasts;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1338;
import net.minecraft.class_1341;
import net.minecraft.class_1347;
import net.minecraft.class_1353;
import net.minecraft.class_1374;
import net.minecraft.class_1376;
import net.minecraft.class_1391;
import net.minecraft.class_1394;
import net.minecraft.class_1657;
import net.minecraft.class_1802;
import net.minecraft.class_1856;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3414;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

/**
 * The jerboa hops the sand: while it is moving it bounds along in short jumps, and when
 * panicking or recently hurt it zig-zags from side to side. Between bounds it grooms, sits
 * up on its hind feet or dusts itself in sand. It keeps clear of fennecs and of players
 * who are not sneaking.
 */
public class Jerboa extends DesertAnimal {
    /**
     * Action ids start at 1; the vulture's goals treat act 0 as no action, and these ids keep the
     * same convention.
     */
    public static final int GROOM = 1;
    public static final int SIT_UP = 2;
    public static final int DUST = 3;

    /** Hop counter for the zig-zag; its parity picks the side, reset after a few hops. */
    private int zig;

    public Jerboa(class_1299<? extends Jerboa> type, class_1937 level) {
        super(type, level);
    }

    public static class_5132.class_5133 attributes() {
        return method_26828()
                .method_26868(class_5134.field_23716, 3.0)
                .method_26868(class_5134.field_23719, 0.34);
    }

    @Override
    protected void method_5959() {
        field_6201.method_6277(0, new class_1347(this));
        field_6201.method_6277(1, new class_1374(this, 2.0));
        field_6201.method_6277(2, new class_1338<>(this, Fennec.class, 10.0F, 1.6, 2.0));
        // Players are only avoided while they are not sneaking, so a sneaking player can walk up
        // to the jerboa.
        field_6201.method_6277(2, new class_1338<>(this, class_1657.class, 6.0F, 1.4, 1.9,
                p -> !((class_1657) p).method_5715()));
        field_6201.method_6277(3, new class_1341(this, 1.0));
        field_6201.method_6277(4, new class_1391(this, 1.0, food(), true));
        field_6201.method_6277(5, new class_1353(this, 1.2));
        field_6201.method_6277(6, new class_1394(this, 1.0));
        field_6201.method_6277(7, new class_1376(this));
    }

    @Override
    protected class_1856 food() {
        return class_1856.method_8091(class_1802.field_8317, class_1802.field_46250, class_1802.field_46249);
    }

    @Override
    protected int[] idles() {
        return new int[]{GROOM, SIT_UP, SIT_UP, DUST};
    }

    @Override
    protected int idleChance() {
        return 90;
    }

    @Override
    protected int length(int act) {
        // DUST lasts 30 ticks, GROOM 36, and anything else (SIT_UP) 44.
        return act == DUST ? 30 : act == GROOM ? 36 : 44;
    }

    /** The bound: every step on the ground while moving is a hop; when panicking or recently
     * hurt each hop is sped up and pushed alternately left and right. */
    @Override
    public void method_6007() {
        super.method_6007();
        // Hops and the zig-zag run only on the server side.
        if (method_73183().method_8608()) {
            return;
        }
        class_243 velocity = method_18798();
        boolean going = !method_5942().method_6357();
        if (going && method_24828()) {
            method_6043();
            method_5783(DesertSounds.JERBOA_HOP.get(), 0.25f, 1.4f);
            // Once a zig-zag has started, zig > 0 keeps it going until the counter resets, even
            // after the panic and recent-hurt conditions lapse.
            if (method_52546() || field_6012 - method_6117() < 80 || zig > 0) {
                // Pre-increment: the first hop (zig 1) pushes by -0.35, the second by +0.35, and
                // so on.
                double stride = (++zig % 2 == 0 ? 1 : -1) * 0.35;
                // (-z, 0, x) is perpendicular to the horizontal velocity, so the push is purely
                // sideways.
                class_243 side = new class_243(-velocity.field_1350, 0.0, velocity.field_1352).method_1029().method_1021(stride);
                // Horizontal speed comes from the velocity read before the jump, but y is read
                // again so the jump's lift is kept.
                method_18800(velocity.field_1352 * 1.6 + side.field_1352, method_18798().field_1351, velocity.field_1350 * 1.6 + side.field_1350);
                // After nine hops the counter drops to 0, so a new zig-zag starts only if the
                // jerboa is still panicking or recently hurt.
                if (zig > 8) {
                    zig = 0;
                }
            }
        }
    }

    @Override
    protected float method_6106() {
        return 0.32f;
    }

    @Override
    protected class_3414 method_5994() {
        return DesertSounds.JERBOA_AMBIENT.get();
    }

    @Override
    protected class_3414 method_6011(class_1282 source) {
        return DesertSounds.JERBOA_HURT.get();
    }

    @Override
    protected class_3414 method_6002() {
        return DesertSounds.JERBOA_DEATH.get();
    }
}
