package dev.jonas.skarrn.neo.neoforge.client.gui;

import net.minecraft.class_2960;

/**
 * Ids of vanilla screen layers, so callers do not have to spell the
 * identifiers out themselves.
 */
public final class VanillaGuiLayers {
    /**
     * Holds constants only; the private constructor stops instances from being made.
     */
    private VanillaGuiLayers() {}

    /** The crosshair drawn over the world. */
    public static final class_2960 CROSSHAIR = class_2960.method_60656("crosshair");

    /** The camera overlays. */
    public static final class_2960 CAMERA_OVERLAYS = class_2960.method_60656("camera_overlays");

    /** The hotbar. */
    public static final class_2960 HOTBAR = class_2960.method_60656("hotbar");
}
