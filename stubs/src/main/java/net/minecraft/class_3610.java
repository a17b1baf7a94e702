// Stand-in for Minecraft's FluidState (intermediary class_3610).
package net.minecraft;

import java.util.Map;

/**
 * Fluid state that knows only its fluid; a tag check recognises just the water and lava tags, and
 * any other fluid gives air.
 */
public final class class_3610 extends class_2688<class_3611, class_3610> {
    public class_3610(class_3611 fluid, Map<class_2769<?>, Comparable<?>> values) {
        super(fluid, values);
    }

    public class_3611 method_15772() {
        return field_24739;
    }

    public boolean method_15769() {
        return field_24739 == class_3612.field_15906;
    }

    public boolean method_15771() {
        return !method_15769();
    }

    public boolean method_39360(class_3611 fluid) {
        return field_24739 == fluid;
    }

    public boolean method_15767(class_6862<class_3611> tag) {
        return tag == class_3486.field_15517 ? field_24739 == class_3612.field_15910
                : tag == class_3486.field_15518 && field_24739 == class_3612.field_15908;
    }

    public class_2680 method_15759() {
        return field_24739 == class_3612.field_15910 ? class_2246.field_10382.method_9564()
                : field_24739 == class_3612.field_15908 ? class_2246.field_10164.method_9564() : class_2246.field_10124.method_9564();
    }
}
