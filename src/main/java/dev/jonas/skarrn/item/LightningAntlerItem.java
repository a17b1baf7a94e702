/*
 * Item whose use spawns two lightning spear entities beside and above the wielder, each given the
 * point chosen by aim, then plays a forming sound and puts the item on cooldown. aim casts a ray
 * out to REACH blocks and prefers a living entity along that ray over the block it hits. The
 * spawning and the sound happen only inside the level.method_8608() check, while the cooldown and
 * the swing run for every use.
 */
package dev.jonas.skarrn.item;

import dev.jonas.skarrn.SkarrnConfig;
import dev.jonas.skarrn.SkarrnMod;
import dev.jonas.skarrn.SkarrnSounds;
import dev.jonas.skarrn.entity.LightningSpearEntity;
import dev.jonas.skarrn.neo.V11;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

/**
 * Summon a pair of lightning spears above the wielder, aimed at what the
 * wielder looks at. Cooldown comes from config.
 */
public class LightningAntlerItem extends class_1792 {

    /**
     * Calls into the config on every use; nothing is cached in this class.
     */
    private static int cooldown() { return SkarrnConfig.antlerCooldown(); }
    /**
     * Distance in blocks used both for the block ray and for the entity sweep in aim.
     */
    private static final double REACH = 64;

    public LightningAntlerItem(class_1792.class_1793 props) { super(props); }

    @Override
    public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        player.method_5998(hand);
        if (!level.method_8608()) {
            class_243 spot = aim(level, player);
            // Horizontal vector at the player's yaw plus 90 degrees with zero pitch, so the spears
            // are spread sideways and level with the player.
            class_243 right = class_243.method_1030(0.0F, player.method_36454() + 90.0F);
            for (int i = 0; i < 2; i++) {
                // Spear 0 sits 1.3 blocks to one side and 2.9 up, and spear 1 sits 1.3 to the
                // other side and 3.25 up, so the two never share a spot.
                double side = i == 0 ? 1.3 : -1.3;
                class_243 offset = right.method_1021(side).method_1031(0, 2.9 + i * 0.35, 0);
                class_243 at = player.method_73189().method_1019(offset);
                LightningSpearEntity sp = SkarrnMod.LIGHTNING_SPEAR.get().method_5883(level, class_3730.field_16471);
                // If the entity type returns null, only that spear is skipped and the loop goes on
                // to the other.
                if (sp != null) {
                    sp.method_24203(at.field_1352, at.field_1351, at.field_1350);
                    // setup gets the shared aim point, this spear's offset from the player, and 14
                    // for the first spear or 21 for the second.
                    sp.setup(player, spot, offset, 14 + i * 7);
                    level.method_8649(sp);
                }
            }
            level.method_43128(null, player.method_23317(), player.method_23318() + 1.6, player.method_23321(),
                    SkarrnSounds.SPEAR_FORM.get(), class_3419.field_15248, 1.6f, 1.15f);
        }
        // Placed outside the server-only block, so both sides record the cooldown and the swing.
        player.method_7357().method_62835(V11.stack(this), cooldown());
        player.method_23667(hand, true);
        return class_1269.field_5812;
    }

    /** Block or living-entity hit point approximated to the chest/center. */
    private static class_243 aim(class_1937 level, class_1657 player) {
        class_243 eye = player.method_33571();
        class_243 end = eye.method_1019(player.method_5720().method_1021(REACH));
        class_3965 bh = level.method_17742(new class_3959(eye, end,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
        // A miss (type field_1333) falls back to the far end of the ray, so the aim point is never
        // more than 64 blocks from the eye.
        class_243 blockAt = bh.method_17783() == class_239.class_240.field_1333 ? end : bh.method_17784();
        // Player box stretched 64 blocks along the look direction and grown by 1 on every side,
        // which bounds the entity search.
        class_238 swept = player.method_5829().method_18804(player.method_5720().method_1021(REACH)).method_1014(1);
        // Only living, alive, non-spectator entities other than the wielder count, and the search
        // stops at the block point, so a wall in front hides entities behind it.
        var eh = V11.entityHit(level, player, eye, blockAt, swept, e -> e != player && e instanceof class_1309 && e.method_5805() && !e.method_7325());
        if (eh != null) {
            // Aims at half the entity's height above its position, the middle of its body, not at
            // the exact point where the ray crossed it.
            return eh.method_17782().method_73189().method_1031(0, eh.method_17782().method_17682() * 0.5, 0);
        }
        return blockAt;
    }
}
