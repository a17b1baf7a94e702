package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.V11;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1676;
import net.minecraft.class_1685;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Helpers for blocking and swatting player shots. */
public final class Shots {
    private Shots() {}

    /** a blocking player parries the shot: the shield takes wear, goes on cooldown and is lowered. */
    public static boolean shielded(class_1309 of, class_243 thrownFrom) {
        // Only a player who is using an item right now can parry; anything else lets the shot
        // through.
        if (!(of instanceof class_1657 p) || !p.method_6039()) return false;

        // only parries shots coming at the player from the front
        class_243 incoming = thrownFrom.method_1035(p.method_73189()).method_18805(1.0, 0.0, 1.0);
        class_243 facing = p.method_5828(1.0F).method_18805(1.0, 0.0, 1.0);
        // The vector runs from thrower to player, so a negative dot product means the shot meets
        // the player head-on. If the thrower is almost at the player's position there is no usable
        // direction, so the shot counts as parried.
        if (incoming.method_1027() > 1.0E-6 && incoming.method_1029().method_1026(facing.method_1029()) >= 0.0) return false;

        class_1799 shield = p.method_6030();
        if (p.method_73183() instanceof class_3218 level) {
            // Shield wear and sounds happen only on the server level; the cooldown and lowering
            // below run on either side.
            shield.method_7970(4, p, p.method_6058().method_73186());
            level.method_8396(null, p.method_24515(), class_3417.field_15150.comp_349(), class_3419.field_15248, 1.0F,
                    0.8F + level.field_9229.method_43057() * 0.2F);
            level.method_8396(null, p.method_24515(), class_3417.field_15239.comp_349(), class_3419.field_15248, 0.8F, 0.8F);
        }
        // 100 ticks is 5 seconds at the normal 20 tps.
        p.method_7357().method_62835(V11.stack(shield.method_7909()), 100);
        p.method_6021();
        return true;
    }

    /** the first moving player shot inside the reach comes down. true = something was hit. */
    public static boolean shotDown(class_3218 level, class_243 swing, double reach) {
        // The search box reaches `reach` in every direction around the swing. A squared speed
        // above 0.04 means faster than 0.2 blocks per tick.
        List<class_1676> near = level.method_8390(class_1676.class, new class_238(swing, swing).method_1014(reach),
                p -> p.method_5805() && p.method_24921() instanceof class_1657 && p.method_18798().method_1027() > 0.04);
        for (class_1676 p : near) {
            if (p instanceof class_1665 arrow && arrow.method_18798().method_1027() < 0.04) continue; // a resting arrow isn't a shot
            // tridents are knocked back, everything else is removed
            if (p instanceof class_1685)
                p.method_18799(p.method_18798().method_1021(-0.1));
            else
                p.method_31472();
            level.method_8396(null, class_2338.method_49638(swing), class_3417.field_15151, class_3419.field_15251,
                    1.0F, 1.2F);
            // Only the first match in the query's order is handled per swing.
            return true;
        }
        return false;
    }
}
