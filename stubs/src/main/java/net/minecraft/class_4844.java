// Stand-in for Minecraft's Uuids (intermediary class_4844): UUIDs as four ints.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.List;
import java.util.UUID;

public final class class_4844 {
    /**
     * Reads and writes a list of four ints, whereas Minecraft's codec uses an int stream, which
     * NBT stores as an int array.
     */
    public static final Codec<UUID> field_25122 = Codec.INT.listOf().comapFlatMap(
            l -> l.size() == 4 ? DataResult.success(new UUID((long) l.get(0) << 32 | l.get(1) & 0xFFFFFFFFL, (long) l.get(2) << 32 | l.get(3) & 0xFFFFFFFFL))
                    : DataResult.error(() -> "Input is not a list of 4 elements"),
            u -> List.of((int) (u.getMostSignificantBits() >> 32), (int) u.getMostSignificantBits(),
                    (int) (u.getLeastSignificantBits() >> 32), (int) u.getLeastSignificantBits()));

    private class_4844() {
    }
}
