package dev.jonas.skarrn.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.jonas.skarrn.SkarrnConfig;

import java.util.Optional;

import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2794;
import net.minecraft.class_2902;
import net.minecraft.class_3195;
import net.minecraft.class_7151;

/** The Skarrn's burnt clearing: sited on dry, fairly even land at the centre of its chunk, and built
 * by one {@link BurntClearingPiece} that burns each chunk's share of it. */
public class BurntClearingStructure extends class_3195 {

    /**
     * radius 8 to 64 blocks (default 31, as /skarrn arena builds it); tolerance 0 to 32 (default
     * 8), the spread of ground heights allowed across the clearing.
     */
    public static final MapCodec<BurntClearingStructure> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            method_42697(i),
            Codec.intRange(8, 64).optionalFieldOf("radius", 31).forGetter(s -> s.radius),
            Codec.intRange(0, 32).optionalFieldOf("tolerance", 8).forGetter(s -> s.tolerance)
    ).apply(i, BurntClearingStructure::new));

    final int radius;
    final int tolerance;

    public BurntClearingStructure(class_3195.class_7302 settings, int radius, int tolerance) {
        super(settings);
        this.radius = radius;
        this.tolerance = tolerance;
    }

    @Override
    protected Optional<class_3195.class_7150> method_38676(class_3195.class_7149 ctx) {
        // The config check comes first, so a switched-off clearing costs no height lookups.
        if (!SkarrnConfig.lair("burnt_clearing")) return Optional.empty();
        class_1923 chunk = ctx.comp_568();
        int x = chunk.method_33940();
        int z = chunk.method_33942();
        class_2794 gen = ctx.comp_562();
        // Both heightmaps answer the first free block; unequal values mean water over the ground.
        int surface = gen.method_16397(x, z, class_2902.class_2903.field_13194, ctx.comp_569(), ctx.comp_564());
        int floor = gen.method_16397(x, z, class_2902.class_2903.field_13195, ctx.comp_569(), ctx.comp_564());
        if (surface != floor || surface <= ctx.comp_569().method_31607() + 2) return Optional.empty();
        int lo = surface;
        int hi = surface;
        // Eight samples on the burn edge and eight halfway in; the clearing levels its ground toward
        // the centre, so the spread must stay within tolerance, and none may stand in water.
        for (int k = 0; k < 16; k++) {
            double a = 2 * Math.PI * k / 8.0;
            int r = k < 8 ? this.radius : this.radius / 2;
            int sx = x + (int) Math.round(Math.cos(a) * r);
            int sz = z + (int) Math.round(Math.sin(a) * r);
            int s = gen.method_16397(sx, sz, class_2902.class_2903.field_13194, ctx.comp_569(), ctx.comp_564());
            if (s != gen.method_16397(sx, sz, class_2902.class_2903.field_13195, ctx.comp_569(), ctx.comp_564())) {
                return Optional.empty();
            }
            lo = Math.min(lo, s);
            hi = Math.max(hi, s);
        }
        if (hi - lo > this.tolerance) return Optional.empty();
        // The clearing's centre is the top ground block, the height BurntClearing levels toward.
        class_2338 centre = new class_2338(x, surface - 1, z);
        // A small seed, as /skarrn arena draws it: the burn edge's wobble takes it into sines.
        long seed = ctx.comp_566().method_43048(1 << 20);
        return Optional.of(new class_3195.class_7150(centre,
                pieces -> pieces.method_35462(new BurntClearingPiece(centre, this.radius, seed))));
    }

    @Override
    public class_7151<?> method_41618() {
        return SkarrnStructures.BURNT_CLEARING.get();
    }
}
