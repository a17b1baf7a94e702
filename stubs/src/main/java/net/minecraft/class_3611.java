// Stand-in for Minecraft's Fluid (intermediary class_3611): a fluid kind with its state.
package net.minecraft;

import java.util.Map;

public class class_3611 {
    private final class_3610 defaultState;

    public class_3611() {
        this.defaultState = new class_3610(this, Map.of());
    }

    public class_3610 method_15785() {
        return defaultState;
    }
}
