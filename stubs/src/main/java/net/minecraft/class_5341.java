// Stand-in for Minecraft's LootCondition (intermediary class_5341): a test on a loot context.
package net.minecraft;

import java.util.function.Predicate;

public interface class_5341 extends Predicate<class_47> {
    class_5342 method_29325();
}
