// Stand-in for Fabric Loader's EnvType: which side (physical client or dedicated server) is running.
package net.fabricmc.api;

public enum EnvType {
    CLIENT,
    SERVER
}
