// Stand-in for Minecraft's Model (intermediary class_3879): a root part posed from a render state, and the layer it draws with.
package net.minecraft;

import java.util.function.Function;

public abstract class class_3879<S> {
    protected final class_630 field_52902;
    protected final Function<class_2960, class_1921> field_21343;

    public class_3879(class_630 root, Function<class_2960, class_1921> layerFactory) {
        this.field_52902 = root;
        this.field_21343 = layerFactory;
    }

    public final class_630 method_63512() {
        return field_52902;
    }
}
