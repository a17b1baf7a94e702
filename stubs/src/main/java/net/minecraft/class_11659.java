// Stand-in for Minecraft's OrderedRenderCommandQueue (intermediary class_11659): where renderers submit their draws; the stand-ins draw nothing.
package net.minecraft;

public interface class_11659 {
    /** A custom draw: writes vertices for one render layer under a pose. */
    @FunctionalInterface
    interface class_11660 {
        void render(class_4587.class_4665 pose, class_4588 vertices);
    }

    void method_73483(class_4587 matrices, class_1921 layer, class_11660 custom);
}
