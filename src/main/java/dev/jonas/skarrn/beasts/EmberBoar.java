/*
 * Boar animal that can be tamed, saddled and ridden, with two idle behaviours. Taming is held only
 * as a nullable owner UUID: feeding FOOD to an untamed adult sets it one time in three, after
 * which a saddle can be fitted and the boar mounted. Synced values SADDLED, ROOTING and WALLOW
 * carry saddle state, rooting and the wallow start tick to clients, and the two inner goals write
 * the last two. Saddle and owner are saved through the Nbt helpers, and offspring copy the
 * parent's owner.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.Nbt;
import dev.jonas.skarrn.neo.V11;

import java.util.EnumSet;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1266;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1296;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1315;
import net.minecraft.class_1341;
import net.minecraft.class_1347;
import net.minecraft.class_1352;
import net.minecraft.class_1353;
import net.minecraft.class_1361;
import net.minecraft.class_1366;
import net.minecraft.class_1376;
import net.minecraft.class_1391;
import net.minecraft.class_1394;
import net.minecraft.class_1399;
import net.minecraft.class_1429;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1856;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3532;
import net.minecraft.class_3730;
import net.minecraft.class_4048;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;
import net.minecraft.class_5819;

/**
 * A boar that can be tamed with its food, then saddled and ridden. Left to itself it now and
 * then roots in soft ground or settles down to wallow.
 */
public class EmberBoar extends class_1429 {
    private static final class_2940<Boolean> SADDLED = class_2945.method_12791(EmberBoar.class, class_2943.field_13323);
    private static final class_2940<Boolean> ROOTING = class_2945.method_12791(EmberBoar.class, class_2943.field_13323);
    /**
     * Holds the world tick at which a wallow began, or -1000 when none is running; wallowTime
     * subtracts it from the current tick.
     */
    private static final class_2940<Integer> WALLOW = class_2945.method_12791(EmberBoar.class, class_2943.field_13327);

    /**
     * Single-item ingredient used for breeding checks, taming and the follow-food goal.
     */
    private static final class_1856 FOOD = class_1856.method_8101(class_1802.field_21987);

    /**
     * Null means untamed; tame() reads nothing else.
     */
    @Nullable private UUID owner;

    public EmberBoar(class_1299<? extends EmberBoar> type, class_1937 level) {
        super(type, level);
    }

    public static class_5132.class_5133 attributes() {
        return class_1429.method_26828()
            .method_26868(class_5134.field_23716, 30.0)
            .method_26868(class_5134.field_23719, 0.25)
            .method_26868(class_5134.field_23721, 5.0)
            .method_26868(class_5134.field_23722, 1.0)
            .method_26868(class_5134.field_23717, 16.0)
            .method_26868(class_5134.field_23718, 0.4)
            .method_26868(class_5134.field_47761, 1.0);
    }

    /** Needs a spawnable block below (one block type excepted) and no fluid at the spawn spot. */
    public static boolean canSpawn(class_1299<EmberBoar> type, class_5425 level, class_3730 reason,
                                   class_2338 pos, class_5819 random) {
        class_2680 below = level.method_8320(pos.method_10074());
        // One block type below is refused outright, even if it would otherwise allow spawning
        // here.
        return !below.method_27852(class_2246.field_10541)
            && below.method_26170(level, pos.method_10074(), type)
            && level.method_8316(pos).method_15769();
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(SADDLED, false);
        builder.method_56912(ROOTING, false);
        // With -1000 the computed wallow time is the game time plus 1000, well past WALLOW_T, so a
        // fresh boar reads as not wallowing.
        builder.method_56912(WALLOW, -1000);
    }

    @Override
    protected void method_5959() {
        // Lower numbers take precedence; rooting, wallowing and wandering share priority 5 and
        // compete through their control flags.
        field_6201.method_6277(0, new class_1347(this));
        field_6201.method_6277(1, new class_1366(this, 1.3, true));
        field_6201.method_6277(2, new class_1341(this, 1.0));
        field_6201.method_6277(3, new class_1391(this, 1.1, FOOD, false));
        field_6201.method_6277(4, new class_1353(this, 1.1));
        field_6201.method_6277(5, new RootGoal());
        field_6201.method_6277(5, new WallowGoal());
        field_6201.method_6277(5, new class_1394(this, 0.9));
        field_6201.method_6277(6, new class_1361(this, class_1657.class, 8.0f));
        field_6201.method_6277(7, new class_1376(this));
        // The target goal's extra call lets the boar fetch help against whatever hurt it.
        field_6185.method_6277(1, new class_1399(this).method_6318());
    }

    public boolean saddled() { return field_6011.method_12789(SADDLED); }

    public boolean tame() { return owner != null; }

    @Override
    public boolean method_6481(class_1799 stack) { return FOOD.method_8093(stack); }

    @Override
    public class_1269 method_5992(class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // Babies skip taming, saddling and riding and get the base behaviour only.
        if (method_6109()) return super.method_5992(player, hand);
        if (!tame() && method_6481(stack)) {
            if (!method_73183().method_8608()) {
                stack.method_57008(1, player);
                // One in three succeeds: the owner is set, movement and attacker targets are
                // cleared and status 7 is broadcast; a failure sends 6, and both become particles
                // in method_5711.
                if (field_5974.method_43048(3) == 0) { owner = player.method_5667(); method_5980(null); method_6015(null); method_73183().method_8421(this, (byte) 7); }
                else method_73183().method_8421(this, (byte) 6);
            }
            return class_1269.field_5812;
        }
        // Saddling needs a tamed, unsaddled boar; the server sets the flag, uses one item and
        // plays the sound while clients just report success.
        if (tame() && !saddled() && stack.method_31574(class_1802.field_8175)) {
            if (!method_73183().method_8608()) {
                field_6011.method_12778(SADDLED, true);
                stack.method_57008(1, player);
                method_73183().method_43129(null, this, class_3417.field_14824.comp_349(), class_3419.field_15254, 0.5f, 0.9f);
            }
            return class_1269.field_5812;
        }
        // Riding needs a saddled tame boar with no passenger and a player who is not sneaking and
        // not holding food, so food in hand falls through to breeding.
        if (tame() && saddled() && !method_5782() && !player.method_21823() && !method_6481(stack)) {
            if (!method_73183().method_8608()) player.method_5804(this);
            return class_1269.field_5812;
        }
        return super.method_5992(player, hand);
    }

    @Override
    public void method_5711(byte id) {
        // Client side of statuses 6 and 7: seven particles each, a different kind for success and
        // failure.
        if (id == 6 || id == 7) {
            for (int i = 0; i < 7; i++) method_73183().method_8406(id == 7 ? class_2398.field_11201 : class_2398.field_11251,
                method_23322(1), method_23319() + 0.5, method_23325(1), 0, 0, 0);
        } else super.method_5711(id);
    }

    /** Naturally spawned adults sometimes come with a few young. */
    @Override
    public class_1315 method_5943(class_5425 level, class_1266 difficulty, class_3730 reason, @Nullable class_1315 data) {
        class_1315 out = super.method_5943(level, difficulty, reason, data);
        // For two spawn reasons an adult spawns 2 to 4 babies one time in three.
        if ((reason == class_3730.field_16459 || reason == class_3730.field_16472) && !method_6109()
                && field_5974.method_43048(3) == 0) {
            int count = 2 + field_5974.method_43048(3);
            for (int i = 0; i < count; i++) {
                EmberBoar piglet = (EmberBoar) method_5864().method_5883(level.method_8410(), class_3730.field_16471);
                if (piglet != null) {
                    piglet.method_7217(true);
                    piglet.method_5808(method_23317() + field_5974.method_43059() * 0.8, method_23318(),
                        method_23321() + field_5974.method_43059() * 0.8, field_5974.method_43057() * 360.0f, 0.0f);
                    // Outside a server level the young stay in this boar's chunk.
                    if (!(level instanceof class_3218) && !piglet.method_31476().equals(method_31476()))
                        piglet.method_5808(method_23317(), method_23318(), method_23321(), piglet.method_36454(), 0.0f);
                    level.method_8649(piglet);
                }
            }
        }
        return out;
    }

    @Nullable
    @Override
    public class_1309 method_5642() {
        // The rider only controls the boar while it is saddled and the rider is a player.
        return saddled() && method_31483() instanceof class_1657 rider ? rider : super.method_5642();
    }

    @Override
    protected void method_49481(class_1657 player, class_243 input) {
        super.method_49481(player, input);
        // The boar turns with the rider, tilting at half the rider's pitch, and the body and head
        // yaws are kept in line.
        method_5710(player.method_36454(), player.method_36455() * 0.5f);
        field_5982 = field_6283 = field_6241 = method_36454();
        // Every 40 ticks the server gives the rider a 60-tick effect, so it is renewed before it
        // runs out.
        if (!method_73183().method_8608() && field_6012 % 40 == 0) player.method_6092(new class_1293(V11.effect(class_1294.field_5918), 60, 0, true, false, true));
    }

    @Override
    protected class_243 method_49482(class_1657 player, class_243 input) {
        // Sideways input is halved and backward input quartered, so a full back press of -1 moves
        // at -0.25 while forward stays unscaled.
        return new class_243(player.field_6212 * 0.5f, 0.0, player.field_6250 <= 0 ? player.field_6250 * 0.25f : player.field_6250);
    }

    @Override
    protected float method_49485(class_1657 player) {
        // Ridden speed is the movement attribute times 1.2, with the base 0.25 giving 0.3.
        return (float) method_45325(class_5134.field_23719) * 1.2f;
    }

    @Override
    protected class_243 method_52533(class_1297 passenger, class_4048 dims, float scale) {
        // Rider sits at 92% of the boar's height, slightly toward the back.
        return new class_243(0.0, dims.comp_2186() * 0.92, -0.1);
    }

    @Override
    public boolean method_5931() { return tame(); }

    @Override
    public void method_6007() {
        super.method_6007();
        // Client-only idle particles one tick in six, picked from two kinds, rising from a random
        // height near the top of the body.
        if (method_73183().method_8608() && field_5974.method_43048(6) == 0)
            method_73183().method_8406(field_5974.method_43056() ? class_2398.field_27783 : class_2398.field_11251,
                method_23322(0.6), method_23318() + method_17682() * (0.8 + field_5974.method_43058() * 0.3),
                method_23325(0.6), 0, 0.02, 0);
    }

    @Override
    public boolean method_6121(class_3218 level, class_1297 target) {
        boolean hit = super.method_6121((class_3218) method_73183(), target);
        // A landed hit sets the target on fire for 3 seconds one time in three.
        if (hit && field_5974.method_43048(3) == 0) target.method_5639(3.0f);
        return hit;
    }

    @Override
    protected void method_6099(class_3218 level, class_1282 source, boolean recentlyHit) {
        super.method_6099(level, source, recentlyHit);
        // A saddled boar also drops a saddle item on death.
        if (saddled()) method_5706((class_3218) method_73183(), class_1802.field_8175);
    }

    @Nullable
    @Override
    public class_1296 method_5613(class_3218 level, class_1296 mate) {
        EmberBoar baby = Animals.EMBER_BOAR.get().method_5883(level, class_3730.field_16471);
        // The baby copies the owner of the boar this is called on, not the mate's, so it is tame
        // only if that parent is.
        if (baby != null) baby.owner = owner;
        return baby;
    }

    /**
     * Tamed or saddled boars never despawn by distance.
     */
    @Override
    public boolean method_5974(double distance) { return !tame() && !saddled() && super.method_5974(distance); }

    @Override protected class_3414 method_5994() { return BeastSounds.BOAR_AMBIENT.get(); }
    @Override protected class_3414 method_6011(class_1282 source) { return BeastSounds.BOAR_HURT.get(); }
    @Override protected class_3414 method_6002() { return BeastSounds.BOAR_DEATH.get(); }
    @Override protected void method_5712(class_2338 pos, class_2680 state) { method_5783(class_3417.field_22262, 0.15f, 1.1f); }
    @Override public float method_6017() { return 1.15f + (field_5974.method_43057() - 0.5f) * 0.2f; }

    @Override
    protected void method_5652(class_11372 out) {
        super.method_5652(out);
        class_2487 tag = new class_2487();
        writeTag(tag);
        // Saddle and owner go into one nested tag so readTag gets them back together.
        Nbt.put(out, tag);
    }

    private void writeTag(class_2487 tag) {
        tag.method_10556("Saddle", saddled());
        if (owner != null) tag.method_10566("Owner", Nbt.uuid(owner));
    }

    @Override
    protected void method_5749(class_11368 in) {
        super.method_5749(in);
        readTag(Nbt.tag(in));
    }

    private void readTag(class_2487 tag) {
        field_6011.method_12778(SADDLED, tag.method_68566("Saddle", false));
        // A missing Owner entry clears the owner, making a loaded boar untamed.
        owner = tag.method_10545("Owner") ? Nbt.uuid(tag.method_10580("Owner")) : null;
    }

    // Length of a wallow in ticks.
    public static final int WALLOW_T = 90;

    /** True while the boar is rooting. */
    public boolean rooting() { return field_6011.method_12789(ROOTING); }

    @Nullable
    public float wallowTime(float partialTick) {
        // Current game tick minus the start tick plus the partial tick, so the value grows by 1
        // per tick while wallowing.
        return (int) method_73183().method_75260() - field_6011.method_12789(WALLOW) + partialTick;
    }

    /** Now and then stops on soft ground and roots in it, kicking up bits of the block ahead. */
    final class RootGoal extends class_1352 {
        /**
         * Ticks remaining for the current rooting spell.
         */
        private int left;
        RootGoal() { method_6265(EnumSet.of(class_4134.field_18405, class_4134.field_18406)); }
        private boolean soft(class_2680 state) {
            return state.method_26164(class_3481.field_29822) || state.method_26164(class_3481.field_21953)
                || state.method_27852(class_2246.field_22090) || state.method_27852(class_2246.field_10114)
                || state.method_27852(class_2246.field_10515) || state.method_27852(class_2246.field_10255)
                || state.method_27852(class_2246.field_10102);
        }
        @Override public boolean method_6264() {
            // Starts only with no target, no passenger, feet on the ground, a 1 in 260 roll and a
            // soft block below.
            return method_5968() == null && !method_5782() && method_24828() && field_5974.method_43048(260) == 0
                && soft(method_73183().method_8320(method_24515().method_10074()));
        }
        @Override public boolean method_6266() { return left > 0 && method_5968() == null && !method_5782() && field_6235 == 0; }
        /**
         * A spell lasts 60 to 139 ticks; the path is stopped and ROOTING is set for clients until
         * stop clears it.
         */
        @Override public void method_6269() { left = 60 + field_5974.method_43048(80); method_5942().method_6340(); field_6011.method_12778(ROOTING, true); }
        @Override public void method_6270() { field_6011.method_12778(ROOTING, false); }
        @Override public void method_6268() {
            left--;
            // Every ninth remaining tick on the server, particles of the block about 1.1 blocks in
            // front are sent; the sin and cos of the yaw give that forward point.
            if (left % 9 == 0 && method_73183() instanceof class_3218 sl) {
                float yaw = method_36454() * ((float) Math.PI / 180f);
                double rx = method_23317() - class_3532.method_15374(yaw) * 1.1, rz = method_23321() + class_3532.method_15362(yaw) * 1.1;
                class_2680 under = method_73183().method_8320(class_2338.method_49637(rx, method_23318() - 0.5, rz));
                if (!under.method_26215())
                    sl.method_65096(new class_2388(class_2398.field_11217, under),
                        rx, method_23318() + 0.1, rz, 5, 0.2, 0.05, 0.2, 0.1);
                if (field_5974.method_43048(3) == 0) method_5783(BeastSounds.BOAR_AMBIENT.get(), 0.35f, 1.2f + field_5974.method_43057() * 0.2f);
            }
        }
    }

    final class WallowGoal extends class_1352 {
        WallowGoal() { method_6265(EnumSet.of(class_4134.field_18405, class_4134.field_18406, class_4134.field_18407)); }
        @Override public boolean method_6264() {
            // Needs no target, no passenger, ground contact and a 1 in 700 roll before the block
            // below is checked.
            if (method_5968() != null || method_5782() || !method_24828() || field_5974.method_43048(700) != 0) return false;
            class_2680 under = method_73183().method_8320(method_24515().method_10074());
            return under.method_27852(class_2246.field_22090) || under.method_27852(class_2246.field_10114)
                || under.method_27852(class_2246.field_37576) || under.method_26164(class_3481.field_29822);
        }
        @Override public boolean method_6266() { return wallowTime(0) < WALLOW_T && method_5968() == null && field_6235 == 0 && !method_5782(); }
        /**
         * Store the start tick; continuation ends once 90 ticks (WALLOW_T) have passed.
         */
        @Override public void method_6269() { method_5942().method_6340(); field_6011.method_12778(WALLOW, (int) method_73183().method_75260()); }
        /**
         * An interrupted wallow resets to -1000, while a finished one keeps its start tick, so
         * wallowTime simply keeps growing past WALLOW_T.
         */
        @Override public void method_6270() { if (wallowTime(0) < WALLOW_T) field_6011.method_12778(WALLOW, -1000); }
        @Override public void method_6268() {
            method_5942().method_6340();
            // Particles from the ground block fall every 8 ticks of the wallow, using the
            // whole-tick elapsed time.
            if ((int) wallowTime(0) % 8 == 0 && method_73183() instanceof class_3218 sl)
                sl.method_65096(new class_2388(class_2398.field_11217, method_73183().method_8320(method_24515().method_10074())),
                    method_23317(), method_23318() + 0.2, method_23321(), 8, 0.5, 0.1, 0.5, 0.1);
        }
    }
}
