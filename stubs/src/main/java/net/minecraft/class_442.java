// Stand-in for Minecraft's TitleScreen (intermediary class_442): the main menu.
package net.minecraft;

public class class_442 extends class_437 {
    public class_442() {
        super(class_2561.method_43471("narrator.screen.title"));
    }

    @Override
    protected void method_25426() {
        // Singleplayer does nothing here; the game opens world selection.
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.singleplayer"), b -> {})
                .method_46434(field_22789 / 2 - 100, field_22790 / 4 + 48, 200, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.quit"), b -> field_22787.method_1592())
                .method_46434(field_22789 / 2 - 100, field_22790 / 4 + 72, 200, 20).method_46431());
    }
}
