/*
 * Renders item displays for powers by passing each generic entity-renderer hook straight on to the
 * matching item display renderer method. The (Object) casts let the generic state and entity types
 * be narrowed to the display types; an object of another type would throw ClassCastException.
 */
package dev.jonas.skarrn.ability.client;

import net.minecraft.class_10011;
import net.minecraft.class_10017;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_5617;
import net.minecraft.class_8113;
import net.minecraft.class_8138;

/** item display renderer for powers; the entity renderer hooks are passed on
 *  to the display renderer's own */
public final class PowerItemRenderer extends class_8138.class_8140 {
    public PowerItemRenderer(class_5617.class_5618 ctx) {
        super(ctx);
    }

    /**
     * Supplies the render state object that the superclass creates for item displays.
     */
    public class_10017 method_55269() {
        return super.method_49923();
    }

    protected float method_55831(class_10017 state) {
        return super.method_65245((class_10011) (Object) state);
    }

    /**
     * Both light hooks forward to the display renderer's own light methods for the same position.
     */
    protected int method_24087(class_1297 entity, class_2338 pos) {
        return super.method_63530((class_8113) (Object) entity, pos);
    }

    protected int method_27950(class_1297 entity, class_2338 pos) {
        return super.method_63529((class_8113) (Object) entity, pos);
    }
}
