// Stand-in for Minecraft's ServerPlayerInteractionManager (intermediary class_3225): the player's game mode.
package net.minecraft;

public class class_3225 {
    protected final class_3222 field_14008;
    private class_1934 gameMode = class_1934.field_9215;

    public class_3225(class_3222 player) { this.field_14008 = player; }

    public class_1934 method_14257() { return gameMode; }

    public boolean method_30118(class_1934 mode) {
        if (mode == gameMode) return false;
        // Changing mode here sends no update to the player or the player list, unlike the game.
        gameMode = mode;
        class_1656 a = field_14008.method_31549();
        a.field_7477 = mode == class_1934.field_9220;
        a.field_7480 = a.field_7478 = mode == class_1934.field_9220 || mode == class_1934.field_9219;
        a.field_7476 = mode == class_1934.field_9215 || mode == class_1934.field_9220;
        return true;
    }
}
