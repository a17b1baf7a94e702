package dev.jonas.skarrn.ability.client;

import dev.jonas.skarrn.ability.Abilities;
import dev.jonas.skarrn.beasts.Beasts;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.bus.api.SubscribeEvent;
import dev.jonas.skarrn.neo.fml.ModList;
import dev.jonas.skarrn.neo.neoforge.client.event.ClientPlayerNetworkEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.ClientTickEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.RegisterKeyMappingsEvent;
import dev.jonas.skarrn.neo.neoforge.common.NeoForge;
import dev.jonas.skarrn.neo.neoforge.event.entity.player.ItemTooltipEvent;
import dev.jonas.skarrn.neo.neoforge.network.PacketDistributor;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_746;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/** client side of the powers: the key mappings, moving them off clashing keys,
 *  the tooltips and sending casts to the server */
public final class PowerKeys {
    private PowerKeys() {}

    /** default keys; a different set when Iron's Spellbooks or Epic Fight is
     *  loaded. {@link #untangle} moves whatever still clashes */
    private static final boolean CROWDED = ModList.get().isLoaded("irons_spellbooks")
            || ModList.get().isLoaded("epicfight");
    /**
     * KEYS[i] is the default for POWERS[i], so the two orders must match.
     */
    private static final int[] KEYS = CROWDED
            ? new int[] {GLFW.GLFW_KEY_G, GLFW.GLFW_KEY_H, GLFW.GLFW_KEY_B, GLFW.GLFW_KEY_N, GLFW.GLFW_KEY_J}
            : new int[] {GLFW.GLFW_KEY_R, GLFW.GLFW_KEY_G, GLFW.GLFW_KEY_V, GLFW.GLFW_KEY_H, GLFW.GLFW_KEY_B};
    /** rebindable: primary, secondary, chest, head, legs */
    public static final class_304[] POWERS = {
            new class_304("key.bestiary.power.primary", class_3675.class_307.field_1668, KEYS[0], V11.keyCategory("key.categories.bestiary")),
            new class_304("key.bestiary.power.secondary", class_3675.class_307.field_1668, KEYS[1], V11.keyCategory("key.categories.bestiary")),
            new class_304("key.bestiary.power.chest", class_3675.class_307.field_1668, KEYS[2], V11.keyCategory("key.categories.bestiary")),
            new class_304("key.bestiary.power.head", class_3675.class_307.field_1668, KEYS[3], V11.keyCategory("key.categories.bestiary")),
            new class_304("key.bestiary.power.legs", class_3675.class_307.field_1668, KEYS[4], V11.keyCategory("key.categories.bestiary")),
    };

    private static boolean jumpWasDown;
    private static boolean airJumped;
    private static boolean sneakWasDown;

    /** whether the powers were already checked for key clashes this session */
    private static boolean untangled;

    /** keys to move a clashing power onto, tried in order */
    private static final int[] SPARE = {
            GLFW.GLFW_KEY_G, GLFW.GLFW_KEY_H, GLFW.GLFW_KEY_B, GLFW.GLFW_KEY_N, GLFW.GLFW_KEY_J, GLFW.GLFW_KEY_K,
            GLFW.GLFW_KEY_Y, GLFW.GLFW_KEY_U, GLFW.GLFW_KEY_Z, GLFW.GLFW_KEY_X, GLFW.GLFW_KEY_C, GLFW.GLFW_KEY_I};

    /** moves every power still on its default key off a key that another
     *  mapping also uses, onto the first free spare; each move is logged and
     *  announced in chat */
    private static void untangle(class_310 mc) {
        // set before the scan, so the scan runs once per session even when nothing moves.
        untangled = true;
        boolean moved = false;
        for (class_304 k : POWERS) {
            // a power the user has rebound is never moved; only one still on its default is
            // checked.
            if (!k.method_1427() || !taken(mc, k, KeyBindingHelper.getBoundKeyOf(k))) continue;
            for (int code : SPARE) {
                class_3675.class_306 spare = class_3675.class_307.field_1668.method_1447(code);
                // powers already moved hold their spare by now, so a later power never lands on
                // the same one.
                if (taken(mc, k, spare)) continue;
                // read before rebinding, while k still sits on the clashing key.
                String other = clash(mc, k, KeyBindingHelper.getBoundKeyOf(k));
                Beasts.LOG.info("Opus power key {} was also {}'s; it is {} now",
                        k.method_1431(), other, spare.method_1441());
                if (mc.field_1724 != null) {
                    mc.field_1724.method_7353(class_2561.method_43469(
                            "key.bestiary.power.moved",
                            class_2561.method_43471(k.method_1431()),
                            class_2561.method_43471(other),
                            spare.method_27445())
                            .method_27692(class_124.field_1080), false);
                }
                k.method_1422(spare);
                moved = true;
                // first free spare only; if every spare is taken, the power stays on its clashing
                // key.
                break;
            }
        }
        if (moved) {
            // rebuild the key lookup so the new keys act at once, and save the options so the move
            // persists.
            class_304.method_1426();
            mc.field_1690.method_1640();
        }
    }

    private static boolean taken(class_310 mc, class_304 mine, class_3675.class_306 key) {
        return clash(mc, mine, key) != null;
    }

    /** the other keybind we share a key with, if any */
    @Nullable
    private static String clash(class_310 mc, class_304 mine, class_3675.class_306 key) {
        for (class_304 other : mc.field_1690.field_1839) {
            // skipping mine keeps a mapping from clashing with itself.
            if (other == mine || !KeyBindingHelper.getBoundKeyOf(other).equals(key)) continue;
            return other.method_1431();
        }
        return null;
    }

    /** leaving the world forgets the cooldowns and charges the server sent */
    @SubscribeEvent
    public static void left(ClientPlayerNetworkEvent.LoggingOut event) {
        Abilities.CLIENT.clear();
        Abilities.CLIENT_CHARGE.clear();
    }

    /** registers the key mappings on the mod bus and this class's handlers
     *  on the game bus */
    public static void init(IEventBus modBus) {
        modBus.addListener(PowerKeys::keys);
        // picks up this class's static @SubscribeEvent methods; keys has no annotation and is
        // added on the mod bus instead.
        NeoForge.EVENT_BUS.register(PowerKeys.class);
    }

    public static void keys(RegisterKeyMappingsEvent event) {
        for (class_304 k : POWERS) event.register(k);
    }

    /** one line per power on the item: its key, name and cooldown; the
     *  descriptions while shift is held, otherwise a hint to hold it */
    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent event) {
        var mc = class_310.method_1551();
        boolean any = false, named = false;
        for (Abilities.Ability a : Abilities.of(event.getItemStack())) {
            any = true;
            // the sign is dropped, since a negative value only marks the item cooldown. 30 ticks
            // rounds to 2s; anything under 10 ticks rounds to 0 and shows no suffix.
            int s = Math.round(Math.abs(a.cooldown()) / 20f);
            event.getToolTip().add(class_2561.method_43469("ability.bestiary.tooltip",
                            PowerBar.key(mc, a.key()), class_2561.method_43471(a.name()))
                    .method_27694(style -> style.method_36139(a.colour()))
                    .method_10852(class_2561.method_43470(s > 0 ? "  " + s + "s" : "")
                            .method_27692(class_124.field_1063)));
            if (mc.method_74187()) {
                named = true;
                event.getToolTip().add(class_2561.method_43471(a.name() + ".desc")
                        .method_27695(class_124.field_1080, class_124.field_1056));
            }
        }
        // the hint only shows on items that have powers, when no descriptions were listed.
        if (any && !named) event.getToolTip().add(class_2561.method_43471(
                "ability.bestiary.hold").method_27692(class_124.field_1063));
    }

    /** whether the key bound for k is physically down right now */
    private static boolean held(Abilities.Key k) {
        class_310 mc = class_310.method_1551();
        class_304 mapping = switch (k) {
            case USE -> mc.field_1690.field_1904;          // rmb
            case JUMP -> mc.field_1690.field_1903;
            case SNEAK -> mc.field_1690.field_1832;
            // same ordinal rule as PowerBar.key: Key ordinals must match POWERS indices.
            default -> POWERS[k.ordinal()];
        };
        class_3675.class_306 key = KeyBindingHelper.getBoundKeyOf(mapping);
        var window = mc.method_22683();
        // mouse buttons are polled through GLFW; a negative key code means unbound and counts as
        // not held.
        return key.method_1442() == class_3675.class_307.field_1672
                ? GLFW.glfwGetMouseButton(window.method_4490(), key.method_1444()) == GLFW.GLFW_PRESS
                : key.method_1444() >= 0 && class_3675.method_15987(window, key.method_1444());
    }

    /** sends a cast for every press of a power key while no screen is open */
    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        class_310 mc = class_310.method_1551();
        class_746 me = mc.field_1724;
        if (me == null) return;
        if (!untangled) untangle(mc);
        for (int i = 0; i < POWERS.length; i++) {
            // each call takes one queued press; the loop drains them all, so presses made while a
            // screen is open are dropped, not cast later.
            while (POWERS[i].method_1436()) {
                // the cast carries the POWERS index, so the array order is part of what the server
                // receives.
                if (mc.field_1755 == null) PacketDistributor.sendToServer(new Abilities.Cast(i));
            }
        }
    }

}
