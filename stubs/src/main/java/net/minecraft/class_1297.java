// Stand-in for Minecraft's Entity (intermediary class_1297): position, motion, rotation, box, data tracker, tags; a move touches the blocks it ends in; fire burns it until water puts it out.
package net.minecraft;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class class_1297 implements net.fabricmc.fabric.api.attachment.v1.AttachmentTarget {
    protected static final AtomicInteger field_5978 = new AtomicInteger();
    private final class_1299<?> type;
    private class_1937 world;
    private int id = field_5978.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yaw, pitch;
    private class_243 velocity = class_243.field_1353;
    private class_238 box = new class_238(0, 0, 0, 0, 0, 0);
    private class_4048 dimensions;
    private class_4050 pose = class_4050.field_18076;
    private class_5529 removal;
    private boolean onGround, noGravity, invisible, glowing, invulnerable, sneaking;
    private int fireTicks, frozenTicks;
    private class_2561 customName;
    private final Set<String> tags = new HashSet<>();
    private class_1297 vehicle;
    private final List<class_1297> passengers = new ArrayList<>();
    protected final class_5819 field_5974 = class_5819.method_43047();
    protected final class_2945 field_6011;
    public int field_6012;
    public double field_6014, field_6036, field_5969;
    public double field_6038, field_5971, field_5989;
    public float field_5982, field_6004;
    public boolean field_5960, field_6037, field_64356;
    public double field_6017;
    public boolean field_5976;
    public int field_6008;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        this.dimensions = type.method_18386();
        class_2945.class_9222 builder = new class_2945.class_9222(this);
        method_5693(builder);
        this.field_6011 = builder.method_56911();
        method_5814(0, 0, 0);
    }

    protected abstract void method_5693(class_2945.class_9222 builder);
    protected abstract void method_5749(class_11368 view);
    protected abstract void method_5652(class_11372 view);
    public abstract boolean method_64397(class_3218 world, class_1282 source, float amount);

    public void method_5773() { method_5670(); }

    public void method_5670() {
        field_6014 = x; field_6036 = y; field_5969 = z;
        field_5982 = yaw; field_6004 = pitch;
        field_6012++;
        // Burning: water puts it out; else 1 on-fire damage each second unless immune to fire.
        if (fireTicks > 0 && method_5799()) fireTicks = 0;
        if (fireTicks > 0) {
            // A fire-immune entity still loses one fire tick per tick here; the game takes off
            // four.
            if (!method_5753() && fireTicks % 20 == 0 && world instanceof class_3218 sw) method_64397(sw, method_48923().method_48795(class_8111.field_42337), 1.0F);
            fireTicks--;
        }
        // The void limit is fixed at -128; the game uses 64 below the world's bottom.
        if (y < -128) method_5825();
    }

    protected void method_5825() { method_31472(); }

    /**
     * Only downward moves are checked: if the block at the end position is not air, the fall stops
     * on its top (from y 64.3, dy -0.7 ends at 64.0, not 63.6); there is no side collision, no
     * check of blocks passed on the way, and the movement type is ignored, unlike the game's full
     * collision.
     */
    public void method_5784(class_1313 type, class_243 movement) {
        double dy = movement.field_1351;
        boolean blocked = dy <= 0 && !world.method_8320(class_2338.method_49637(x, y + Math.min(dy, -1.0E-4), z)).method_26215();
        if (blocked && dy < 0) dy = Math.max(dy, Math.floor(y + dy) + 1 - y);
        method_5814(x + movement.field_1352, y + dy, z + movement.field_1350);
        onGround = blocked;
        if (blocked && velocity.field_1351 < 0) velocity = new class_243(velocity.field_1352, 0, velocity.field_1350);
        if (blocked && !method_31481()) {
            class_2338 under = class_2338.method_49637(x, y - 0.2, z);
            class_2680 st = world.method_8320(under);
            st.method_26204().method_9591(world, under, st, this);
        }
        class_238 box = method_5829();
        for (class_2338 p : class_2338.method_10097(class_2338.method_49637(box.field_1323 + 1.0E-7, box.field_1322 + 1.0E-7, box.field_1321 + 1.0E-7),
                class_2338.method_49637(box.field_1320 - 1.0E-7, box.field_1325 - 1.0E-7, box.field_1324 - 1.0E-7))) {
            class_2680 st = world.method_8320(p);
            if (!st.method_26215() && !method_31481()) st.method_26204().method_9548(st, world, p.method_10062(), this, COLLISIONS, true);
        }
    }

    private static final class_10774 COLLISIONS = new class_10774() { };

    public class_1299<?> method_5864() { return type; }
    public class_5819 method_59922() { return field_5974; }
    public class_2945 method_5841() { return field_6011; }
    public class_1937 method_73183() { return world; }
    public class_1937 method_37908() { return world; }
    public void method_51502(class_1937 world) { this.world = world; }
    public class_8109 method_48923() { return world.method_48963(); }
    public class_5455 method_56673() { return world.method_30349(); }

    public int method_5628() { return id; }
    public void method_5838(int id) { this.id = id; }
    public UUID method_5667() { return uuid; }
    public void method_5826(UUID uuid) { this.uuid = uuid; }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public class_243 method_73189() { return new class_243(x, y, z); }
    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }
    public double method_23320() { return y + method_18381(pose); }
    public class_243 method_33571() { return new class_243(x, method_23320(), z); }
    public double method_23323(double f) { return y + method_17682() * f; }

    public int method_31478() { return class_3532.method_15357(y); }
    public class_1923 method_31476() { return new class_1923(method_24515()); }
    public double method_23322(double widthScale) { return x + (2 * field_5974.method_43058() - 1) * method_17681() * widthScale; }
    public double method_23325(double widthScale) { return z + (2 * field_5974.method_43058() - 1) * method_17681() * widthScale; }
    public double method_23319() { return method_23323(field_5974.method_43058()); }
    public class_2338 method_23312() { return class_2338.method_49637(x, y - 0.2, z); }

    public void method_5814(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
        this.box = dimensions.method_30231(x, y, z);
    }

    public void method_33574(class_243 pos) { method_5814(pos.field_1352, pos.field_1351, pos.field_1350); }

    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        method_36456(yaw); method_36457(pitch);
        field_6014 = field_6038 = x; field_6036 = field_5971 = y; field_5969 = field_5989 = z;
        field_5982 = yaw; field_6004 = pitch;
    }

    /**
     * World, flags and camera reset are ignored, so the entity stays in its current world; the
     * game moves it when the target world differs.
     */
    public boolean method_48105(class_3218 world, double x, double y, double z, Set<class_2709> flags, float yaw, float pitch, boolean resetCamera) {
        method_5808(x, y, z, yaw, pitch);
        return true;
    }
    public boolean method_36971(class_3218 world, class_2338 pos) { return true; }
    public class_1542 method_5706(class_3218 world, class_1935 item) { return method_5775(world, new class_1799(item)); }
    public class_1542 method_5775(class_3218 world, class_1799 stack) {
        if (stack.method_7960()) return null;
        // No pickup delay is set, where the game gives dropped items its default delay.
        class_1542 e = new class_1542(world, x, y, z, stack);
        world.method_8649(e);
        return e;
    }
    public void method_24203(double x, double y, double z) { method_5808(x, y, z, yaw, pitch); }
    public void method_29495(class_243 pos) { method_24203(pos.field_1352, pos.field_1351, pos.field_1350); }
    public void method_5859(double x, double y, double z) { method_5808(x, y, z, yaw, pitch); }
    public void method_22862() { method_5808(x, y, z, yaw, pitch); }
    public class_243 method_30950(float tickDelta) {
        return new class_243(field_6014 + (x - field_6014) * tickDelta, field_6036 + (y - field_6036) * tickDelta, field_5969 + (z - field_5969) * tickDelta);
    }
    public class_243 method_5836(float tickDelta) { return method_30950(tickDelta).method_1031(0, method_5751(), 0); }

    protected void method_5710(float yaw, float pitch) { method_36456(yaw % 360.0F); method_36457(pitch % 360.0F); }
    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    /**
     * Angles are stored as given; the game ignores non-finite values and clamps pitch to -90..90.
     */
    public void method_36456(float yaw) { this.yaw = yaw; }
    public void method_36457(float pitch) { this.pitch = pitch; }
    public float method_5791() { return yaw; }
    public void method_5847(float headYaw) { }
    public void method_5636(float bodyYaw) { }
    public float method_5705(float tickDelta) { return tickDelta == 1 ? yaw : field_5982 + (yaw - field_5982) * tickDelta; }
    public float method_61415(float tickDelta) { return method_5705(tickDelta); }
    public float method_5695(float tickDelta) { return tickDelta == 1 ? pitch : field_6004 + (pitch - field_6004) * tickDelta; }
    public class_243 method_5720() { return class_243.method_1030(pitch, yaw); }
    public class_243 method_5828(float tickDelta) { return class_243.method_1030(method_5695(tickDelta), method_5705(tickDelta)); }

    public class_243 method_18798() { return velocity; }
    public void method_18799(class_243 v) { velocity = v; }
    public void method_18800(double x, double y, double z) { velocity = new class_243(x, y, z); }
    public void method_5762(double x, double y, double z) { velocity = velocity.method_1031(x, y, z); }
    /**
     * Scales velocity at once; the game stores the factor for the next move and resets fall
     * distance.
     */
    public void method_5844(class_2680 state, class_243 multiplier) { velocity = velocity.method_18806(multiplier); }
    public void method_38785() { field_6017 = 0; }
    public boolean method_5747(double fallDistance, float damagePerDistance, class_1282 source) { return false; }
    protected void method_5623(double heightDifference, boolean onGround, class_2680 state, class_2338 landedPosition) { }
    protected void method_5712(class_2338 pos, class_2680 state) { }

    public class_238 method_5829() { return box; }
    public float method_17681() { return dimensions.comp_2185(); }
    public float method_17682() { return dimensions.comp_2186(); }
    public float method_5751() { return method_18381(pose); }
    public float method_18381(class_4050 pose) { return dimensions.comp_2187(); }
    public class_4048 method_18377(class_4050 pose) { return type.method_18386(); }
    public void method_18382() {
        dimensions = method_18377(pose);
        box = dimensions.method_30231(x, y, z);
    }
    public boolean method_60490(class_4048 previous) { method_18382(); return true; }
    public class_4050 method_18376() { return pose; }
    public void method_18380(class_4050 pose) { this.pose = pose; }

    public boolean method_24828() { return onGround; }
    public void method_24830(boolean onGround) { this.onGround = onGround; }
    public boolean method_5740() { return noGravity; }
    public void method_5875(boolean noGravity) { this.noGravity = noGravity; }
    public boolean method_5767() { return invisible; }
    public void method_5648(boolean invisible) { this.invisible = invisible; }
    public void method_5834(boolean glowing) { this.glowing = glowing; }
    public boolean method_5655() { return invulnerable; }
    public void method_5684(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean method_5715() { return sneaking; }
    public boolean method_18276() { return pose == class_4050.field_18081; }
    public boolean method_21749() { return sneaking; }
    public boolean method_7325() { return false; }
    /**
     * Spectators and teammates allowed to see invisible allies get no exception here, unlike the
     * game.
     */
    public boolean method_5722(class_1657 player) { return invisible; }
    public void method_5660(boolean sneaking) { this.sneaking = sneaking; }
    /** Touching water: water in a block of its box (shrunk by 0.001 on each side, as the game checks). */
    public boolean method_5799() {
        class_238 box = method_5829();
        for (class_2338 p : class_2338.method_10097(class_2338.method_49637(box.field_1323 + 0.001, box.field_1322 + 0.001, box.field_1321 + 0.001),
                class_2338.method_49637(box.field_1320 - 0.001, box.field_1325 - 0.001, box.field_1324 - 0.001))) {
            if (world.method_8316(p).method_15767(class_3486.field_15517)) return true;
        }
        return false;
    }
    /**
     * Always false even under water; the game tests the eye height.
     */
    public boolean method_5869() { return false; }
    public boolean method_5721() { return method_5799(); }
    public double method_5861(class_6862<class_3611> fluid) { return 0.0; }
    public boolean method_5753() { return type.method_19946(); }

    public boolean method_5809() { return fireTicks > 0; }
    public void method_5639(float seconds) { fireTicks = Math.max(fireTicks, (int) (seconds * 20)); }
    public void method_20803(int ticks) { fireTicks = ticks; }
    public int method_20802() { return fireTicks; }
    public void method_5646() { fireTicks = 0; }
    public int method_32312() { return frozenTicks; }
    public void method_32317(int ticks) { frozenTicks = ticks; }
    public int method_32315() { return 140; }
    public boolean method_32316() { return true; }

    public boolean method_5805() { return removal == null; }
    public boolean method_31481() { return removal != null; }
    public void method_5650(class_5529 reason) { method_31745(reason); }
    /**
     * Riders and vehicle stay linked after removal; the game dismounts riders and, when the entity
     * is destroyed, leaves its vehicle.
     */
    public void method_31745(class_5529 reason) { if (removal == null) removal = reason; }
    public void method_31472() { method_5650(class_5529.field_26999); }

    public boolean method_5863() { return false; }
    /**
     * True for every entity here; the game's base entity returns false.
     */
    public boolean method_5810() { return true; }
    public boolean method_5732() { return false; }
    public boolean method_30948(class_1297 other) { return false; }
    public boolean method_5779(class_1297 entity) { return this == entity; }
    public void method_5697(class_1297 other) { }
    public boolean method_31746() { return removal == null; }
    public boolean method_5640(double distance) { return distance < 64 * 64 * 4; }

    public class_2561 method_5797() { return customName; }
    public boolean method_16914() { return customName != null; }
    public void method_5665(class_2561 name) { customName = name; }
    public class_2561 method_5477() { return customName != null ? customName : type.method_5897(); }
    public void method_5694(class_1657 player) { }
    /**
     * Returns the plain name; the game adds team formatting and a hover event.
     */
    public class_2561 method_5476() { return method_5477(); }

    public Set<String> method_5752() { return tags; }
    /**
     * No limit; the game refuses a tag once 1024 are held.
     */
    public boolean method_5780(String tag) { return tags.add(tag); }

    public boolean method_5765() { return vehicle != null; }
    public List<class_1297> method_5685() { return passengers; }
    public boolean method_5782() { return !passengers.isEmpty(); }
    public class_1309 method_5642() { return null; }
    protected class_243 method_52533(class_1297 passenger, class_4048 dimensions, float scale) { return new class_243(0, dimensions.comp_2186(), 0); }
    public class_1269 method_5688(class_1657 player, class_1268 hand) { return class_1269.field_5811; }
    public class_1297 method_31483() { return passengers.isEmpty() ? null : passengers.getFirst(); }
    /**
     * Attaches with no checks and always returns true; the game refuses, among others, this entity
     * itself or a vehicle that already rides it.
     */
    public boolean method_5804(class_1297 vehicle) {
        method_29239();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }
    public void method_29239() {
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }

    public float method_5739(class_1297 e) { return (float) Math.sqrt(method_5858(e)); }
    public double method_5858(class_1297 e) { return method_5649(e.x, e.y, e.z); }
    public double method_5707(class_243 v) { return method_5649(v.field_1352, v.field_1351, v.field_1350); }
    public double method_5649(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public boolean method_5707(class_1297 e, double d) { return method_5858(e) < d * d; }

    public void method_5783(class_3414 sound, float volume, float pitch) {
        world.method_43128(null, x, y, z, sound, method_5634(), volume, pitch);
    }
    public class_3419 method_5634() { return class_3419.field_15254; }

    public void method_5674(class_2940<?> data) { }
    public void method_32876(class_6880<class_5712> event) { }
    public void method_5837(class_3222 player) { }
    public void method_5742(class_3222 player) { }
    public void method_5800(class_3218 world, class_1538 lightning) { method_5639(8.0F); method_64397(world, method_48923().method_48809(), 5.0F); }
    public void method_5711(byte status) { }
    public boolean method_5679(class_3218 world, class_1282 source) { return method_31481() || method_64421(source); }
    /**
     * Fall-damage-immune entity types get no cover here, unlike the game.
     */
    public boolean method_64421(class_1282 source) {
        return invulnerable && !source.method_48789(class_8103.field_42242) && !source.method_53180()
                || method_5753() && source.method_48789(class_8103.field_42246);
    }
    /** Told that it killed another; false keeps the victim's drops back. */
    public boolean method_5874(class_3218 world, class_1309 other, class_1282 source) { return true; }
    public boolean method_64420(class_1282 source, float amount) {
        return world instanceof class_3218 sw && method_64397(sw, source, amount);
    }

    /**
     * Fire, fall distance, custom name, glowing and riders are not saved, though the game stores
     * them; the UUID is written as a string, not the game's four ints.
     */
    public void method_5647(class_11372 view) {
        view.method_71468("Pos", Codec.DOUBLE.listOf(), List.of(x, y, z));
        view.method_71468("Motion", Codec.DOUBLE.listOf(), List.of(velocity.field_1352, velocity.field_1351, velocity.field_1350));
        view.method_71464("Yaw", yaw);
        view.method_71464("Pitch", pitch);
        view.method_71465("Age", field_6012);
        view.method_71472("NoGravity", noGravity);
        view.method_71472("Invulnerable", invulnerable);
        view.method_71468("UUID", Codec.STRING, uuid.toString());
        if (!tags.isEmpty()) view.method_71468("Tags", Codec.STRING.listOf(), List.copyOf(tags));
        method_5652(view);
    }

    public void method_5651(class_11368 view) {
        view.method_71426("Pos", Codec.DOUBLE.listOf()).ifPresent(p -> method_5814(p.get(0), p.get(1), p.get(2)));
        view.method_71426("Motion", Codec.DOUBLE.listOf()).ifPresent(v -> method_18800(v.get(0), v.get(1), v.get(2)));
        yaw = view.method_71423("Yaw", 0);
        pitch = view.method_71423("Pitch", 0);
        field_6012 = view.method_71424("Age", 0);
        noGravity = view.method_71433("NoGravity", false);
        invulnerable = view.method_71433("Invulnerable", false);
        view.method_71426("UUID", Codec.STRING).ifPresent(id -> uuid = UUID.fromString(id));
        tags.clear();
        view.method_71426("Tags", Codec.STRING.listOf()).ifPresent(tags::addAll);
        method_5749(view);
    }

    public static enum class_5529 {
        field_26998, field_26999, field_27000, field_27001, field_27002;

    }
}
