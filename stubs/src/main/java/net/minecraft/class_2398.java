// Stand-in for Minecraft's ParticleTypes (intermediary class_2398): the vanilla particle types the mod reads.
// Ids the stand-in could not name are given as particle_<number>.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public final class class_2398 {
    public static final class_2400 field_11201 = simple("heart");
    public static final class_2400 field_11202 = simple("splash");
    public static final class_2400 field_11203 = simple("poof");
    public static final class_2400 field_11204 = simple("cloud");
    public static final class_2400 field_11205 = simple("crit");
    public static final class_2400 field_11207 = simple("end_rod");
    public static final class_2400 field_11223 = simple("dripping_lava");
    public static final class_2400 field_11230 = simple("item_snowball");
    public static final class_2400 field_11233 = simple("squid_ink");
    public static final class_2400 field_11234 = simple("fishing");
    public static final class_2400 field_11236 = simple("explosion");
    public static final class_2400 field_11237 = simple("large_smoke");
    public static final class_2400 field_11238 = simple("bubble_pop");
    public static final class_2400 field_11239 = simple("lava");
    public static final class_2400 field_11240 = simple("flame");
    public static final class_2400 field_11241 = simple("bubble_column_up");
    public static final class_2400 field_11242 = simple("rain");
    public static final class_2400 field_11246 = simple("item_slime");
    public static final class_2400 field_11247 = simple("bubble");
    public static final class_2400 field_11251 = simple("smoke");
    public static final class_2400 field_17430 = simple("campfire_cosy_smoke");
    public static final class_2400 field_18306 = simple("landing_lava");
    public static final class_2400 field_22246 = simple("soul_fire_flame");
    public static final class_2400 field_22247 = simple("soul");
    public static final class_2400 field_23114 = simple("reverse_portal");
    public static final class_2400 field_23956 = simple("particle_23956");
    public static final class_2400 field_27783 = simple("particle_27783");
    public static final class_2400 field_28013 = simple("small_flame");
    public static final class_2400 field_28479 = simple("glow");
    public static final class_2400 field_28802 = simple("particle_28802");
    public static final class_2400 field_28803 = simple("particle_28803");
    public static final class_2400 field_29643 = simple("particle_29643");
    public static final class_2400 field_29644 = simple("electric_spark");
    public static final class_2400 field_46911 = simple("particle_46911");
    public static final class_2400 field_49139 = simple("particle_49139");
    public static final class_2396<class_2388> field_11217 = complex("block");
    public static final class_2396<class_2388> field_11206 = complex("falling_dust");
    public static final class_2396<class_2392> field_11218 = complex("item");
    public static final class_2396<class_2390> field_11212 = complex("dust");
    /**
     * Package-private in this stub; Minecraft declares this particle type field public.
     */
    static final class_2396<class_5745> VIBRATION = complex("vibration");

    private class_2398() {
    }

    private static class_2400 simple(String id) {
        return class_2378.method_10226(class_7923.field_41180, id, new class_2400(false));
    }

    /** A type with parameters; its codecs are not needed by the stand-in. */
    private static <T extends class_2394> class_2396<T> complex(String id) {
        // Both the map codec and the packet codec of these types are null in this stub, unlike
        // Minecraft, where each returns a working codec for the type's parameters.
        return class_2378.method_10226(class_7923.field_41180, id, new class_2396<T>(false) {
            @Override
            public MapCodec<T> method_29138() {
                return null;
            }

            @Override
            public class_9139<? super class_9129, T> method_56179() {
                return null;
            }
        });
    }
}
