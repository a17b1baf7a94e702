// Stand-in for Minecraft's MerchantScreenHandler (intermediary class_1728): the menu a player trades in. A trade chosen and its
// result taken (the game's select-trade packet, then taking the output slot) is one call, trade.
package net.minecraft;

public class class_1728 extends class_1703 {
    final class_1661 inventory;
    private final class_1915 merchant;
    /** The title its screen shows (the game sends it with the open-screen packet). */
    public final class_2561 title;

    public class_1728(class_1661 inventory, class_1915 merchant, class_2561 title) {
        this.inventory = inventory;
        this.merchant = merchant;
        this.title = title;
    }

    public class_1916 method_17438() { return merchant.method_8264(); }

    /** Trades the offer at this index once: the payment leaves the player's inventory, the sold stack enters it; false if out of stock or unaffordable. */
    public boolean trade(int index) {
        class_1914 offer = method_17438().get(index);
        class_9306 buy = offer.method_57556();
        int have = 0;
        for (int i = 0; i < inventory.method_5439(); i++) if (inventory.method_5438(i).method_31574(buy.item())) have += inventory.method_5438(i).method_7947();
        if (offer.method_8255() || have < buy.count()) return false;
        int left = buy.count();
        for (int i = 0; i < inventory.method_5439() && left > 0; i++) {
            if (inventory.method_5438(i).method_31574(buy.item())) left -= inventory.method_5434(i, left).method_7947();
        }
        class_1799 sold = offer.method_8250();
        merchant.method_8262(offer);
        merchant.method_8258(sold);
        if (!inventory.method_7394(sold)) inventory.field_7546.method_7328(sold, false);
        return true;
    }

    @Override
    public void method_7595(class_1657 player) {
        merchant.method_8259(null);
    }
}
