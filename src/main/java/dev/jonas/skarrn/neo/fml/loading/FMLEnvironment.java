package dev.jonas.skarrn.neo.fml.loading;

import dev.jonas.skarrn.neo.api.distmarker.Dist;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;

/** The side and kind of the running game, read from Fabric Loader once, at class load. */
public final class FMLEnvironment {
    private FMLEnvironment() {}

    public static final Dist dist = FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT
            ? Dist.CLIENT : Dist.DEDICATED_SERVER;

    /** False in a development environment. */
    public static final boolean production = !FabricLoader.getInstance().isDevelopmentEnvironment();
}
