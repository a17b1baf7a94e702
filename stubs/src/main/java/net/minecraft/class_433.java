// Stand-in for Minecraft's GameMenuScreen (intermediary class_433): the pause menu, with or without its buttons.
package net.minecraft;

public class class_433 extends class_437 {
    private final boolean showMenu;

    public class_433(boolean showMenu) {
        super(class_2561.method_43471(showMenu ? "menu.game" : "menu.paused"));
        this.showMenu = showMenu;
    }

    public boolean method_53558() {
        return showMenu;
    }

    @Override
    protected void method_25426() {
        // Adds only two buttons, where Minecraft's pause menu has several more.
        if (!showMenu) return;
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.returnToGame"), b -> field_22787.method_1507(null))
                .method_46434(field_22789 / 2 - 102, field_22790 / 4 + 8, 204, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.options"), b -> field_22787.method_1507(new class_429(this, field_22787.field_1690)))
                .method_46434(field_22789 / 2 - 102, field_22790 / 4 + 32, 204, 20).method_46431());
    }
}
