// Stand-in for Minecraft's LivingEntityRenderState (intermediary class_10042): limb swing and hurt state of a living entity,
// and the armour it wears (in the game that is on the biped's state, which the mod never names).
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_10042 extends class_10017 {
    public float field_53450, field_53451;
    public boolean field_53460;
    public final Map<class_1304, class_1799> armour = new EnumMap<>(class_1304.class);
}
