/*
 * Checks the order in which DeferredRegister.registerAll builds queued entries: blocks first, then
 * items, then the other registries in queue order. Each supplier logs its kind when called. The
 * registers are attached in an order unlike the expected one, so the result cannot come from
 * attach order. Afterwards the block must be the very object in the block registry, and a new
 * registration must be refused.
 */
package dev.jonas.skarrn.neo.neoforge.registries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dev.jonas.skarrn.neo.bus.api.IEventBus;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1291;
import net.minecraft.class_1320;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_4081;
import net.minecraft.class_4970;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.junit.jupiter.api.Test;

class DeferredRegisterTest {

    @Test
    void registerAllWritesBlocksBeforeItemsAndUnlistedRegistriesLastInQueueOrder() {
        List<String> order = new ArrayList<>();
        DeferredRegister<class_1320> attributes = DeferredRegister.create(class_7923.field_41190, "bestiary_test");
        DeferredRegister.Items items = DeferredRegister.createItems("bestiary_test");
        DeferredRegister.Blocks blocks = DeferredRegister.createBlocks("bestiary_test");
        DeferredRegister<class_1291> effects = DeferredRegister.create(class_7924.field_41208, "bestiary_test");
        attributes.register("order_attribute", () -> {
            order.add("attribute");
            return new class_1320("attribute.bestiary_test.order", 0, 0, 1) {};
        });
        DeferredBlock<class_2248> block = blocks.register("order_block", () -> {
            order.add("block");
            return new class_2248(class_4970.class_2251.method_9637());
        });
        // The block item reads its block while being made, as the mod's block items do.
        items.register("order_item", () -> {
            order.add("item");
            // Reading block.get() here needs the block made first, which the block-before-item
            // order provides.
            return new class_1747(block.get(), new class_1792.class_1793());
        });
        effects.register("order_effect", () -> {
            order.add("effect");
            return new class_1291(class_4081.field_18271, 0) {};
        });
        // Attached with a null bus, one register at a time, in creation order.
        for (DeferredRegister<?> r : List.of(attributes, items, blocks, effects)) r.register((IEventBus) null);

        DeferredRegister.registerAll();

        // Attribute comes before effect because its register was made and attached first.
        assertEquals(List.of("block", "item", "attribute", "effect"), order);
        assertSame(block.get(), class_7923.field_41175.method_63535(class_2960.method_60655("bestiary_test", "order_block")));
        assertThrows(IllegalStateException.class, () -> blocks.register("too_late", () -> new class_2248(class_4970.class_2251.method_9637())));
    }
}
