package dev.jonas.skarrn.compat;

import dev.jonas.skarrn.beasts.Beast;
import dev.jonas.skarrn.beasts.EmberHeart;
import dev.jonas.skarrn.beasts.IceColossus;
import dev.jonas.skarrn.beasts.SandMaw;
import dev.jonas.skarrn.entity.SkarrnEntity;
import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.fml.ModList;
import dev.jonas.skarrn.neo.neoforge.common.NeoForge;
import dev.jonas.skarrn.neo.neoforge.event.AddPackFindersEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.living.LivingIncomingDamageEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.living.MobEffectEvent;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3288;
import net.minecraft.class_5321;
import net.minecraft.class_5352;
import net.minecraft.class_7924;
import net.minecraft.class_8110;

/**
 * IceAndFire compat: registers the bundled Bestiary data pack and the rules between the dragons' breath and the
 * great beasts. Everything here is skipped when IceAndFire is absent.
 */
public final class IceAndFire {
    /**
     * Never instantiated; only the static members are used.
     */
    private IceAndFire() {}

    /** True when IceAndFire is present — gate the whole compat layer behind it. */
    public static final boolean LOADED = ModList.get().isLoaded("iceandfire");

    // The damage types IceAndFire's dragon breath inflicts, matched by key rather than by class.
    private static final class_5321<class_8110> FIRE = breath("dragon_fire");
    private static final class_5321<class_8110> ICE = breath("dragon_ice");
    private static final class_5321<class_8110> LIGHTNING = breath("dragon_lightning");

    /**
     * Compared by id against the effect being applied, so no IceAndFire effect class is
     * referenced.
     */
    private static final class_2960 FROZEN = class_2960.method_60655("iceandfire", "frozen");

    /**
     * Only builds a key in the damage-type registry under the iceandfire namespace. Nothing is
     * looked up, so these constants load even when IceAndFire is absent.
     */
    private static class_5321<class_8110> breath(String id) {
        return class_5321.method_29179(class_7924.field_42534, class_2960.method_60655("iceandfire", id));
    }

    /** Wires the pack source, the breath rules and the frost immunity; does nothing when IceAndFire is absent. */
    public static void register(IEventBus modBus) {
        // Without this guard the Bestiary pack would be offered even with IceAndFire missing.
        if (!LOADED) {
            return;
        }
        // The Bestiary tie-in as a built-in data pack source.
        modBus.addListener((AddPackFindersEvent e) -> e.addPackFinders(
                class_2960.method_60655("bestiary", "compat/iceandfire"),
                class_3264.field_14190, class_2561.method_43470("Vaskars Bestiary: Ice and Fire"),
                class_5352.field_40048, true, class_3288.class_3289.field_14280));

        NeoForge.EVENT_BUS.addListener((LivingIncomingDamageEvent e) -> {
            class_1282 src = e.getSource();
            // Each entity kind takes only the first case it matches. Anything else falls to
            // default with its damage untouched.
            switch (e.getEntity()) {
                // A fire dragon: fire never touches it, ice hits it all the harder.
                case EmberHeart h -> {
                    if (src.method_49708(FIRE)) {
                        // Canceling drops the whole hit, not just its amount.
                        e.setCanceled(true);
                    } else if (src.method_49708(ICE)) {
                        // For example, 10 ice breath damage becomes 15. Since this is an else
                        // branch, a source carrying both keys is only ever canceled.
                        e.setAmount(e.getAmount() * 1.5f);
                    }
                }
                // An ice dragon: ice never touches it, fire hurts it all the harder.
                case IceColossus c -> {
                    if (src.method_49708(ICE)) {
                        e.setCanceled(true);
                    } else if (src.method_49708(FIRE)) {
                        e.setAmount(e.getAmount() * 1.5f);
                    }
                }
                // Skarrn shrugs off lightning breath.
                case SkarrnEntity s -> {
                    if (src.method_49708(LIGHTNING)) {
                        e.setCanceled(true);
                    }
                }
                default -> {}
            }
        });

        // The great beasts do not take IceAndFire's frozen effect.
        NeoForge.EVENT_BUS.addListener((MobEffectEvent.Applicable e) -> {
            // Refused before the effect is added, so it never starts, rather than being removed
            // afterwards.
            if (great(e.getEntity()) && e.getEffectInstance().method_5579().method_40226(FROZEN)) {
                e.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
            }
        });
    }

    /** The great beasts: every {@link Beast}, the sand maw and Skarrn. */
    private static boolean great(class_1309 e) {
        // The same set the frozen rule above checks.
        return e instanceof Beast
                || e instanceof SandMaw
                || e instanceof SkarrnEntity;
    }
}
