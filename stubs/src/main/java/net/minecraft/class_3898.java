// Stand-in for Minecraft's ServerChunkLoadingManager (intermediary class_3898): the chunks whose biomes
// are resent wait here until the host hands them to the client world.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3898 {
    public final List<class_2818> resent = new ArrayList<>();

    public void method_49421(List<class_2818> chunks) {
        resent.addAll(chunks);
    }
}
