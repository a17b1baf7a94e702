// Stand-in for Minecraft's ServerChunkLoadingManager (intermediary class_3898): nothing to send here.
package net.minecraft;

import java.util.List;

public class class_3898 {
    public void method_49421(List<class_2818> chunks) {
    }
}
