// Stand-in for Minecraft's VideoOptionsScreen (intermediary class_446): the video settings screen.
package net.minecraft;

public class class_446 extends class_4667 {
    public class_446(class_437 parent, class_310 client, class_315 options) {
        super(parent, options, class_2561.method_43471("options.videoTitle"));
    }

    @Override
    protected void method_25426() {
        // Only Done here; the game lists video settings.
        method_37063(class_4185.method_46430(class_5244.field_24334, b -> method_25419())
                .method_46434(field_22789 / 2 - 100, field_22790 - 27, 200, 20).method_46431());
    }
}
