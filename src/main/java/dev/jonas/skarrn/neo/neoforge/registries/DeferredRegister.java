/*
 * Collects named suppliers per registry and hands back holders at once. Later, registerAll runs
 * every queued register, builds each value, writes it to its game registry or a special sink, and
 * binds it to its holder. Registers are queued by register(IEventBus) and sorted by a fixed
 * registry order. Once a register has run, it refuses new entries. Subclasses only change the
 * holder type returned and add shortcut factories.
 */
package dev.jonas.skarrn.neo.neoforge.registries;

import dev.jonas.skarrn.neo.bus.api.IEventBus;
import com.mojang.serialization.MapCodec;

import dev.jonas.skarrn.neo.neoforge.attachment.AttachmentType;
import dev.jonas.skarrn.neo.neoforge.common.world.ModifiableBiomeInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.fabricmc.fabric.api.event.registry.FabricRegistry;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9331;

/**
 * Queues content for registration and hands back {@link DeferredHolder}s so
 * downstream code can reference it before registration completes. Use it like upstream:
 *
 * <pre>{@code
 * DeferredRegister<class_1792> ITEMS =
 *     DeferredRegister.create(class_7924.field_41197, MOD_ID);
 * DeferredHolder<class_1792, class_1792> WRENCH =
 *     ITEMS.register("wrench", () -> new class_1792(new class_1792.class_1793()));
 * ITEMS.register(modBus);
 * }</pre>
 */
public class DeferredRegister<T> {
    /** Order in which registerAll() writes the queued registers.
     *  Anything not listed goes last, in queue order. */
    private static final List<class_5321<? extends class_2378<?>>> ORDER = List.of(
            NeoForgeRegistries.ATTACHMENT_TYPES,
            class_7924.field_49659,  // data components
            class_7924.field_41225,  // sound events
            class_7924.field_41254,  // blocks
            class_7924.field_41266,
            class_7924.field_41255,
            class_7924.field_41197,  // items
            class_7924.field_41207,
            class_7924.field_41210
    );
    /**
     * Shared by all instances; filled by register(IEventBus) and emptied by registerAll.
     */
    private static final List<DeferredRegister<?>> QUEUED = new ArrayList<>();

    private final class_5321<? extends class_2378<T>> registry;
    private final String modid;

    public static <T> DeferredRegister<T> create(class_5321<? extends class_2378<T>> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    public static <T> DeferredRegister<T> create(class_2378<T> registry, String modid) {
        return new DeferredRegister<>(registry.method_30517(), modid);
    }

    public static Blocks createBlocks(String modid) { return new Blocks(modid); }
    public static Items createItems(String modid) { return new Items(modid); }

    /** The registry argument is ignored; the result always targets the data component registry. */
    public static DataComponents createDataComponents(class_5321<? extends class_2378<class_9331<?>>> registry, String modid) {
        return new DataComponents(modid);
    }

    public static DataComponents createDataComponents(String modid) {
        return new DataComponents(modid);
    }

    protected DeferredRegister(class_5321<? extends class_2378<T>> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public class_5321<? extends class_2378<T>> getRegistryKey() { return registry; }
    public String getNamespace() { return modid; }

    protected class_5321<T> key(String name) {
        // Ids take this register's modid as namespace, so name "wrench" under modid "example"
        // becomes example:wrench.
        return class_5321.method_29179(registry, class_2960.method_60655(modid, name));
    }

    protected <I extends T, H extends DeferredHolder<T, I>> H add(H holder, Supplier<? extends I> make) {
        // Once registerNow has started for this register, new entries would never be built, so
        // they are rejected.
        if (done) throw new IllegalStateException("too late to register " + holder.getId());
        entries.add(new Entry<>(holder, make));
        return holder;
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> make) {
        return add(DeferredHolder.create(key(name)), make);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Function<class_2960, ? extends I> make) {
        class_2960 id = class_2960.method_60655(modid, name);
        // The id is computed now and captured, so the function receives the same id the holder
        // carries.
        return register(name, () -> make.apply(id));
    }

    /** From registration on, the old id finds the entry of the new one, through Fabric's registry aliases. */
    public void addAlias(class_2960 from, class_2960 to) { aliases.add(new class_2960[] {from, to}); }

    /** Queues this register; {@link #registerAll()} writes it. The bus is not used. */
    public void register(IEventBus bus) {
        // contains uses equals, which this class leaves as identity, so queuing the same instance
        // twice keeps one copy.
        if (!QUEUED.contains(this)) QUEUED.add(this);
    }

    public Collection<DeferredHolder<T, ? extends T>> getEntries() {
        // Holders come back in the order they were added, as a new unmodifiable list.
        return entries.stream().map(Entry::holder).toList();
    }

    /** Writes all queued registers in {@link #ORDER} and empties the queue. */
    public static void registerAll() {
        List<DeferredRegister<?>> all = new ArrayList<>(QUEUED);
        // The sort is stable, so registers with equal rank keep queue order. Example: queue
        // [items, blocks, custom] ranks 6, 3 and 9, giving blocks, items, custom, so item
        // suppliers can call get on block holders.
        all.sort(Comparator.comparingInt(r -> {
            int i = ORDER.indexOf(r.registry);
            return i < 0 ? ORDER.size() : i; // unlisted registries go last
        }));
        for (DeferredRegister<?> r : all) r.registerNow();
        QUEUED.clear();
    }

    // -- internals ----------------------------------------------------

    private record Entry<T>(DeferredHolder<T, ? extends T> holder, Supplier<? extends T> make) { }

    private final List<Entry<T>> entries = new ArrayList<>();
    private final List<class_2960[]> aliases = new ArrayList<>();
    private boolean done;

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void registerNow() {
        // Set before any supplier runs, so a supplier that tries to add to this register gets the
        // exception from add instead of leaving an entry that is never built.
        done = true;
        for (Entry<T> e : entries) {
            // Each supplier runs here once, in the order its entry was added.
            T value = e.make().get();
            class_2960 id = e.holder().getId();
            // Matched by object identity, so only the exact constant objects from
            // NeoForgeRegistries take these two paths; an equal key built elsewhere falls through
            // to the game registry lookup.
            if ((Object) registry == NeoForgeRegistries.ATTACHMENT_TYPES) {
                ((AttachmentType) value).bind(id);
            } else if ((Object) registry == NeoForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS) {
                ModifiableBiomeInfo.apply(id, (MapCodec) value);
            } else {
                class_2378<T> reg = (class_2378<T>) class_7923.field_41167.method_29107((class_5321) registry);
                // The key must name a registry already present in field_41167; otherwise the
                // exception stops registration here, leaving later entries unbuilt and unbound.
                if (reg == null) throw new IllegalStateException("no registry " + registry.method_29177());
                class_2378.method_10230(reg, id, value);
            }
            ((DeferredHolder) e.holder).value = value; // same package
        }
        // Aliases are applied after all entries, so the target ids already exist; in each pair the
        // first id is mapped to the second.
        for (class_2960[] a : aliases) ((FabricRegistry) class_7923.field_41167.method_29107((class_5321) registry)).addAlias(a[0], a[1]);
    }

    // -----------------------------------------------------------------

    public static class Blocks extends DeferredRegister<class_2248> {
        protected Blocks(String modid) { super(class_7924.field_41254, modid); }

        @Override
        public <B extends class_2248> DeferredBlock<B> register(String name, Supplier<? extends B> make) {
            // Same queueing as the base register, but the holder is a DeferredBlock, so callers
            // keep the block-specific type.
            return add(new DeferredBlock<>(key(name)), make);
        }

        public <B extends class_2248> DeferredBlock<B> registerBlock(String name, Function<class_4970.class_2251, ? extends B> make, class_4970.class_2251 props) {
            // props is captured now and reaches the factory only when the supplier runs during
            // registerAll.
            return register(name, () -> make.apply(props));
        }
    }

    public static class Items extends DeferredRegister<class_1792> {
        protected Items(String modid) { super(class_7924.field_41197, modid); }

        @Override
        public <I extends class_1792> DeferredItem<I> register(String name, Supplier<? extends I> make) {
            return add(new DeferredItem<>(key(name)), make);
        }

        public DeferredItem<class_1747> registerSimpleBlockItem(String name, Supplier<? extends class_2248> block) {
            // The block supplier is read only when this item is built, and registerAll places
            // block registers ahead of item registers.
            return register(name, () -> new class_1747(block.get(), new class_1792.class_1793()));
        }

        public <B extends class_2248> DeferredItem<class_1747> registerSimpleBlockItem(DeferredHolder<class_2248, B> block, class_1792.class_1793 props) {
            // The item takes only the block id's path under this register's modid. Example: block
            // other:ore, registered through an Items register with modid example, yields item
            // example:ore.
            return register(block.getId().method_12832(), () -> new class_1747(block.get(), props));
        }

        public <B extends class_2248> DeferredItem<class_1747> registerSimpleBlockItem(DeferredHolder<class_2248, B> block) {
            return registerSimpleBlockItem(block, new class_1792.class_1793());
        }

        public DeferredItem<class_1792> registerSimpleItem(String name) {
            // A fresh properties object is built inside the supplier, at registration time.
            return register(name, () -> new class_1792(new class_1792.class_1793()));
        }

        public DeferredItem<class_1792> registerSimpleItem(String name, class_1792.class_1793 props) {
            return register(name, () -> new class_1792(props));
        }
    }

    /** Data-component type registry. Accepts an operator on the builder produced by
     *  {@link class_9331#method_57873()}. */
    public static class DataComponents extends DeferredRegister<class_9331<?>> {
        protected DataComponents(String modid) { super(class_7924.field_49659, modid); }

        public <D> DeferredHolder<class_9331<?>, class_9331<D>> registerComponentType(
                String name, UnaryOperator<class_9331.class_9332<D>> builder) {
            // The operator gets a new builder from method_57873, and its result is finished with
            // method_57880 when registerAll runs, not when this method is called.
            return register(name, () -> builder.apply(class_9331.method_57873()).method_57880());
        }
    }
}
