// Stand-in for Fabric API's ResourcePackActivationType: whether a mod's built-in pack starts enabled.
package net.fabricmc.fabric.api.resource;

public enum ResourcePackActivationType {
    NORMAL,
    DEFAULT_ENABLED,
    ALWAYS_ENABLED
}
