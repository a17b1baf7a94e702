// Stand-in for Minecraft's SharedConstants (intermediary class_155): the game version.
package net.minecraft;

public final class class_155 {
    private static final Version VERSION = new Version("1.21.11");

    /** The game version; only its name is read. */
    public record Version(String comp_4025) {
    }

    private class_155() {
    }

    public static Version method_16673() {
        return VERSION;
    }
}
