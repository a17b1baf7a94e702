// Stand-in for Minecraft's ServerPlayNetworkHandler (intermediary class_3244): packets sent to a player are kept in a list.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3244 {
    public final class_3222 field_14140;
    /** What was sent, oldest first, for a host to read or print. */
    public final List<class_2596<?>> sent = new ArrayList<>();
    /** The boss bars sent to this player and not yet removed, in the order they came: the client's HUD shows these. */
    public final java.util.Set<class_1259> bossBars = new java.util.LinkedHashSet<>();

    public class_3244(class_3222 player) { this.field_14140 = player; }

    public void method_14364(class_2596<?> packet) { sent.add(packet); }

    public class_3222 method_32311() { return field_14140; }
}
