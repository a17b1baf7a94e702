// Stand-in for Minecraft's LivingEntity (intermediary class_1309): health, attributes, effects, equipment, damage and death.
package net.minecraft;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public abstract class class_1309 extends class_1297 {
    private final class_5131 attributes;
    private final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    /** The stacks whose attribute modifiers are applied, by slot. */
    private final Map<class_1304, class_1799> applied = new EnumMap<>(class_1304.class);
    private float health, absorption, lastDamageTaken;
    protected boolean field_6272;
    private class_1309 attacker, attacking;
    private int lastAttackedTime, lastAttackTime;
    private float movementSpeed;
    private final class_4095<?> brain = new class_4095<>();
    private class_1268 activeHand = class_1268.field_5808;
    private class_1799 activeItemStack = class_1799.field_8037;
    private int itemUseTimeLeft;
    public final class_8080 field_42108 = new class_8080();
    public int field_6213, field_6235, field_6254;
    public float field_6283, field_6220, field_6241, field_6259;
    public float field_6212, field_6227, field_6250;
    public boolean field_6282, field_6252;
    public int field_6279;
    protected int field_6238;
    protected class_1657 field_6258;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        this.attributes = new class_5131(class_5135.method_26873(type));
        this.health = method_6063();
    }

    public static class_5132.class_5133 method_26827() {
        return class_5132.method_26861().method_26867(class_5134.field_23716).method_26867(class_5134.field_23718)
                .method_26867(class_5134.field_23719).method_26867(class_5134.field_23724).method_26867(class_5134.field_23725)
                .method_26867(class_5134.field_47760).method_26867(class_5134.field_47761).method_26867(class_5134.field_51578);
    }

    @Override
    public void method_5773() {
        method_5670();
        equipmentChanges();
        tickActiveItemStack();
        method_6007();
        if (field_6235 > 0) field_6235--;
        // A swing lasts a fixed 6 ticks here; in the game Haste and Mining Fatigue change its
        // length.
        if (field_6252 && ++field_6279 >= 6) { field_6252 = false; field_6279 = 0; }
        if (field_6008 > 0) field_6008--;
        if (field_6238 > 0 && --field_6238 == 0) field_6258 = null;
        if (method_29504()) method_6108();
        if (method_73183() instanceof class_3218 world) method_6050(world);
        field_6220 = field_6283;
        field_6259 = field_6241;
        double dx = method_23317() - field_6014, dz = method_23321() - field_5969;
        field_42108.tick((float) Math.min(Math.sqrt(dx * dx + dz * dz) * 4.0, 1.0));
    }

    /** A stack put on or taken off (in any slot) adds or removes its attribute modifiers for that slot. */
    private void equipmentChanges() {
        for (class_1304 slot : class_1304.values()) {
            class_1799 now = method_6118(slot), was = applied.getOrDefault(slot, class_1799.field_8037);
            if (class_1799.method_31577(now, was)) continue;
            modifiers(was, slot, false);
            modifiers(now, slot, true);
            applied.put(slot, now.method_7972());
        }
    }

    private void modifiers(class_1799 stack, class_1304 slot, boolean add) {
        class_9285 all = stack.method_58694(class_9334.ATTRIBUTE_MODIFIERS);
        if (all == null) return;
        for (class_9285.Entry e : all.modifiers()) {
            class_1324 a = e.slot().method_57286(slot) ? method_5996(e.attribute()) : null;
            if (a == null) continue;
            if (add) a.method_55696(e.modifier());
            else a.method_6200(e.modifier().comp_2447());
        }
    }

    public void method_6007() {
        if (method_29504()) return;
        class_1657 rider = method_5642() instanceof class_1657 p ? p : null;
        class_243 input = new class_243(field_6212, field_6227, field_6250);
        if (rider != null) {
            method_49481(rider, input);
            input = method_49482(rider, new class_243(rider.field_6212, 0, rider.field_6250));
            movementSpeed = method_49485(rider);
        }
        method_6091(input);
    }

    protected void method_49481(class_1657 controllingPlayer, class_243 movementInput) { }
    protected class_243 method_49482(class_1657 controllingPlayer, class_243 movementInput) { return movementInput; }
    protected float method_49485(class_1657 controllingPlayer) { return method_6029(); }
    /**
     * A fixed jump velocity; in the game it comes from the jump strength attribute and is raised
     * by Jump Boost.
     */
    protected float method_6106() { return 0.42F; }
    public void method_6043() { method_18800(method_18798().field_1352, method_6106(), method_18798().field_1350); }
    public boolean method_6101() { return false; }
    public float method_49476() { return (float) method_45325(class_5134.field_47761); }
    public float method_6055(float tickDelta) { return field_6252 ? Math.min(1.0F, (field_6279 + tickDelta) / 6.0F) : 0.0F; }
    /**
     * Always moves and succeeds; the game's teleport looks for a clear, solid spot and fails when
     * it finds none.
     */
    public boolean method_6082(double x, double y, double z, boolean particleEffects) { method_5859(x, y, z); return true; }

    /**
     * Horizontal speed is cut to 0.6 each tick, in the air as well, and vertical speed gets no
     * gravity in water or on ground; the game uses block slipperiness, 0.91 air friction and its
     * own fluid rules.
     */
    public void method_6091(class_243 movementInput) {
        if (movementInput.method_1027() > 1) movementInput = movementInput.method_1029();
        double d = method_6029(), yaw = Math.toRadians(method_36454());
        double sin = Math.sin(yaw), cos = Math.cos(yaw);
        double mx = (movementInput.field_1352 * cos - movementInput.field_1350 * sin) * d;
        double mz = (movementInput.field_1350 * cos + movementInput.field_1352 * sin) * d;
        method_5784(class_1313.field_6308, method_18798().method_1031(mx, movementInput.field_1351 * d, mz));
        class_243 v = method_18798();
        method_18800(v.field_1352 * 0.6, method_5740() || method_24828() ? v.field_1351 * 0.6 : (v.field_1351 - 0.08) * 0.98, v.field_1350 * 0.6);
    }

    public float method_6029() { return movementSpeed; }
    public void method_6125(float speed) { movementSpeed = speed; }
    public void method_5930(float forward) { field_6250 = forward; }

    @Override
    protected void method_5825() { if (method_73183() instanceof class_3218 w) method_64397(w, w.method_48963().method_48795(class_8111.field_42347), 4.0F); }

    protected void method_6108() {
        if (++field_6213 >= 20 && !method_31481()) method_5650(class_1297.class_5529.field_26998);
    }

    // health

    public float method_6032() { return health; }
    public void method_6033(float health) { this.health = Math.max(0, Math.min(health, method_6063())); }
    public float method_6063() { return (float) method_45325(class_5134.field_23716); }
    public void method_6025(float amount) { if (health > 0) method_6033(health + amount); }
    public boolean method_29504() { return health <= 0; }
    @Override
    public boolean method_5805() { return !method_31481() && health > 0; }
    @Override
    public boolean method_5863() { return !method_31481(); }
    public float method_6067() { return absorption; }
    public void method_6073(float amount) { absorption = Math.max(0, amount); }
    public int method_6096() { return (int) method_45325(class_5134.field_23724); }

    // attributes

    public class_5131 method_6127() { return attributes; }
    public class_1324 method_5996(class_6880<class_1320> attribute) { return attributes.method_45329(attribute); }
    public double method_45325(class_6880<class_1320> attribute) { return attributes.method_26852(attribute); }
    public float method_55693() { return (float) method_45325(class_5134.field_47760); }

    // effects

    public boolean method_6092(class_1293 effect) { return method_37222(effect, null); }

    public boolean method_37222(class_1293 effect, class_1297 source) {
        if (!method_6049(effect)) return false;
        class_1293 old = effects.get(effect.method_5579());
        if (old == null) {
            effects.put(effect.method_5579(), effect);
            effect.method_5579().comp_349().method_52520(attributes, effect.method_5578());
            return true;
        }
        if (!old.method_5590(effect)) return false;
        old.method_5579().comp_349().method_52520(attributes, old.method_5578());
        return true;
    }

    public boolean method_6049(class_1293 effect) { return true; }
    public Map<class_6880<class_1291>, class_1293> method_6088() { return effects; }
    public boolean method_6059(class_6880<class_1291> effect) { return effects.containsKey(effect); }
    public class_1293 method_6112(class_6880<class_1291> effect) { return effects.get(effect); }

    public class_1293 method_6111(class_6880<class_1291> effect) {
        class_1293 removed = effects.remove(effect);
        if (removed != null) effect.comp_349().method_5562(attributes);
        return removed;
    }

    public boolean method_6016(class_6880<class_1291> effect) { return method_6111(effect) != null; }

    protected void method_6050(class_3218 world) {
        for (class_6880<class_1291> e : java.util.List.copyOf(effects.keySet())) {
            class_1293 inst = effects.get(e);
            if (inst != null && !inst.tick(world, this)) method_6111(e);
        }
    }

    // equipment

    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }
    public void method_5673(class_1304 slot, class_1799 stack) { equipment.put(slot, stack); }
    public class_1799 method_6047() { return method_6118(class_1304.field_6173); }
    public class_1799 method_6079() { return method_6118(class_1304.field_6171); }
    public class_1799 method_5998(class_1268 hand) { return method_6118(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171); }
    public void method_6122(class_1268 hand, class_1799 stack) { method_5673(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171, stack); }
    public class_1268 method_6058() { return activeHand; }
    public class_1799 method_6030() { return activeItemStack; }
    public boolean method_6115() { return !activeItemStack.method_7960(); }

    /** Starts using the stack in the hand (eating, drinking, charging) for the item's use time. */
    public void method_6019(class_1268 hand) {
        // The hand is stored even when no use starts; the game changes it only when a use begins.
        activeHand = hand;
        class_1799 stack = method_5998(hand);
        if (stack.method_7960() || method_6115()) return;
        activeItemStack = stack;
        itemUseTimeLeft = stack.method_7909().method_7881(stack, this);
    }

    public void method_6021() { activeItemStack = class_1799.field_8037; itemUseTimeLeft = 0; }

    /** Lets go of the item in use: the item's stopped-using call, with the ticks that were left. */
    public void method_6075() {
        if (method_6115()) activeItemStack.method_7930(method_73183(), this, itemUseTimeLeft);
        method_6021();
    }

    /** Each tick of a use: the item's usage tick; on the server, once the use time runs out, the item finishes its use. */
    private void tickActiveItemStack() {
        if (!method_6115()) return;
        class_1799 held = method_5998(activeHand);
        if (held.method_7960() || held.method_7909() != activeItemStack.method_7909()) {
            method_6021();
            return;
        }
        activeItemStack = held;
        held.method_7909().method_7852(method_73183(), this, held, itemUseTimeLeft);
        // Items used on release are finished here as well when the time runs out; the game leaves
        // those to the release call.
        if (--itemUseTimeLeft == 0 && !method_73183().method_8608()) {
            class_1799 result = held.method_7909().method_7861(held, method_73183(), this);
            if (result != held) method_6122(activeHand, result);
            method_6021();
        }
    }
    /**
     * Never blocking, so shields stop no damage in this stub.
     */
    public boolean method_6039() { return false; }
    public void method_6104(class_1268 hand) { method_23667(hand, false); }
    public void method_23667(class_1268 hand, boolean fromServerPlayer) { field_6252 = true; field_6279 = 0; activeHand = hand; }

    // damage

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        // Fire resistance does not cancel fire damage here, unlike the game's damage method.
        if (method_5679(world, source) || method_29504()) return false;
        float before = health + absorption;
        if (field_6008 > 10) {
            if (amount <= lastDamageTaken) return false;
            method_6074(world, source, amount - lastDamageTaken);
            lastDamageTaken = amount;
        } else {
            lastDamageTaken = amount;
            field_6008 = 20;
            method_6074(world, source, amount);
            field_6254 = field_6235 = 10;
        }
        if (source.method_5529() instanceof class_1309 by) {
            method_6015(by);
            if (by instanceof class_1657 p) { field_6238 = 100; field_6258 = p; }
        }
        if (method_29504()) {
            class_3414 sound = method_6002();
            if (sound != null) method_5783(sound, method_6107(), method_6017());
            method_6078(source);
        } else {
            class_3414 sound = method_6011(source);
            if (sound != null) method_5783(sound, method_6107(), method_6017());
        }
        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, before - health - absorption, false);
        return true;
    }

    protected void method_6074(class_3218 world, class_1282 source, float amount) {
        amount = method_6132(source, amount);
        amount = method_6036(source, amount);
        float absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        amount -= absorbed;
        if (amount != 0) method_6033(health - amount);
    }

    /**
     * Armor reduces every source here; the game skips sources that bypass armor and also wears the
     * armor down.
     */
    protected float method_6132(class_1282 source, float amount) {
        return class_1280.method_5496(this, amount, source, method_6096(), (float) method_45325(class_5134.field_23725));
    }

    protected float method_6036(class_1282 source, float amount) {
        class_1293 resistance = effects.get(class_1294.field_5907);
        if (resistance != null && !source.method_48789(class_8103.field_42242)) amount = Math.max(amount * (1.0F - 0.2F * (resistance.method_5578() + 1)), 0.0F);
        if (amount <= 0) return 0;
        float protection = method_73183() instanceof class_3218 world ? class_1890.method_8219(world, this, source) : 0;
        return protection > 0 ? class_1280.method_5497(amount, protection) : amount;
    }

    public void method_6078(class_1282 source) {
        if (field_6272 || method_31481()) return;
        field_6272 = true;
        if (method_73183() instanceof class_3218 world && (source.method_5529() == null || source.method_5529().method_5874(world, this, source))) method_16080(world, source);
    }

    protected void method_16080(class_3218 world, class_1282 source) {
        // Only loot and experience drop, with no mob-loot game rule check and no equipment drops,
        // unlike the game.
        method_6099(world, source, field_6238 > 0);
        method_23883(world, source.method_5529());
    }

    protected void method_23883(class_3218 world, class_1297 attacker) {
        int xp = method_6110(world);
        if (xp > 0) class_1303.method_31493(world, method_73189(), xp);
    }

    protected int method_6110(class_3218 world) { return 0; }

    /** Drops what the entity's loot table gives (none when the data packs have no table for it). */
    protected void method_6099(class_3218 world, class_1282 source, boolean causedByPlayer) {
        // The source and causedByPlayer are not passed to the table, so there is no loot context
        // as in the game.
        method_5989().map(k -> world.method_30349().method_30530(class_7924.field_50079).method_29107(k))
                .ifPresent(table -> table.generate(world.field_9229).forEach(s -> method_5775(world, s)));
    }

    /** The entity type's loot table, <namespace>:entities/<path>. */
    public java.util.Optional<class_5321<class_52>> method_5989() {
        class_2960 id = class_7923.field_41177.method_10221(method_5864());
        return java.util.Optional.ofNullable(id).map(i -> class_5321.method_29179(class_7924.field_50079, class_2960.method_60655(i.method_12836(), "entities/" + i.method_12832())));
    }

    public class_1309 method_6065() { return attacker; }
    public void method_6015(class_1309 attacker) { this.attacker = attacker; lastAttackedTime = field_6012; }
    public int method_6117() { return lastAttackedTime; }
    public class_1309 method_6052() { return attacking; }
    public int method_6083() { return lastAttackTime; }
    public void method_6114(class_1297 target) {
        if (target instanceof class_1309 t) attacking = t;
        lastAttackTime = field_6012;
    }

    public void method_6005(double strength, double x, double z) {
        strength *= 1.0 - method_45325(class_5134.field_23718);
        if (strength <= 0) return;
        class_243 v = method_18798();
        class_243 push = new class_243(x, 0, z).method_1029().method_1021(strength);
        method_18800(v.field_1352 / 2 - push.field_1352, method_24828() ? Math.min(0.4, v.field_1351 / 2 + strength) : v.field_1351, v.field_1350 / 2 - push.field_1350);
    }

    @Override
    public boolean method_5747(double fallDistance, float damagePerDistance, class_1282 source) {
        // Uses a fixed safe distance of 3 and no multiplier; the game reads the safe fall distance
        // and fall damage multiplier attributes.
        int damage = (int) Math.ceil((fallDistance - 3.0) * damagePerDistance);
        if (damage <= 0 || !(method_73183() instanceof class_3218 world)) return false;
        method_64397(world, source, damage);
        return true;
    }

    protected class_3414 method_6011(class_1282 source) { return null; }
    protected class_3414 method_6002() { return null; }
    protected float method_6107() { return 1.0F; }
    public float method_6017() { return 1.0F; }

    public boolean method_6109() { return false; }
    @Override
    public boolean method_5767() { return super.method_5767() || effects.containsKey(class_1294.field_5905); }
    public class_4095<?> method_18868() { return brain; }
    public boolean method_18395(class_1309 target) { return !(target instanceof class_1657 p && (p.method_7325() || p.method_68878())); }
    /**
     * Only the world and the distance are checked; the game also casts a ray so that blocks can
     * hide the target.
     */
    public boolean method_6057(class_1297 e) { return e.method_73183() == method_73183() && method_5858(e) < 128 * 128; }

    @Override
    protected void method_5693(class_2945.class_9222 builder) { }

    /**
     * Only health is saved and loaded here; the game also stores absorption, effects and
     * attributes.
     */
    @Override
    protected void method_5652(class_11372 view) { view.method_71464("Health", health); }

    @Override
    protected void method_5749(class_11368 view) { health = view.method_71423("Health", method_6063()); }

    /**
     * The pose is ignored; in the game a sleeping pose gets its own small dimensions.
     */
    protected class_4048 method_55694(class_4050 pose) { return method_5864().method_18386(); }

    @Override
    public class_4048 method_18377(class_4050 pose) { return method_55694(pose).method_18383(method_55693()); }
}
