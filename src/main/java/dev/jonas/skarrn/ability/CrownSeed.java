/*
 * A seed item that grows an owned Snapper at a spot found by a short raycast from the player's
 * eyes. Use goes through Seed's override: it checks the item cooldown, calls plant only for server
 * players, and sets a WAIT-tick cooldown unless planting fails. plant accepts the spot only if it
 * and the block above have empty collision shapes. When MAX of the player's Snappers are within
 * range, plant withers the eldest first, then spawns, places and owns the new one with dust and
 * sounds. init registers the ability under "crown_seed".
 */
package dev.jonas.skarrn.ability;

import dev.jonas.skarrn.beasts.BeastFx;
import dev.jonas.skarrn.neo.V11;

import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

/** Crowned (plant): use the seed on a spot to grow a Snapper guardian — up to 2 stand at
 *  once (planting a third withers the eldest). */
public final class CrownSeed {
    private CrownSeed() {}

    /**
     * Cooldown in ticks: 400 ticks is 20 seconds at 20 ticks per second.
     */
    static final int WAIT = 400;
    static final int GREEN = 0x8CCC2A;
    /**
     * Cap applied in plant to this player's Snappers found within its 64-block search box.
     */
    static final int MAX = 2;

    static void init() {
        Abilities.add("crown_seed", Abilities.Key.USE, Relics.CROWN_SEED, -WAIT, GREEN, null);
    }

    public static final class Seed extends class_1792 {
        Seed(class_1792.class_1793 props) { super(props); }

        @Override
        public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
            player.method_5998(hand);
            // While the cooldown is running, use passes and nothing is planted.
            if (player.method_7357().method_7904(V11.stack(this))) return class_1269.field_5811;
            // On the client the plant branch is skipped, so the client goes straight to the
            // cooldown and success; a failed plant on the server returns the failure result with
            // no cooldown set.
            if (player instanceof class_3222 sp && !plant(sp.method_51469(), sp)) return class_1269.field_5814;
            // Reached only after a successful plant or on the client side.
            player.method_7357().method_62835(V11.stack(this), WAIT);
            return class_1269.field_5812;
        }

        @Override
        public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 display, Consumer<class_2561> adder, class_1836 tooltipFlag) {
            List<class_2561> lines = V11.lines(adder);
            Relics.power(lines, "crown_seed");
        }
    }

    /** Raycast target; refuse obstructed spots; enforce the 2-Snapper cap. */
    static boolean plant(class_3218 level, class_3222 player) {
        class_243 eye = player.method_33571();
        // Collider-shape ray that ignores fluids, running 6 blocks along the look vector and
        // skipping the player.
        class_3965 hit = level.method_17742(new class_3959(eye, eye.method_1019(player.method_5720().method_1021(6.0)),
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
        // Only a hit on a block's top face plants one block above it (top of a block at y=64 gives
        // y=65); a miss or a side hit falls back to the player's own block position.
        class_2338 at = hit.method_17783() == class_239.class_240.field_1332 && hit.method_17780() == class_2350.field_11036
                ? hit.method_17777().method_10084() : player.method_24515();
        // Both the target and the block above must have no collision shape, so a two-high space is
        // needed.
        if (!level.method_8320(at).method_26220(level, at).method_1110()
                || !level.method_8320(at.method_10084()).method_26220(level, at.method_10084()).method_1110()) return false;

        // Snappers within the player's bounding box grown by 64 whose owner UUID matches the
        // player's.
        List<Snapper> mine = level.method_8390(Snapper.class, player.method_5829().method_1014(64),
                snapper -> player.method_5667().equals(V11.ownerUuid(snapper)));
        // Comparing by negated age makes min pick the largest age, so the eldest Snapper withers
        // before the new one spawns.
        if (mine.size() >= MAX) mine.stream().min(Comparator.comparingInt(snapper -> -snapper.field_6012)).ifPresent(Snapper::wither);

        Snapper snapper = Relics.SNAPPER.get().method_5883(level, class_3730.field_16471);
        // If creation returns null, plant reports failure and no cooldown is set.
        if (snapper == null) return false;
        // Centred on the block in x and z with feet at its y, facing the player's yaw with zero
        // pitch.
        snapper.method_5808(at.method_10263() + 0.5, at.method_10264(), at.method_10260() + 0.5, player.method_36454(), 0.0f);
        snapper.setOwner(player);
        level.method_8649(snapper);
        BeastFx.burst(level, BeastFx.DUST, 0x6A5038, 1.4f, class_243.method_24955(at), 12, 0.4, 0.1, 0.2);
        level.method_8396(null, at, class_3417.field_28604, class_3419.field_15248, 1.2f, 0.7f);
        level.method_8396(null, at, class_3417.field_28580, class_3419.field_15248, 1.0f, 0.8f);
        return true;
    }
}
