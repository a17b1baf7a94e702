// Stand-in for the optional Remains mod's CorpseStage: a corpse's stage of decay.
package dev.jonas.remains;

import java.util.Locale;

import net.minecraft.class_3542;

public enum CorpseStage implements class_3542 {
    FRESH, BLOATED, OPENED, TATTERED, BONES;

    @Override
    public String method_15434() {
        return name().toLowerCase(Locale.ROOT);
    }
}
