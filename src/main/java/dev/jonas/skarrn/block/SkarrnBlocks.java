/*
 * Declares each Skarrn block as a deferred registration under the "bestiary" namespace and pairs
 * it with a simple block item through reg. The static fields only hold suppliers; register
 * attaches both registers to the event bus. items() exposes the collected block items in
 * declaration order.
 */
package dev.jonas.skarrn.block;

import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredBlock;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredItem;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2465;
import net.minecraft.class_2498;
import net.minecraft.class_3619;
import net.minecraft.class_3620;
import net.minecraft.class_4970;

/** The Skarrn blocks and their block items. */
public final class SkarrnBlocks {
    private SkarrnBlocks() {
    }

    /**
     * BLOCKS, ITEMS and ITEM_LIST must stay above the reg calls, because static fields initialise
     * in textual order and reg would otherwise find them null.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("bestiary");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("bestiary");
    private static final List<DeferredItem<? extends class_1792>> ITEM_LIST = new ArrayList<>();

    /**
     * Registers the block, then a simple item of the same name for it, and records that item in
     * ITEM_LIST before returning the block handle.
     */
    private static <T extends class_2248> DeferredBlock<T> reg(String name, Supplier<T> block) {
        DeferredBlock<T> b = BLOCKS.register(name, block);
        ITEM_LIST.add(ITEMS.registerSimpleBlockItem(name, b));
        return b;
    }

    /**
     * The supplier builds an AshBlock, though the handle is typed as the base block class.
     */
    public static final DeferredBlock<class_2248> ASH = reg("ash",
            () -> new AshBlock(class_4970.class_2251.method_9637().method_31710(class_3620.field_15993)
                    .method_9632(0.4F).method_9626(class_2498.field_11526).method_50012(class_3619.field_15971)));

    public static final DeferredBlock<AshLayerBlock> ASH_LAYER = reg("ash_layer",
            () -> new AshLayerBlock(class_4970.class_2251.method_9637().method_31710(class_3620.field_15993)
                    .method_9632(0.15F).method_9626(class_2498.field_11526).method_22488().method_51371()
                    .method_50012(class_3619.field_15971)));

    public static final DeferredBlock<ScorchedEarthBlock> SCORCHED_EARTH = reg("scorched_earth",
            () -> new ScorchedEarthBlock(class_4970.class_2251.method_9637().method_31710(class_3620.field_16007)
                    .method_9632(0.6F).method_9626(class_2498.field_28700)));

    /**
     * Uses the same base class that SmoulderingLogBlock extends, but adds no particle behaviour.
     */
    public static final DeferredBlock<class_2465> CHARRED_LOG = reg("charred_log",
            () -> new class_2465(class_4970.class_2251.method_9637().method_31710(class_3620.field_16009)
                    .method_9632(1.8F).method_9626(class_2498.field_11547).method_50013()));

    /** A charred log that still glows and smokes. */
    public static final DeferredBlock<SmoulderingLogBlock> SMOULDERING_LOG = reg("smouldering_log",
            () -> new SmoulderingLogBlock(class_4970.class_2251.method_9637().method_31710(class_3620.field_16009)
                    .method_9632(1.8F).method_9626(class_2498.field_11547).method_9631(s -> 7).method_50013()));

    /**
     * Reuses ScorchedEarthBlock, so the charcoal block also kicks up ash when walked on.
     */
    public static final DeferredBlock<ScorchedEarthBlock> CHARCOAL_BLOCK = reg("charcoal_block",
            () -> new ScorchedEarthBlock(class_4970.class_2251.method_9637().method_31710(class_3620.field_16009)
                    .method_9632(1.4F).method_9626(class_2498.field_22143)));

    /**
     * The state function returns 10 for every state, higher than the smouldering log's 7.
     */
    public static final DeferredBlock<EmbersBlock> EMBERS = reg("embers",
            () -> new EmbersBlock(class_4970.class_2251.method_9637().method_31710(class_3620.field_16009)
                    .method_9632(1.0F).method_9626(class_2498.field_22143).method_9631(s -> 10).method_29292()));

    /**
     * Hooks both registers into the given bus, blocks first and then items.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
    }

    /**
     * Returns the internal list itself, filled as the static fields initialise.
     */
    public static List<DeferredItem<? extends class_1792>> items() {
        return ITEM_LIST;
    }
}
