// Stand-in for Minecraft's HeldItemRenderer (intermediary class_759): first-person hand and item drawing, one hand after the other; nothing is drawn.
package net.minecraft;

public class class_759 {
    public void method_22976(float tickDelta, class_4587 matrices, class_11659 queue, class_746 player, int light) {
        for (class_1268 hand : class_1268.values()) {
            method_3228(player, tickDelta, player.method_36455(), hand, player.method_6055(tickDelta), player.method_5998(hand), 0.0F,
                    matrices, queue, light);
        }
    }

    private void method_3228(class_742 player, float tickDelta, float pitch, class_1268 hand, float swingProgress, class_1799 item,
            float equipProgress, class_4587 matrices, class_11659 queue, int light) {
    }
}
