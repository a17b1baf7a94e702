/*
 * Declares the folk creature sound events through one deferred register in the "bestiary"
 * namespace. Each public constant is produced by s, which prefixes the short name with "folk." and
 * queues a supplier that builds the sound event from the matching id. Nothing is created while the
 * class loads: the suppliers run only after register has attached the deferred register to an
 * event bus and that bus fires registration. The holders are the handles other code calls get()
 * on, as Kobold does for its ambient, hurt, death, giggle and knock sounds.
 */
package dev.jonas.skarrn.folk;

import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredHolder;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;

import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7924;

/**
 * Folk creature sound events, each registered as {@code bestiary:folk.<name>}.
 */
public final class FolkSounds {
    private FolkSounds() {}

    /**
     * Must stay above every holder constant: static fields initialise in textual order, and each s
     * call uses SOUNDS, so moving this below them would leave it null during class initialisation.
     */
    static final DeferredRegister<class_3414> SOUNDS =
            DeferredRegister.create(class_7924.field_41225, "bestiary");

    /**
     * Each name passed to s must be unique within this class, because the full id is the registry
     * key; "troll_ambient" becomes bestiary:folk.troll_ambient.
     */
    public static final DeferredHolder<class_3414, class_3414> TROLL_AMBIENT = s("troll_ambient");
    public static final DeferredHolder<class_3414, class_3414> TROLL_ROAR = s("troll_roar");
    public static final DeferredHolder<class_3414, class_3414> TROLL_HURT = s("troll_hurt");
    public static final DeferredHolder<class_3414, class_3414> TROLL_DEATH = s("troll_death");
    public static final DeferredHolder<class_3414, class_3414> TROLL_STEP = s("troll_step");
    public static final DeferredHolder<class_3414, class_3414> TROLL_SLAM = s("troll_slam");
    public static final DeferredHolder<class_3414, class_3414> TROLL_SCRAPE = s("troll_scrape");

    public static final DeferredHolder<class_3414, class_3414> KOBOLD_AMBIENT = s("kobold_ambient");
    public static final DeferredHolder<class_3414, class_3414> KOBOLD_GIGGLE = s("kobold_giggle");
    public static final DeferredHolder<class_3414, class_3414> KOBOLD_HURT = s("kobold_hurt");
    public static final DeferredHolder<class_3414, class_3414> KOBOLD_DEATH = s("kobold_death");
    public static final DeferredHolder<class_3414, class_3414> KOBOLD_KNOCK = s("kobold_knock");

    public static final DeferredHolder<class_3414, class_3414> FLUTTER_AMBIENT = s("flutter_ambient");
    public static final DeferredHolder<class_3414, class_3414> FLUTTER_SCREECH = s("flutter_screech");
    public static final DeferredHolder<class_3414, class_3414> FLUTTER_BITE = s("flutter_bite");
    public static final DeferredHolder<class_3414, class_3414> FLUTTER_HURT = s("flutter_hurt");
    public static final DeferredHolder<class_3414, class_3414> FLUTTER_DEATH = s("flutter_death");
    public static final DeferredHolder<class_3414, class_3414> FLUTTER_WINGS = s("flutter_wings");

    public static final DeferredHolder<class_3414, class_3414> WISP_HUM = s("wisp_hum");
    public static final DeferredHolder<class_3414, class_3414> WISP_OUT = s("wisp_out");

    public static final DeferredHolder<class_3414, class_3414> NIX_SONG = s("nix_song");
    public static final DeferredHolder<class_3414, class_3414> NIX_GRAB = s("nix_grab");
    public static final DeferredHolder<class_3414, class_3414> NIX_HURT = s("nix_hurt");
    public static final DeferredHolder<class_3414, class_3414> NIX_DEATH = s("nix_death");

    public static final DeferredHolder<class_3414, class_3414> OWL_CALL = s("owl_call");
    public static final DeferredHolder<class_3414, class_3414> OWL_HISS = s("owl_hiss");
    public static final DeferredHolder<class_3414, class_3414> OWL_CLACK = s("owl_clack");
    public static final DeferredHolder<class_3414, class_3414> OWL_STRIKE = s("owl_strike");
    public static final DeferredHolder<class_3414, class_3414> OWL_FLAP = s("owl_flap");
    public static final DeferredHolder<class_3414, class_3414> OWL_HURT = s("owl_hurt");
    public static final DeferredHolder<class_3414, class_3414> OWL_DEATH = s("owl_death");
    public static final DeferredHolder<class_3414, class_3414> OWLET_BEG = s("owlet_beg");

    /**
     * Builds the id once and uses it both as the registry entry name and as the sound event's own
     * location, so the two always match. For "nix_song" both are bestiary:folk.nix_song. The
     * lambda defers construction until the register runs it.
     */
    private static DeferredHolder<class_3414, class_3414> s(String name) {
        String id = "folk." + name;
        return SOUNDS.register(id,
                () -> class_3414.method_47908(class_2960.method_60655("bestiary", id)));
    }

    /**
     * Call once with the event bus during setup; the holders above can only return values after
     * this register has been attached and registration has run.
     */
    public static void register(IEventBus bus) {
        SOUNDS.register(bus);
    }
}
