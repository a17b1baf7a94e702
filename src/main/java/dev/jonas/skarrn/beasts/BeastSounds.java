/*
 * Declares the mod's sound events as constants on one deferred register under the "bestiary"
 * namespace. Each constant is created while the class initialises, by calling sound() or music().
 * These helpers add a "beast." or "music." prefix and use the same prefixed string as both the
 * register key and the path of the sound's id. register(bus) then passes the filled register to an
 * event bus. The constants are read elsewhere wherever a sound is played.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredHolder;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;

import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7924;

/** All Bestiary sound events. */
public final class BeastSounds {

    /**
     * The private constructor stops instantiation. The class only holds static members.
     */
    private BeastSounds() {}

    /**
     * This field must stay above every holder constant. Static initialisers run in textual order,
     * so sound() and music() read SOUNDS when each constant is set, and they would hit null if it
     * were declared later.
     */
    public static final DeferredRegister<class_3414> SOUNDS =
        DeferredRegister.create(class_7924.field_41225, "bestiary");

    /**
     * Every constant from here to CROWN_LASH goes through sound(). For example, BOAR_AMBIENT is
     * registered under the key "beast.boar_ambient", and its id is built from "bestiary" and that
     * same string.
     */
    public static final DeferredHolder<class_3414, class_3414> BOAR_AMBIENT = sound("boar_ambient");
    public static final DeferredHolder<class_3414, class_3414> BOAR_HURT = sound("boar_hurt");
    public static final DeferredHolder<class_3414, class_3414> BOAR_DEATH = sound("boar_death");
    public static final DeferredHolder<class_3414, class_3414> ENT_CREAK = sound("ent_creak");
    public static final DeferredHolder<class_3414, class_3414> ENT_GROAN = sound("ent_groan");
    public static final DeferredHolder<class_3414, class_3414> MAW_ROAR = sound("maw_roar");
    public static final DeferredHolder<class_3414, class_3414> MAW_BURROW = sound("maw_burrow");
    public static final DeferredHolder<class_3414, class_3414> MAW_BREACH = sound("maw_breach");
    public static final DeferredHolder<class_3414, class_3414> MAW_SPIT = sound("maw_spit");
    public static final DeferredHolder<class_3414, class_3414> MAW_SLAM = sound("maw_slam");
    public static final DeferredHolder<class_3414, class_3414> MAW_THRASH = sound("maw_thrash");
    public static final DeferredHolder<class_3414, class_3414> MAW_SUCK = sound("maw_suck");
    /**
     * Constants are not kept grouped by creature, so the field order decides only registration
     * order, not any family. Renaming a string changes the key and id together.
     */
    public static final DeferredHolder<class_3414, class_3414> DRAKE_ROAR = sound("drake_roar");
    public static final DeferredHolder<class_3414, class_3414> DRAKE_FLAP = sound("drake_flap");
    public static final DeferredHolder<class_3414, class_3414> DRAKE_BREATH = sound("drake_breath");
    public static final DeferredHolder<class_3414, class_3414> DRAKE_BITE = sound("drake_bite");
    public static final DeferredHolder<class_3414, class_3414> ICE_CRACK = sound("ice_crack");
    public static final DeferredHolder<class_3414, class_3414> ICE_SPIKE = sound("ice_spike");
    public static final DeferredHolder<class_3414, class_3414> DRAKE_STING = sound("drake_sting");
    public static final DeferredHolder<class_3414, class_3414> DEEP_GROAN = sound("deep_groan");
    public static final DeferredHolder<class_3414, class_3414> DEEP_SLAM = sound("deep_slam");
    public static final DeferredHolder<class_3414, class_3414> DEEP_JET = sound("deep_jet");
    public static final DeferredHolder<class_3414, class_3414> DEEP_WHIRL = sound("deep_whirl");
    public static final DeferredHolder<class_3414, class_3414> DEEP_INK = sound("deep_ink");
    public static final DeferredHolder<class_3414, class_3414> EMBER_ROAR = sound("ember_roar");
    public static final DeferredHolder<class_3414, class_3414> EMBER_STEP = sound("ember_step");
    public static final DeferredHolder<class_3414, class_3414> EMBER_SLAM = sound("ember_slam");
    public static final DeferredHolder<class_3414, class_3414> EMBER_FLAME = sound("ember_flame");
    public static final DeferredHolder<class_3414, class_3414> EMBER_RUPTURE = sound("ember_rupture");
    public static final DeferredHolder<class_3414, class_3414> EMBER_SMOKE = sound("ember_smoke");
    public static final DeferredHolder<class_3414, class_3414> EMBER_ROCKS = sound("ember_rocks");
    public static final DeferredHolder<class_3414, class_3414> DEEP_SPIT = sound("deep_spit");
    public static final DeferredHolder<class_3414, class_3414> INK_SPLAT = sound("ink_splat");
    public static final DeferredHolder<class_3414, class_3414> DEEP_ARM = sound("deep_arm");
    public static final DeferredHolder<class_3414, class_3414> DEEP_GEYSER = sound("deep_geyser");
    public static final DeferredHolder<class_3414, class_3414> DEEP_WAVE = sound("deep_wave");
    public static final DeferredHolder<class_3414, class_3414> DRAKE_SHATTER = sound("drake_shatter");
    public static final DeferredHolder<class_3414, class_3414> DRAKE_STREAM = sound("drake_stream");
    public static final DeferredHolder<class_3414, class_3414> DRAKE_REFORM = sound("drake_reform");
    public static final DeferredHolder<class_3414, class_3414> DRAKE_INHALE = sound("drake_inhale");
    public static final DeferredHolder<class_3414, class_3414> DEEP_INHALE = sound("deep_inhale");
    public static final DeferredHolder<class_3414, class_3414> BEAST_FALL = sound("beast_fall");
    /**
     * The crown entries follow the same pattern; CROWN_DEATH, for example, becomes
     * "beast.crown_death".
     */
    public static final DeferredHolder<class_3414, class_3414> CROWN_SNAP = sound("crown_snap");
    public static final DeferredHolder<class_3414, class_3414> CROWN_RUSTLE = sound("crown_rustle");
    public static final DeferredHolder<class_3414, class_3414> CROWN_CREAK = sound("crown_creak");
    public static final DeferredHolder<class_3414, class_3414> CROWN_SPIT = sound("crown_spit");
    public static final DeferredHolder<class_3414, class_3414> CROWN_SPORES = sound("crown_spores");
    public static final DeferredHolder<class_3414, class_3414> CROWN_ROAR = sound("crown_roar");
    public static final DeferredHolder<class_3414, class_3414> CROWN_HURT = sound("crown_hurt");
    public static final DeferredHolder<class_3414, class_3414> CROWN_DEATH = sound("crown_death");
    public static final DeferredHolder<class_3414, class_3414> CROWN_LASH = sound("crown_lash");
    /**
     * The music constants use music() instead. MUSIC_SAND_MAW, for example, registers
     * "music.sand_maw".
     */
    public static final DeferredHolder<class_3414, class_3414> MUSIC_SAND_MAW =
        music("sand_maw");
    public static final DeferredHolder<class_3414, class_3414> MUSIC_ICE_COLOSSUS =
        music("ice_colossus");
    public static final DeferredHolder<class_3414, class_3414> MUSIC_EMBER_HEART =
        music("ember_heart");
    public static final DeferredHolder<class_3414, class_3414> MUSIC_DEEP_MOTHER =
        music("deep_mother");
    public static final DeferredHolder<class_3414, class_3414> MUSIC_TRAP_CROWN =
        music("trap_crown");
    /**
     * The disc constants also use music(), so they share the "music." prefix. DISC_SAND_MAW
     * becomes "music.disc_sand_maw", which is separate from MUSIC_SAND_MAW's "music.sand_maw".
     */
    public static final DeferredHolder<class_3414, class_3414> DISC_SAND_MAW =
        music("disc_sand_maw");
    public static final DeferredHolder<class_3414, class_3414> DISC_ICE_COLOSSUS =
        music("disc_ice_colossus");
    public static final DeferredHolder<class_3414, class_3414> DISC_EMBER_HEART =
        music("disc_ember_heart");
    public static final DeferredHolder<class_3414, class_3414> DISC_DEEP_MOTHER =
        music("disc_deep_mother");
    public static final DeferredHolder<class_3414, class_3414> DISC_TRAP_CROWN =
        music("disc_trap_crown");
    /** Registers a sound under the 'music.' prefix. */
    private static DeferredHolder<class_3414, class_3414> music(final String name) {
        // The sound event is built inside a supplier, so it is only created when the register
        // invokes it. The key and the id path are both "music." plus name, which keeps them
        // identical.
        return SOUNDS.register("music." + name, () ->
            class_3414.method_47908(class_2960.method_60655("bestiary", "music." + name)));
    }

    /**
     * This is the counterpart of music() with the "beast." prefix. For example, "ice_spike"
     * becomes key and id path "beast.ice_spike".
     */
    private static DeferredHolder<class_3414, class_3414> sound(final String name) {
        return SOUNDS.register("beast." + name, () ->
            class_3414.method_47908(class_2960.method_60655("bestiary", "beast." + name)));
    }

    /**
     * This method is package-private, so only code in this package can call it. Calling it
     * triggers class initialisation first, which runs every sound() and music() call before
     * SOUNDS.register(bus) executes, so all entries are already in the register.
     */
    static void register(final IEventBus bus) {
        SOUNDS.register(bus);
    }
}
