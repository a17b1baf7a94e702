// Stand-in for Minecraft's OptionsScreen (intermediary class_429): the options menu, reached from the pause menu; only its
// video settings button and Done.
package net.minecraft;

public class class_429 extends class_437 {
    private final class_437 parent;
    private final class_315 options;

    public class_429(class_437 parent, class_315 options) {
        super(class_2561.method_43471("options.title"));
        this.parent = parent;
        this.options = options;
    }

    @Override
    protected void method_25426() {
        method_37063(class_4185.method_46430(class_2561.method_43471("options.video"), b -> field_22787.method_1507(new class_446(this, field_22787, options)))
                .method_46434(field_22789 / 2 - 155, field_22790 / 6 + 48, 150, 20).method_46431());
        method_37063(class_4185.method_46430(class_5244.field_24334, b -> method_25419())
                .method_46434(field_22789 / 2 - 100, field_22790 / 6 + 168, 200, 20).method_46431());
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }
}
