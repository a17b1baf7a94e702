// Stand-in for Minecraft's ConfirmScreen (intermediary class_410): a question with yes and no buttons that answer a callback.
package net.minecraft;

import java.util.function.Consumer;

public class class_410 extends class_437 {
    /**
     * Escape here closes via the inherited handling and never calls this; Minecraft's
     * ConfirmScreen passes false.
     */
    protected final Consumer<Boolean> field_2403;
    private final class_2561 message;

    public class_410(Consumer<Boolean> callback, class_2561 title, class_2561 message) {
        super(title);
        this.field_2403 = callback;
        this.message = message;
    }

    @Override
    protected void method_25426() {
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.yes"), b -> field_2403.accept(true))
                .method_46434(field_22789 / 2 - 155, field_22790 / 6 + 96, 150, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.no"), b -> field_2403.accept(false))
                .method_46434(field_22789 / 2 + 5, field_22790 / 6 + 96, 150, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 70, -1);
        context.method_27534(field_22793, message, field_22789 / 2, 90, -1);
    }
}
