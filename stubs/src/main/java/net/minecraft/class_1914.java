// Stand-in for Minecraft's TradeOffer (intermediary class_1914): one merchant trade with its use count.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public class class_1914 {
    /**
     * Keeps only the first price, result, uses, max uses, xp and price multiplier, while the
     * game's codec also stores a second price, the reward flag, the special price and the demand.
     */
    static final Codec<class_1914> CODEC = RecordCodecBuilder.create(i -> i.group(
            class_9306.CODEC.fieldOf("buy").forGetter(o -> o.buy),
            class_1799.field_24671.fieldOf("sell").forGetter(o -> o.sell),
            Codec.INT.fieldOf("uses").forGetter(o -> o.uses),
            Codec.INT.fieldOf("maxUses").forGetter(o -> o.maxUses),
            Codec.INT.fieldOf("xp").forGetter(o -> o.merchantExperience),
            Codec.FLOAT.fieldOf("priceMultiplier").forGetter(o -> o.priceMultiplier)
    ).apply(i, class_1914::new));

    private final class_9306 buy;
    private final class_1799 sell;
    private int uses;
    private final int maxUses;
    private final int merchantExperience;
    private final float priceMultiplier;

    public class_1914(class_9306 buy, class_1799 sell, int maxUses, int merchantExperience, float priceMultiplier) {
        this(buy, sell, 0, maxUses, merchantExperience, priceMultiplier);
    }

    private class_1914(class_9306 buy, class_1799 sell, int uses, int maxUses, int merchantExperience, float priceMultiplier) {
        this.buy = buy;
        this.sell = sell;
        this.uses = uses;
        this.maxUses = maxUses;
        this.merchantExperience = merchantExperience;
        this.priceMultiplier = priceMultiplier;
    }

    public class_9306 method_57556() { return buy; }
    public class_1799 method_8250() { return sell.method_7972(); }
    public int method_8249() { return uses; }
    public int method_8248() { return maxUses; }
    public boolean method_8255() { return uses >= maxUses; }

    public void method_8244() { uses++; }

    public void method_19275() { uses = 0; }
}
