// Stand-in for the optional Remains mod's CauseOfDeath: what a corpse died of.
package dev.jonas.remains;

import java.util.Locale;

import net.minecraft.class_3542;

public enum CauseOfDeath implements class_3542 {
    BURNT, MAULED, CRUSHED, PIERCED, FROZEN, STARVED, MUMMIFIED, BISECTED, OVERGROWN, POISONED, DROWNED, UNKNOWN;

    @Override
    public String method_15434() {
        return name().toLowerCase(Locale.ROOT);
    }
}
