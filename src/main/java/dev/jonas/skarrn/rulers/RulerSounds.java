/*
 * Declares fifteen sound events for the rulers under the skarrn namespace, each registered through
 * one deferred register whose holders are filled in when the registry is built. Every event uses
 * the same ruler-prefixed id as both its registry name and its sound location, so the two cannot
 * drift apart.
 */
package dev.jonas.skarrn.rulers;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Sound events for the rulers. Only names are registered here — the engine
 * binds the sample files via {@code sounds.json}.
 */
public final class RulerSounds {
    private RulerSounds() {}

    /**
     * Declared before the holders because static initialisers run top to bottom; package-private,
     * so hooking it to an event bus is left to code in this package.
     */
    static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "skarrn");

    public static final DeferredHolder<SoundEvent, SoundEvent> FIRE_BREATH = sound("fire_breath");
    public static final DeferredHolder<SoundEvent, SoundEvent> FIRE_BURST = sound("fire_burst");
    public static final DeferredHolder<SoundEvent, SoundEvent> HOOVES = sound("hooves");
    public static final DeferredHolder<SoundEvent, SoundEvent> RIFT = sound("rift");
    public static final DeferredHolder<SoundEvent, SoundEvent> ROCK_IMPACT = sound("rock_impact");
    public static final DeferredHolder<SoundEvent, SoundEvent> ROCK_RIP = sound("rock_rip");
    public static final DeferredHolder<SoundEvent, SoundEvent> SHIELD_BASH = sound("shield_bash");
    public static final DeferredHolder<SoundEvent, SoundEvent> SMOKE_STEP = sound("smoke_step");
    public static final DeferredHolder<SoundEvent, SoundEvent> SPIRIT_CALL = sound("spirit_call");
    public static final DeferredHolder<SoundEvent, SoundEvent> SWING_HEAVY = sound("swing_heavy");
    public static final DeferredHolder<SoundEvent, SoundEvent> SWING_LIGHT = sound("swing_light");
    public static final DeferredHolder<SoundEvent, SoundEvent> VINE_LASH = sound("vine_lash");
    public static final DeferredHolder<SoundEvent, SoundEvent> VOID_BURST = sound("void_burst");
    public static final DeferredHolder<SoundEvent, SoundEvent> VOID_PULL = sound("void_pull");
    public static final DeferredHolder<SoundEvent, SoundEvent> WHIRL = sound("whirl");

    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name) {
        // For example WHIRL gets the id ruler.whirl, registered as skarrn:ruler.whirl.
        String id = "ruler." + name;
        // A variable-range event has no fixed attenuation distance; its audible range grows with
        // the volume it is played at.
        return SOUNDS.register(id,
                () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("skarrn", id)));
    }
}
