// Stand-in for Minecraft's StructurePiece (intermediary class_3443): a boxed part of a structure
// that saves to NBT and generates into a chunk.
package net.minecraft;

/**
 * Structure piece holding a type, length and box, read from the NBT keys GD and BB0 to BB5, which
 * default to zero.
 */
public abstract class class_3443 {
    protected final class_3773 field_16712;
    protected int field_15316;
    protected class_3341 field_15315;

    protected class_3443(class_3773 type, int length, class_3341 boundingBox) {
        this.field_16712 = type;
        this.field_15316 = length;
        this.field_15315 = boundingBox;
    }

    public class_3443(class_3773 type, class_2487 nbt) {
        this(type, nbt.method_68083("GD", 0), new class_3341(nbt.method_68083("BB0", 0), nbt.method_68083("BB1", 0), nbt.method_68083("BB2", 0),
                nbt.method_68083("BB3", 0), nbt.method_68083("BB4", 0), nbt.method_68083("BB5", 0)));
    }

    public class_3341 method_14935() {
        return field_15315;
    }

    protected abstract void method_14943(class_6625 context, class_2487 nbt);

    public abstract void method_14931(class_5281 world, class_5138 structureAccessor, class_2794 chunkGenerator,
                                      class_5819 random, class_3341 chunkBox, class_1923 chunkPos, class_2338 pivot);
}
