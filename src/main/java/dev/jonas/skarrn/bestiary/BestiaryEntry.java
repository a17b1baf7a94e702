/*
 * A data-driven bestiary page holding an optional entity type, a detection radius and a sort
 * order. CODEC decodes it with defaults, REGISTRY is the key Bestiary.all uses to find the
 * entries, and key builds the lang keys for an entry's text.
 */
package dev.jonas.skarrn.bestiary;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.class_1299;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

/** Data-driven bestiary page, read from the bestiary registry. */
public record BestiaryEntry(
        Optional<class_1299<?>> type,
        double radius,
        int order) {

    /**
     * Registry key bestiary:bestiary under which the data entries are looked up.
     */
    public static final class_5321<class_2378<BestiaryEntry>> REGISTRY =
            class_5321.method_29180(class_2960.method_60655("bestiary", "bestiary"));

    /**
     * The "entity" field is optional; without it the type is empty, and the tracker never
     * discovers the entry nor does it count toward every_creature. radius defaults to 24.0 and
     * order to 0.
     */
    public static final Codec<BestiaryEntry> CODEC = RecordCodecBuilder.create(i -> i.group(
            class_7923.field_41177
                    .method_39673()
                    .optionalFieldOf("entity")
                    .forGetter(BestiaryEntry::type),
            Codec.DOUBLE.optionalFieldOf("radius", 24.0).forGetter(BestiaryEntry::radius),
            Codec.INT.optionalFieldOf("order", 0).forGetter(BestiaryEntry::order))
            .apply(i, BestiaryEntry::new));

    /** Lang key for an entry field: bestiary.<namespace>.<path>.<part>. */
    public static String key(class_2960 id, String part) {
        // For example, bestiary:oryx with part "title" gives bestiary.bestiary.oryx.title.
        return "bestiary." + id.method_12836() + "." + id.method_12832() + "." + part;
    }
}
