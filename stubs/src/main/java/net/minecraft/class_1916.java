// Stand-in for Minecraft's TradeOfferList (intermediary class_1916): a merchant's list of trades.
package net.minecraft;

import com.mojang.serialization.Codec;

import java.util.ArrayList;

public class class_1916 extends ArrayList<class_1914> {
    public static final Codec<class_1916> field_48850 = class_1914.CODEC.listOf().xmap(l -> {
        class_1916 o = new class_1916();
        o.addAll(l);
        return o;
    }, o -> o);
}
