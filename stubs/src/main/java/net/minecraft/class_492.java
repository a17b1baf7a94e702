// Stand-in for Minecraft's MerchantScreen (intermediary class_492): the trade screen, one button per offer (price, goods, uses);
// clicking one trades it. It shows the menu the server opened; closed, it closes that menu (the game's close packet).
package net.minecraft;

public class class_492 extends class_437 {
    public final class_1728 handler;

    public class_492(class_1728 handler) {
        super(handler.title);
        this.handler = handler;
    }

    @Override
    protected void method_25426() {
        class_1916 offers = handler.method_17438();
        for (int i = 0; i < offers.size(); i++) {
            class_1914 offer = offers.get(i);
            int index = i;
            class_2561 label = class_2561.method_43470(offer.method_57556().count() + " " + name(new class_1799(offer.method_57556().item())) + " -> "
                    + offer.method_8250().method_7947() + " " + name(offer.method_8250()) + " (" + offer.method_8249() + "/" + offer.method_8248() + ")");
            class_4185 button = method_37063(class_4185.method_46430(label, b -> {
                System.out.println("[trade] " + b.method_25369().getString() + (handler.trade(index) ? ": traded" : ": not traded"));
                method_41843();
            }).method_46434(field_22789 / 2 - 130, 20 + i * 22, 260, 20).method_46431());
            button.field_22763 = !offer.method_8255();
        }
    }

    private static String name(class_1799 stack) {
        return class_2561.method_43471(stack.method_7909().method_7876()).getString();
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25432() {
        if (handler.inventory.field_7546.field_7512 == handler) handler.inventory.field_7546.method_7346();
    }
}
