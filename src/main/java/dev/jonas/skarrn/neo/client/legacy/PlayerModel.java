/*
 * A biped posed and drawn exactly as HumanoidModel, adding only its own type.
 */
package dev.jonas.skarrn.neo.client.legacy;

import net.minecraft.class_1309;
import net.minecraft.class_630;

/** A player's biped model. */
public class PlayerModel<T extends class_1309> extends HumanoidModel<T> {
    public PlayerModel(class_630 root) {
        super(root);
    }
}
