/*
 * Declares an item class and a static helper that returns a built class_9285 with two modifiers,
 * keyed by class_1792.field_8006 and field_8001. The first adds the tier's attack damage bonus to
 * the damage modifier. The second passes the speed modifier through.
 */
package dev.jonas.skarrn.neo.v11;

import net.minecraft.class_1322;
import net.minecraft.class_1792;
import net.minecraft.class_5134;
import net.minecraft.class_9274;
import net.minecraft.class_9285;

public class SwordItem extends class_1792 {
    public SwordItem(Tiers tier, class_1792.class_1793 properties) {
        super(properties);
    }

    /**
     * Example: pAttackDamageModifier 3 with a tier whose bonus is 4 yields a first modifier of
     * 7.0, while a speed modifier of -2.4 is used exactly as given.
     */
    public static class_9285 createAttributes(Tiers pTier, float pAttackDamageModifier, float pAttackSpeedModifier) {
        return class_9285.method_57480()
                .method_57487(class_5134.field_23721,
                        new class_1322(class_1792.field_8006, (double)(pAttackDamageModifier + pTier.getAttackDamageBonus()), class_1322.class_1323.field_6328),
                        class_9274.field_49217
                )
                .method_57487(
                        class_5134.field_23723,
                        new class_1322(class_1792.field_8001, (double)pAttackSpeedModifier, class_1322.class_1323.field_6328),
                        class_9274.field_49217
                )
                .method_57486();
    }
}
