// Stand-in for Minecraft's MinecraftClient (intermediary class_310): the client singleton; player, world, options, current screen, sounds, music, window.
package net.minecraft;

import java.io.File;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import org.lwjgl.glfw.GLFW;

public class class_310 extends class_4093<Runnable> {
    private static class_310 field_1700;
    public final File field_1697;
    public final class_315 field_1690;
    public final class_327 field_1772 = new class_327();
    public final class_757 field_1773;
    public final class_309 field_1774;
    public final class_702 field_1713 = new class_702();
    public class_437 field_1755;
    public class_746 field_1724;
    public class_638 field_1687;
    private class_1297 field_1719;
    private final class_1041 field_1704 = new class_1041();
    private final class_3300 field_1669;
    private final class_1144 field_1727 = new class_1144();
    private final class_1142 field_1708;
    private final class_1060 field_1764 = new class_1060();
    private final class_4599 field_20909 = new class_4599();
    private final class_276 field_1689 = new class_276();
    private final class_918 field_1742 = new class_918();
    private final class_5599 field_27733 = new class_5599();
    private final class_898 field_1731 = new class_898(field_1742, new class_776(), new class_759(), field_1772, field_27733);
    private final class_10442 field_55340 = new class_10442();
    private final class_11701 field_61645 = new class_11701();
    private final class_9779 field_52750 = class_9779.field_51955;
    private class_5195 menuMusic;
    private class_5195 gameMusic;

    public class_310(File runDirectory, class_3300 resourceManager) {
        field_1700 = this;
        this.field_1697 = runDirectory;
        this.field_1669 = resourceManager;
        this.field_1690 = new class_315(this, new File(runDirectory, "options.txt"));
        this.field_1773 = new class_757(this);
        this.field_1774 = new class_309(this);
        this.field_1708 = new class_1142(this);
    }

    public static class_310 method_1551() {
        return field_1700;
    }

    /** One client tick: the open screen, the world's entities and particles, the music and the sounds. */
    public void method_1574() {
        if (field_1755 != null) field_1755.method_25393();
        if (field_1687 != null && !method_1493()) {
            field_1687.method_18116();
            field_1713.method_3057();
        }
        field_1708.method_18669();
        field_1727.tick(method_1493());
    }

    public void method_1481(class_638 world) {
        field_1687 = world;
        field_1713.method_3045(world);
    }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) {
            ScreenEvents.remove(field_1755).invoker().onRemove(field_1755);
            field_1755.method_25432();
        }
        // Minecraft also opens the death screen when null is set while the player is dead; here
        // only a missing world turns null into a new class_442.
        if (screen == null && field_1687 == null) screen = new class_442();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, field_1704.method_4486(), field_1704.method_4502());
    }

    /**
     * Minecraft pauses only a singleplayer game and sets the flag once per tick; this reads the
     * open screen on every call.
     */
    public boolean method_1493() {
        return field_1755 != null && field_1755.method_25421();
    }

    /** Set once the game was asked to close; the host's console ends there. */
    public boolean stopRequested;

    public void method_1592() {
        stopRequested = true;
    }

    public boolean method_74187() {
        return field_1704.heldKeys.contains(GLFW.GLFW_KEY_LEFT_SHIFT) || field_1704.heldKeys.contains(GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    public void method_1511() {
    }

    /**
     * Only whether a world is loaded picks the music here, while Minecraft's choice also weighs
     * the open screen and the player's surroundings.
     */
    public class_5195 method_1544() {
        if (field_1687 == null) {
            if (menuMusic == null) menuMusic = music("music.menu");
            return menuMusic;
        }
        if (gameMusic == null) gameMusic = music("music.game");
        return gameMusic;
    }

    private static class_5195 music(String id) {
        return new class_5195(class_6880.method_40223(class_3414.method_47908(class_2960.method_60656(id))), 20, 600, false);
    }

    public class_1297 method_1560() {
        return field_1719;
    }

    public void method_1504(class_1297 entity) {
        field_1719 = entity;
    }

    public class_1041 method_22683() {
        return field_1704;
    }

    public class_3300 method_1478() {
        return field_1669;
    }

    public class_1144 method_1483() {
        return field_1727;
    }

    public class_1142 method_1538() {
        return field_1708;
    }

    public class_1060 method_1531() {
        return field_1764;
    }

    public class_4599 method_22940() {
        return field_20909;
    }

    public class_276 method_1522() {
        return field_1689;
    }

    public class_918 method_1480() {
        return field_1742;
    }

    public class_898 method_1561() {
        return field_1731;
    }

    public class_5599 method_31974() {
        return field_27733;
    }

    public class_10442 method_65386() {
        return field_55340;
    }

    public class_11701 method_72703() {
        return field_61645;
    }

    public class_9779 method_61966() {
        return field_52750;
    }

    public int method_47599() {
        return 0;
    }
}
