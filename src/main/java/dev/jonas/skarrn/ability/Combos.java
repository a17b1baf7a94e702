package dev.jonas.skarrn.ability;

import dev.jonas.skarrn.beasts.BeastFx;
import dev.jonas.skarrn.neo.Persist;
import dev.jonas.skarrn.neo.V11;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Element on element: what a power does to a frozen or pitted target. */
public final class Combos {

    /** Game time until which a target counts as in a pit. */
    static final String PIT = "bestiary_in_pit";
    /** Steam, not smoke — frost giving up its cold. */
    static final int STEAM = 0xE8F0F4;

    private Combos() {}

    /** Frozen at least halfway. */
    static boolean frozen(class_1309 x) {
        // If the full freeze value were 140, anything from 70 up counts.
        return x.method_32312() >= x.method_32315() / 2;
    }

    /** Fire on a frozen target: thaw it for extra damage. */
    static void burn(class_3218 l, class_3222 p, class_1309 x) {
        if (!frozen(x)) {
            return;
        }
        // Freeze is cleared before the damage, so one freeze pays for one combo.
        x.method_32317(0);
        Casts.hurt(l, p, x, 6f, STEAM);
        x.method_6092(new class_1293(V11.effect(class_1294.field_5919), 40));
        BeastFx.burst(l, BeastFx.SMOKE, STEAM, 2f, x.method_73189().method_1031(0, x.method_17682() * 0.6, 0),
                18, 0.5, 0.15, 0.3);
        l.method_8396(null, x.method_24515(), class_3417.field_15102, class_3419.field_15248, 1.4f, 0.7f);
    }

    /** Lightning on a frozen target: shatter it for extra damage. */
    static void shock(class_3218 l, class_3222 p, class_1309 x) {
        if (!frozen(x)) {
            return;
        }
        // Cleared first, as in burn, so a second shock in the same pass finds nothing frozen.
        x.method_32317(0);
        Casts.hurt(l, p, x, 6f, 0xBFE4FF);
        BeastFx.burst(l, BeastFx.SHARD, 0xBFE4FF, 1.4f, x.method_73189().method_1031(0, x.method_17682() * 0.6, 0),
                20, 0.4, 0.35, 0.3);
        l.method_8396(null, x.method_24515(), class_3417.field_15081, class_3419.field_15248, 1.4f, 0.8f);
    }

    static void inPit(class_1309 x, class_3218 l) {
        // The mark lasts 5 game ticks and must be renewed to stay in force.
        Persist.of(x).method_10544(PIT, l.method_75260() + 5);
    }

    /** Freezes and weakens a target that is still marked as in a pit. */
    static void sandIce(class_3218 l, class_1309 x) {
        // A missing mark reads 0, which is always past. The mark still counts on its last tick,
        // since only a strictly earlier time fails.
        if (Persist.of(x).method_68080(PIT, 0) < l.method_75260()) {
            return;
        }
        // Sets freeze 140 beyond the full value, so frozen() holds afterward.
        x.method_32317(x.method_32315() + 140);
        x.method_6092(new class_1293(V11.effect(class_1294.field_5909), 40, 9));
        x.method_6092(new class_1293(V11.effect(class_1294.field_5911), 40, 2));
        BeastFx.burst(l, BeastFx.FROST, 0xBFE4FF, 1.6f, x.method_73189().method_1031(0, x.method_17682() * 0.5, 0),
                20, 0.4, 0.1, 0.1);
        l.method_8396(null, x.method_24515(), class_3417.field_14843, class_3419.field_15248, 1.4f, 0.5f);
    }

    /** Double damage against a target under the effect burn applies. */
    static float bite(class_1309 x, float dmg) {
        // Keyed to the same effect burn applies, so burning a frozen target sets up the double
        // damage.
        return x.method_6059(V11.effect(class_1294.field_5919)) ? dmg * 2.0f : dmg;
    }
}
