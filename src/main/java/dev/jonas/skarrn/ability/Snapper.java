package dev.jonas.skarrn.ability;

import dev.jonas.skarrn.beasts.BeastFx;
import dev.jonas.skarrn.neo.V11;

import java.util.Comparator;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.class_10583;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_6025;

/** A stationary turtle-jaw summoned for a player. Every {@value #EVERY} ticks it
 * winds up on the nearest hostile within {@value #REACH} blocks and bites a few
 * ticks later; after {@value #LIFE} ticks its jaws give out. Damages via
 * {@link Combos}. */
public class Snapper extends class_1308 implements class_6025 {
    /** How long the turtle lives, ticks. */
    static final int LIFE = 400;
    /** Ticks between bites. */
    static final int EVERY = 30;
    /** Bite reach, in blocks. */
    static final double REACH = 2.2;
    /** Forward jaw extension in blocks, synced to clients and written on each
     * wind-up. Clamped to [0.6, {@value #REACH}]. */
    private static final class_2940<Float> LUNGE = class_2945.method_12791(Snapper.class, class_2943.field_13320);

    @Nullable
    private UUID owner;

    /** Tick of the last wind-up, set by entity event 4. */
    public int biteAt = -100;
    /** Ticks between the wind-up and the bite. */
    public static final int SNAP = 9;

    @Nullable
    private class_1309 striking;
    /** Tick at which {@link #striking} takes its bite. */
    private int strikeAt;

    public Snapper(class_1299<? extends class_1308> type, class_1937 level) {
        super((class_1299)type, level);
        this.method_5971();
    }

    public static class_5132.class_5133 attributes() {
        return class_1308.method_26828()
                .method_26868(class_5134.field_23716, 20.0)
                .method_26868(class_5134.field_23718, 1.0)
                .method_26868(class_5134.field_23719, 0.0);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        // The jaws sit at 1.0 until the first wind-up.
        builder.method_56912(LUNGE, 1.0f);
    }

    /** Forward jaw extension, as synced by the server — see {@link #LUNGE}. */
    public float lunge() {
        return this.field_6011.method_12789(LUNGE);
    }

    /** Where the jaws are reaching right now — the bite point. */
    private class_243 headAt() {
        float yaw = this.method_36454() * ((float)Math.PI / 180);
        return this.method_73189().method_1031(-class_3532.method_15374(yaw) * this.lunge(), 0.9,
                class_3532.method_15362(yaw) * this.lunge());
    }

    void setOwner(class_1657 player) {
        this.owner = player.method_5667();
    }

    @Override
    public @Nullable class_10583<class_1309> method_66287() {
        UUID id = this.getOwnerUUID();
        return id == null ? null : class_10583.method_73300(id);
    }

    public UUID getOwnerUUID() {
        return this.owner;
    }

    // Never pushed around by other entities.
    @Override
    public boolean method_5810() {
        return false;
    }

    protected void method_6087(class_1297 entity) {}
    public boolean method_5974(double distanceToClosestPlayer) { return false; }
    public boolean method_31746() { return false; }

    @Override
    public void method_5773() {
        super.method_5773();
        // No walking, ever: keep even a horizontal nudge from reading as a step.
        this.method_18800(0, this.method_18798().field_1351, 0);

        // All logic is server-side. Past LIFE or with no owner UUID, the server removes it.
        if (!(this.method_73183() instanceof class_3218 level)
                || this.field_6012 > LIFE
                || this.owner == null) {
            if (this.method_73183() instanceof class_3218) {
                this.wither();
            }
            return;
        }

        // Two-phase strike: a pending bite lands on its scheduled tick.
        if (this.method_35057() instanceof class_1657 player) {
            // The pending bite is checked before the EVERY gate, so it fires on its own tick, not
            // only on wind-up ticks.
            if (this.striking != null && this.field_6012 == this.strikeAt) {
                this.snap(level, player);
            }
            if (this.field_6012 % EVERY != 0) return;
        } else return;

        // Lock on the nearest hostile, or any mob targeting the owner.
        class_1309 mark = level.method_8390(class_1309.class,
                        this.method_5829().method_1014(REACH),
                        candidate -> candidate != player && candidate != this && candidate.method_5805()
                                && (candidate instanceof class_1569
                                    || candidate instanceof class_1308 current && current.method_5968() == player)
                                && Casts.foe(player, candidate))
                .stream().min(Comparator.comparingDouble(this::method_5858)).orElse(null);
        if (mark == null) return;

        // Wind up, don't bite: face the target and extend the jaws; the bite lands
        // a few ticks later, so a target that steps away in time is missed.
        this.face(mark);
        // Gap runs from the jaw-height point to the target's box, and the jaws reach 0.3 past it
        // within [0.6, REACH]. A gap of 1.0 gives 1.3, 0.1 gives 0.6 and 2.5 gives 2.2.
        double gap = Math.sqrt(mark.method_5829().method_49271(this.method_73189().method_1031(0, 0.9, 0)));
        this.field_6011.method_12778(LUNGE, (float)class_3532.method_15350(gap + 0.3, 0.6, REACH));
        this.striking = mark;
        // The bite lands 9 ticks after the wind-up.
        this.strikeAt = this.field_6012 + 9;
        // Chomp telegraph for the wind-up.
        level.method_8421(this, (byte) 4);
        level.method_8396(null, this.method_24515(), class_3417.field_28580, class_3419.field_15248, 0.8f, 1.6f);
    }

    private void face(class_1309 target) {
        double dx = target.method_23317() - this.method_23317();
        double dz = target.method_23321() - this.method_23321();
        // atan2 measures from +x, while this yaw is 0 facing +z, hence the -90. A target straight
        // along +z gives atan2 90°, so yaw 0, and headAt then points along +z.
        float yaw = (float)(Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        this.method_36456(yaw);
        this.field_5982 = yaw;
        this.method_5636(yaw);
        this.method_5847(yaw);
    }

    /** The jaws clamp — only counts if the prey is still under them. */
    private void snap(class_3218 level, class_1657 player) {
        class_1309 mark = this.striking;
        this.striking = null;
        level.method_8396(null, this.method_24515(), class_3417.field_14692, class_3419.field_15248, 0.9f, 1.4f);
        // The bite point is the lunge set at wind-up, projected along the current yaw at height
        // 0.9. It must fall inside the target's box grown by 0.45 sideways and 1.0 vertically, so
        // prey that moved away or beyond the clamped reach is missed.
        if (mark == null || !mark.method_5805() || !mark.method_5829().method_1009(0.45, 1.0, 0.45).method_1006(this.headAt())) return;
        // Skip the target's hit invulnerability window.
        mark.field_6008 = 0;
        mark.method_64420(this.method_48923().method_48812(this), Combos.bite(mark, 4f));
        // The jaws pinned it — 1 second of slowness.
        mark.method_6092(new class_1293(V11.effect(class_1294.field_5909), 20, 1));
        BeastFx.burst(level, BeastFx.SPRAY, 0xA8D83A, 0.9f, mark.method_73189().method_1031(0, mark.method_17682() * 0.5, 0), 8, 0.3, 0.12, 0.1);
        // 256 is 16 blocks squared, so only an owner within 16 blocks gets the 0.5.
        if (player.method_5858(this) < 256) player.method_6025(0.5f);
    }

    /** The turtle gives out and disperses into a puff of swamp dust. */
    void wither() {
        if (this.method_73183() instanceof class_3218 level) {
            BeastFx.burst(level, BeastFx.DUST, 0x4A6A2A, 1.2f, this.method_73189().method_1031(0, 0.6, 0), 14, 0.4, 0.08, 0.15);
            level.method_8396(null, this.method_24515(), class_3417.field_28579, class_3419.field_15248, 1.0f, 0.6f);
        }
        this.method_31472();
    }

    @Override
    public void method_5711(byte status) {
        // Status 4 is consumed here and never reaches super.
        if (status == 4) { this.biteAt = this.field_6012; return; }
        super.method_5711(status);
    }

    /** The summoner cannot hurt its own turtle. */
    @Override
    public boolean method_64397(class_3218 level, class_1282 source, float amount) {
        // With no owner, equals(null) is false and damage goes through.
        if (source.method_5529() != null && source.method_5529().method_5667().equals(this.owner)) return false;
        return super.method_64397(level, source, amount);
    }

    // Leaves no drops.
    protected void method_16080(class_3218 level, class_1282 source) {}
}
