package dev.jonas.skarrn.bestiary;

import dev.jonas.skarrn.client.BestiaryScreens;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1937;

/**
 * The Bestiary item; used, it opens the bestiary screen on the client.
 */
public class BestiaryItem extends class_1792 {

    public BestiaryItem(class_1792.class_1793 props) {
        super(props);
    }

    @Override
    public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        // Only the client opens the screen. The side flag shapes the result: the client swings,
        // the server consumes.
        if (level.field_9236) {
            BestiaryScreens.open();
        }
        return level.field_9236 ? class_1269.field_5812 : class_1269.field_21466;
    }
}
