// Stand-in for Minecraft's ItemUsage (intermediary class_5328): helpers for using items.
package net.minecraft;

public final class class_5328 {
    private class_5328() {
    }

    /** Starts using the held item (eating, drinking) and reports the use as consumed. */
    public static class_1269 method_29282(class_1937 world, class_1657 player, class_1268 hand) {
        player.method_6019(hand);
        return class_1269.field_21466;
    }
}
