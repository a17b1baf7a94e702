// Stand-in for Minecraft's StructurePieceType (intermediary class_3773): loads a saved piece.
package net.minecraft;

@FunctionalInterface
public interface class_3773 {
    class_3443 load(class_6625 context, class_2487 nbt);

    // StructurePieceType.Simple: a piece loaded from NBT alone.
    @FunctionalInterface
    interface class_6615 extends class_3773 {
        class_3443 load(class_2487 nbt);

        @Override
        default class_3443 load(class_6625 context, class_2487 nbt) {
            return load(nbt);
        }
    }
}
