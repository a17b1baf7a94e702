package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.neoforge.entity.PartEntity;

import java.util.EnumSet;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1347;
import net.minecraft.class_1352;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1399;
import net.minecraft.class_1400;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3532;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

/**
 * A desert viper that lies buried, rattles a warning at nearby threats and strikes with
 * a poisoning bite when they come close. At night it hunts jerboas.
 * <p>
 * Multipart: a head, then body segments laid out behind it every tick.
 */
public class HornedViper extends DesertAnimal implements BeastPart.Host {

    /**
     * setAct(0) clears the act, so these codes start at 1.
     */
    public static final int BURIED = 1, WARN = 2, STRIKE = 3, DIG_IN = 4, TASTE = 5;
    public static final int WARN_T = 34, STRIKE_T = 10, DIG_T = 26;
    /** head, then 5 body segments. */
    private final BeastPart[] parts = new BeastPart[6];
    private int quietUntil;

    public HornedViper(class_1299<? extends HornedViper> type, class_1937 level) {
        super(type, level);
        field_6194 = 3;
        parts[0] = new BeastPart(this, 0.35f, 0.25f, 1.5f).on("head", 0f, -1.5f, -2.5f);
        // Body segments trailing behind the head.
        for (int i = 1; i < parts.length; i++) {
            // For i = 1..5 the names are seg1, seg3, seg5, seg7 and seg9. Math.min keeps the name
            // at seg9 should the array grow.
            parts[i] = new BeastPart(this, 0.30f, 0.22f, 1.0f).on("seg" + Math.min(9, 2 * i - 1), 0f, -1.5f, 1.5f);
        }
        // Takes parts.length + 1 ids at once. With the counter at 100 it moves to 107, the viper
        // gets 101 and, through the override below, the parts get 102 to 107.
        method_5838(field_5978.getAndAdd(parts.length + 1) + 1);
    }

    public static class_5132.class_5133 attributes() {
        return method_26828()
                .method_26868(class_5134.field_23716, 8.0)
                .method_26868(class_5134.field_23719, 0.2)
                .method_26868(class_5134.field_23721, 3.0)
                .method_26868(class_5134.field_23717, 10.0);
    }

    public boolean isMultipartEntity() { return true; }
    public PartEntity<?>[] getParts() { return parts; }

    @Override public void method_5838(int id) {
        super.method_5838(id);
        // parts is null if this runs from the superclass constructor before field initialisers,
        // and entries stay null until the constructor fills them.
        if (parts != null) for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null) parts[i].method_5838(id + i + 1);
        }
    }

    @Override
    public boolean hurtPart(BeastPart part, class_1282 src, float amount) {
        // Damage to a part is scaled by that part's weight before it reaches the viper.
        return method_64420(src, amount * part.weight);
    }

    /** Lay segments along the facing axis. */
    private void placeParts() {
        // Degrees to radians. The vector has length 1 and lies in the horizontal plane.
        float yaw = method_36454() * 0.017453292f;
        class_243 back = new class_243(-class_3532.method_15374(yaw), 0, class_3532.method_15362(yaw));
        // Worked head heights: 0.12 + 0.30 = 0.42 while warning or striking, and 0.12 − 0.15 =
        // −0.03 when buried.
        int a = act();
        // Rises on the warn and the strike; sinks when buried.
        double rise = (a == WARN || a == STRIKE) ? 0.30 : (a == BURIED ? -0.15 : 0);
        // The head reaches further forward during a strike.
        parts[0].centre(method_73189().method_1019(back.method_1021(a == STRIKE ? 0.5 : 0.15)).method_1031(0, 0.12 + rise, 0));
        // Segment i sits 0.375 × i on the opposite side to the head, so the last one is 1.875
        // away.
        for (int i = 1; i < parts.length; i++)
            parts[i].centre(method_73189().method_1019(back.method_1021(-0.375 * i)).method_1031(0, 0.1 + (a == BURIED ? -0.15 : 0), 0));
    }

    @Override
    protected void method_5959() {
        field_6201.method_6277(0, new class_1347(this));
        field_6201.method_6277(2, new Ambush());
        // The wander goal never starts while buried.
        field_6201.method_6277(6, new class_1394(this, 0.8) { @Override public boolean method_6264() { return act() != BURIED && super.method_6264(); } });
        field_6201.method_6277(7, new class_1376(this));
        field_6185.method_6277(1, new class_1399(this));
        field_6185.method_6277(2, new class_1400<>(this, Jerboa.class, 10, true, false, (e, l) -> night())); // hunts jerboas at night
    }

    /** Chases its own target and strikes; warns off other nearby threats first, then strikes if they stay close. */
    final class Ambush extends class_1352 {
        private class_1309 at;

        /**
         * Claims both control flags, so lower-priority goals using them pause while it runs.
         */
        Ambush() { method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406)); }

        /**
         * quietUntil holds back only strangers; the viper's own target is still taken at once.
         */
        @Override public boolean method_6264() {
            // Own target, or any nearby threat once the quiet spell is over.
            if ((at = method_5968()) == null && field_6012 > quietUntil) at = threat(4);
            return at != null;
        }
        @Override public boolean method_6266() { return at != null && at.method_5805() && method_5858(at) < 49f; }

        @Override public void method_6268() {
            method_5988().method_6226(at, 40f, 40f);
            double d = method_5739(at);
            int a = act();
            if (a == STRIKE) return;                         // mid-strike
            boolean aware = method_5968() == at;             // hunting its own target: no warning
            if (aware && d > 2.2) {                          // surface if buried and close in
                if (a == BURIED) setAct(0);
                method_5942().method_6335(at, 1.2);
                return;
            }
            // A stranger must be warned for more than 10 actTime ticks before the viper strikes;
            // its own target is struck without warning.
            method_5942().method_6340();
            // Warn off a threat that is not its target.
            if (!aware && a != WARN) { begin(WARN); method_5783(DesertSounds.VIPER_RASP.get(), 1, 1); }
            // Strike at once when hunting, or after warning for a while.
            if (d < 2.5 && (aware || (a == WARN && actTime(0) > 10))) {
                setAct(STRIKE);
                method_5783(DesertSounds.VIPER_STRIKE.get(), 1, 1);
                if (d < 2.0) method_6121((class_3218) method_73183(), at); // the bite lands only when close enough
            } else if (a == WARN && actTime(0) > WARN_T) {   // warning went on too long: give up and keep quiet a while
                // Ends the goal. No stranger is picked until field_6012 passes quietUntil, 200
                // later.
                quietUntil = field_6012 + 200; setAct(0); at = null;
            }
        }

        @Override public void method_6270() { if (act() == WARN) setAct(0); at = null; }
    }

    /** The bite also poisons, for longer on harder difficulties. */
    @Override
    public boolean method_6121(class_3218 sl, class_1297 e) {
        boolean hit = super.method_6121((class_3218) method_73183(), e);
        // Amplifier 1. A difficulty value of 3 gives 100 + 40 × 3 = 220 ticks; 0 gives 100.
        if (hit && e instanceof class_1309 le)
            le.method_37222(new class_1293(V11.effect(class_1294.field_5899), 100 + 40 * method_73183().method_8407().method_5461(), 1), this);
        return hit;
    }

    public boolean buried() { return act() == BURIED; }

    /**
     * DIG_IN fills two of the three entries.
     */
    @Override protected int[] idles() { return new int[]{ TASTE, DIG_IN, DIG_IN }; }
    @Override protected int length(int a) { return a == TASTE ? 30 : a == DIG_IN ? 26 : 0; }

    @Override
    public void method_6007() {
        super.method_6007();
        // Parts are laid out and acts advanced only on the server.
        if (method_73183().method_8608()) return;
        placeParts();
        int a = act();
        if (a == DIG_IN) {                                           // dust from the block below while digging in
            if (field_6012 % 3 == 0) ((class_3218) method_73183()).method_65096(
                    new class_2388(class_2398.field_11217, method_73183().method_8320(method_24515().method_10074())),
                    method_23317(), method_23318() + 0.05, method_23321(), 2, 0.3, 0.02, 0.3, 0.05);
            // Digging turns into BURIED once actTime(0) reaches 25.
            if (actTime(0) >= 25) setAct(BURIED);
        }
        if (a == BURIED) {
            method_5942().method_6340();
            // A buried viper surfaces only at night, with one chance in 400 per call, and only
            // when threat(8) finds nothing.
            if (night() && field_5974.method_43048(400) == 0 && threat(8) == null) setAct(0);
        }
        // A strike ends once actTime(0) reaches STRIKE_T, 10.
        if (a == STRIKE && actTime(0) >= STRIKE_T) setAct(0);
    }

    /**
     * No ambient sound; the rasp comes from Ambush.
     */
    @Override protected class_3414 method_5994() { return null; }
    @Override protected class_3414 method_6011(class_1282 s) { return RotmireSounds.SNAKE_HURT.get(); }
    @Override protected class_3414 method_6002() { return RotmireSounds.SNAKE_DEATH.get(); }

    @Override
    protected void method_5712(class_2338 pos, class_2680 state) {
        // Plays only when field_6012 is a multiple of 6, and quietly, so steps don't run together.
        if (field_6012 % 6 == 0) method_5783(RotmireSounds.SNAKE_SLITHER.get(), 0.2f, 1.2f);
    }
}
