/*
 * Keeps the list of abilities, each bound to an item and a Key, and runs them for server players.
 * A client key press arrives as Cast carrying the Key's ordinal. cast() moves it to the main
 * thread, and tryCast() finds the ability whose item is in that key's slot, checks its cooldown,
 * runs its Action and, if the action went, starts the cooldown. Cooldowns are stored per player as
 * absolute end ticks under bestiary_ability_cd and mirrored to the client with Cooled into CLIENT;
 * Charged fills CLIENT_CHARGE the same way.
 */
package dev.jonas.skarrn.ability;

import dev.jonas.skarrn.beasts.Beasts;
import dev.jonas.skarrn.neo.Persist;
import dev.jonas.skarrn.neo.neoforge.common.NeoForge;
import dev.jonas.skarrn.neo.neoforge.event.entity.player.PlayerEvent;
import dev.jonas.skarrn.neo.neoforge.network.PacketDistributor;
import dev.jonas.skarrn.neo.neoforge.network.handling.IPayloadContext;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredHolder;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** The Bestiary abilities: bound to an item in a slot and triggered by a key. */
public final class Abilities {
    private Abilities() {}

    /** The keys an ability answers, each with the slot its item is read from. */
    public enum Key {
        /**
         * PRIMARY, SECONDARY and USE read the same slot, as do JUMP and SNEAK, so one item can
         * carry several abilities under different keys; ordinals travel in Cast packets, so
         * reordering constants changes what a packet means.
         */
        PRIMARY(class_1304.field_6173),
        SECONDARY(class_1304.field_6173),
        CHEST(class_1304.field_6174),
        HEAD(class_1304.field_6169),
        LEGS(class_1304.field_6172),
        USE(class_1304.field_6173),
        JUMP(class_1304.field_6166),
        SNEAK(class_1304.field_6166);

        public final class_1304 slot;

        Key(class_1304 slot) {
            this.slot = slot;
        }

        /** Keys declared before USE are cast keys. */
        public boolean cast() {
            // PRIMARY, SECONDARY, CHEST, HEAD and LEGS are cast keys; tryCast() refuses USE, JUMP
            // and SNEAK, which act only through castNow().
            return ordinal() < USE.ordinal();
        }
    }

    /** What an ability does when its key is pressed. Return whether it went. */
    @FunctionalInterface
    public interface Action {
        /**
         * Gets the stack from the key's slot; returning false starts no cooldown.
         */
        boolean cast(class_3218 level, class_3222 player, class_1799 stack);
    }

    /** One ability: its item, key, cooldown, colour and action. */
    public record Ability(String id, Key key, Supplier<? extends class_1792> item, int cooldown, int colour, Action action,
            String ns) {
        /**
         * Built from ns and id: id roar in ns bestiary gives
         * bestiary:textures/gui/ability/roar.png, and name() gives ability.bestiary.roar.
         */
        public class_2960 icon() {
            return class_2960.method_60655(ns, "textures/gui/ability/" + id + ".png");
        }

        public String name() {
            return "ability." + ns + "." + id;
        }
    }

    /**
     * Order matters: find() returns the first ability matching key and item, and of() and held()
     * list in this order; abilities that share an id share one cooldown entry.
     */
    private static final List<Ability> ALL = new ArrayList<>();

    /**
     * Each resource key passed to the builder is built from the same name the type is registered
     * under, in the bestiary namespace.
     */
    public static final DeferredHolder<class_1299<?>, class_1299<PowerBlock>> POWER_BLOCK = Beasts.TYPES.register(
            "power_block", () -> class_1299.class_1300.<PowerBlock>method_5903(PowerBlock::new, class_1311.field_17715)
                    .method_17687(0F, 0F).method_27299(10).method_27300(1).method_5904().method_5905(
                            class_5321.method_29179(class_7924.field_41266, class_2960.method_60655("bestiary", "power_block"))));
    public static final DeferredHolder<class_1299<?>, class_1299<PowerItem>> POWER_ITEM = Beasts.TYPES.register(
            "power_item", () -> class_1299.class_1300.<PowerItem>method_5903(PowerItem::new, class_1311.field_17715)
                    .method_17687(0F, 0F).method_27299(10).method_27300(1).method_5904().method_5905(
                            class_5321.method_29179(class_7924.field_41266, class_2960.method_60655("bestiary", "power_item"))));
    public static final DeferredHolder<class_1299<?>, class_1299<PowerOrb>> POWER_ORB = Beasts.TYPES.register(
            "power_orb", () -> class_1299.class_1300.<PowerOrb>method_5903(PowerOrb::new, class_1311.field_17715)
                    .method_17687(0.4F, 0.4F).method_27299(10).method_27300(1).method_5904().method_5905(
                            class_5321.method_29179(class_7924.field_41266, class_2960.method_60655("bestiary", "power_orb"))));
    public static final DeferredHolder<class_1299<?>, class_1299<PowerShape>> POWER_SHAPE = Beasts.TYPES.register(
            "power_shape", () -> class_1299.class_1300.<PowerShape>method_5903(PowerShape::new, class_1311.field_17715)
                    .method_17687(0.3F, 0.3F).method_27299(10).method_27300(1).method_5904().method_5905(
                            class_5321.method_29179(class_7924.field_41266, class_2960.method_60655("bestiary", "power_shape"))));
    public static final DeferredHolder<class_1299<?>, class_1299<MotherArm>> MOTHER_ARM = Beasts.TYPES.register(
            "mother_arm", () -> class_1299.class_1300.<MotherArm>method_5903(MotherArm::new, class_1311.field_17715)
                    .method_17687(0.5F, 0.5F).method_27299(10).method_27300(2).method_5904().method_5905(
                            class_5321.method_29179(class_7924.field_41266, class_2960.method_60655("bestiary", "mother_arm"))));

    private static final String CD = "bestiary_ability_cd";

    /**
     * Registers Weapons and Drops, then hooks Casts.tick and the login listener on the game event
     * bus.
     */
    public static void init() {
        Weapons.register();
        Drops.register();
        NeoForge.EVENT_BUS.addListener(Casts::tick);
        // Resend running cooldowns on login so the client can draw them.
        NeoForge.EVENT_BUS.addListener(Abilities::login);
    }

    private static void login(PlayerEvent.PlayerLoggedInEvent e) {
        if (!(e.getEntity() instanceof class_3222 p)) {
            return;
        }
        // Remaining ticks are the stored end minus the current tick: end 1200 at tick 1000 sends
        // Cooled(id, 200); abilities with no cooldown or an end already passed send nothing.
        long now = p.method_51469().method_75260();
        for (Ability a : ALL) {
            long left = until(p, a) - now;
            if (a.cooldown() > 0 && left > 0) {
                PacketDistributor.sendToPlayer(p, new Cooled(a.id(), (int) left));
            }
        }
    }

    public static Ability add(String id, Key key, Supplier<? extends class_1792> item, int cooldown, int colour, Action action) {
        // This overload puts the ability in the bestiary namespace for its icon and name.
        return add(id, key, item, cooldown, colour, action, "bestiary");
    }

    public static Ability add(String id, Key key, Supplier<? extends class_1792> item, int cooldown, int colour, Action action, String ns) {
        // Nothing checks for duplicates; adding the same id twice keeps both entries.
        Ability a = new Ability(id, key, item, cooldown, colour, action, ns);
        ALL.add(a);
        return a;
    }

    public static void hammerBlow(class_1657 p, class_1309 x) {
        // Acts only when the player's level is a class_3218, the level type Action receives.
        if (p.method_73183() instanceof class_3218 l) {
            Weapons.ember(l, p, x);
        }
    }

    /** The ability a key answers now, given the item in the key's slot. */
    public static Ability find(class_1657 p, Key k) {
        // Only the key's own slot is read; an empty stack returns null at once, otherwise the
        // first match in ALL wins.
        class_1799 s = p.method_6118(k.slot);
        if (s.method_7960()) {
            return null;
        }
        for (Ability a : ALL) {
            if (a.key() == k && s.method_31574(a.item().get())) {
                return a;
            }
        }
        return null;
    }

    /** The abilities belonging to one item. */
    public static List<Ability> of(class_1799 s) {
        // Matches by item alone, so the result covers every key the item is bound to.
        List<Ability> out = new ArrayList<>();
        for (Ability a : ALL) {
            if (s.method_31574(a.item().get())) {
                out.add(a);
            }
        }
        return out;
    }

    /** Every ability the player carries in the matching slot, gathered in key order. */
    public static List<Ability> held(class_1657 p) {
        List<Ability> out = new ArrayList<>();
        // Keys form the outer loop, so the list is grouped by Key declaration order and then by
        // registration order.
        for (Key k : Key.values()) {
            for (Ability a : ALL) {
                if (a.key() == k && p.method_6118(k.slot).method_31574(a.item().get())) {
                    out.add(a);
                }
            }
        }
        return out;
    }

    public static boolean waiting(class_1657 p, Ability a) {
        // True while the stored end tick lies ahead of the level's tick; an ability never cooled
        // reads 0 and so is not waiting.
        return until(p, a) > p.method_73183().method_75260();
    }

    /** The game tick at which the ability's cooldown ends. */
    static long until(class_1657 p, Ability a) {
        // Read by ability id from the compound that Persist.of(p) holds under bestiary_ability_cd,
        // with 0L passed as the fallback.
        return Persist.of(p).method_68568("bestiary_ability_cd").method_68080(a.id(), 0L);
    }

    public static void cool(class_3222 p, Ability a, int ticks) {
        class_2487 t = Persist.of(p).method_68568("bestiary_ability_cd");
        // Stores an absolute end tick: at tick 5000 a 100 tick cooldown stores 5100; the compound
        // is then written back under the same key, and the client gets the length.
        t.method_10544(a.id(), p.method_51469().method_75260() + ticks);
        Persist.of(p).method_10566("bestiary_ability_cd", t);
        PacketDistributor.sendToPlayer(p, new Cooled(a.id(), ticks));
    }

    /** The client's cooldown view: end tick and length. */
    public static final Map<String, long[]> CLIENT = new HashMap<>();

    /** The charge held by an ability, as last sent to the client. */
    public static final Map<String, Integer> CLIENT_CHARGE = new HashMap<>();

    /** Tell the client how much charge an ability holds. */
    public static void charge(class_3222 p, String id, int n) {
        PacketDistributor.sendToPlayer(p, new Charged(id, n));
    }

    public record Charged(String id, int n) implements class_8710 {
        public static final class_8710.class_9154<Charged> TYPE = new class_8710.class_9154<>(class_2960.method_60655("bestiary", "ability_charged"));
        public static final class_9139<ByteBuf, Charged> STREAM_CODEC = class_9139.method_56435(
                class_9135.field_48554, Charged::id, class_9135.field_48550, Charged::n, Charged::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    public static void charged(Charged msg, IPayloadContext ctx) {
        // enqueueWork applies the update on the main thread, not the network thread.
        ctx.enqueueWork(() -> CLIENT_CHARGE.put(msg.id(), msg.n()));
    }

    /** A key press from the client; casting is decided on the server. */
    public record Cast(int key) implements class_8710 {
        public static final class_8710.class_9154<Cast> TYPE = new class_8710.class_9154<>(class_2960.method_60655("bestiary", "ability_cast"));
        /**
         * Carries only the Key ordinal; cast() checks its range.
         */
        public static final class_9139<ByteBuf, Cast> STREAM_CODEC = class_9139.method_56434(
                class_9135.field_48550, Cast::key, Cast::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /** A cooldown started on the server, sent to the client to draw. */
    public record Cooled(String id, int ticks) implements class_8710 {
        public static final class_8710.class_9154<Cooled> TYPE = new class_8710.class_9154<>(class_2960.method_60655("bestiary", "ability_cooled"));
        /**
         * Sends the length, not the end tick; cooled() adds it to the client's own tick.
         */
        public static final class_9139<ByteBuf, Cooled> STREAM_CODEC = class_9139.method_56435(
                class_9135.field_48554, Cooled::id, class_9135.field_48550, Cooled::ticks, Cooled::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    public static void cast(Cast msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Players that are not class_3222 and ordinals outside Key.values() are dropped, so a
            // bad packet cannot index past the array.
            if (!(ctx.player() instanceof class_3222 p) || msg.key() < 0 || msg.key() >= Key.values().length) {
                return;
            }
            tryCast(p, Key.values()[msg.key()]);
        });
    }

    /** A key's press: the ability under it casts if the player is alive, not spectating, and the
     *  ability is not cooling down. Returns whether it went. */
    public static boolean tryCast(class_3222 p, Key k) {
        // Checks run in order: alive, not spectating and on a class_3218 level, then a cast key,
        // then an ability with an action, then the cooldown.
        if (!p.method_5805() || p.method_7325() || !(p.method_51469() instanceof class_3218 l)) {
            return false;
        }
        if (!k.cast()) {
            return false;
        }
        Ability a = find(p, k);
        if (a == null || a.action() == null) {
            return false;
        }
        class_1799 s = p.method_6118(k.slot);
        // The cooldown is checked only when it is positive, and an end tick equal to the current
        // tick already allows the cast.
        if (a.cooldown() > 0 && until(p, a) > l.method_75260()) {
            return false;
        }
        boolean went = a.action().cast(l, p, s);
        // The cooldown starts only when the action reports that it went, so a failed cast costs
        // nothing.
        if (went && a.cooldown() > 0) {
            cool(p, a, a.cooldown());
        }
        return went;
    }

    /** Acts on a key at once, without the cooldown check. Returns whether anything happened. */
    public static boolean castNow(class_3222 p, Key k) {
        // Neither cast() nor the cooldown is checked here; with Forged.DEEP_TRIDENT in the stack
        // from method_6047, USE calls method_7930 on it with 0 and returns true whatever that did.
        if (k == Key.USE && p.method_6047().method_31574(Forged.DEEP_TRIDENT.get())) {
            p.method_6047().method_7930(p.method_51469(), p, 0);
            return true;
        }
        // SNEAK is left entirely to Drops with true; USE tries Drops with false and falls back to
        // method_7913 on the stack only when Drops returns false.
        if (k == Key.SNEAK) {
            return Drops.castNow(p, true);
        }
        if (k == Key.USE) {
            return Drops.castNow(p, false)
                    || p.method_6047().method_7913(p.method_51469(), p, class_1268.field_5808).method_23665();
        }
        // Every other key, JUMP and the cast keys among them, runs the found action directly and
        // starts no cooldown.
        Ability a = find(p, k);
        return a != null && a.action() != null && (p.method_51469() instanceof class_3218 l) && a.action().cast(l, p, p.method_6118(k.slot));
    }

    public static void cooled(Cooled msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // A message with no player is dropped.
            if (ctx.player() == null) {
                return;
            }
            // The end tick is the client's own tick plus the length; a length of 0 is stored as 1,
            // so at tick 300 the entry becomes {300, 1}.
            CLIENT.put(msg.id(), new long[]{ctx.player().method_73183().method_75260() + msg.ticks(), Math.max(1, msg.ticks())});
        });
    }
}
