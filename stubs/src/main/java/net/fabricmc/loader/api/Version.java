// Stand-in for Fabric Loader's Version: a mod's version.
package net.fabricmc.loader.api;

public interface Version extends Comparable<Version> {
    String getFriendlyString();

    @Override
    default int compareTo(Version o) {
        return getFriendlyString().compareTo(o.getFriendlyString());
    }
}
