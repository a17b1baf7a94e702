/*
 * Builds one chunk's share of a burnt clearing and spawns its keeper. The piece holds a centre,
 * radius and seed, writes them to its tag and reads them back in the tag constructor. During
 * generation each chunk passes its own box to BurntClearing.build, so every chunk works from the
 * same centre and seed. Only the chunk holding the centre spawns the Skarrn.
 */
package dev.jonas.skarrn.world;

import dev.jonas.skarrn.SkarrnConfig;
import dev.jonas.skarrn.SkarrnMod;
import dev.jonas.skarrn.entity.SkarrnEntity;

import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2794;
import net.minecraft.class_2902;
import net.minecraft.class_3341;
import net.minecraft.class_3443;
import net.minecraft.class_3730;
import net.minecraft.class_5138;
import net.minecraft.class_5281;
import net.minecraft.class_5819;
import net.minecraft.class_6625;

import org.slf4j.LoggerFactory;

/**
 * A burnt clearing spans several chunks, so each chunk builds only its own
 * share of the clearing, clipped to the chunk's box. The Skarrn that keeps a
 * clearing is spawned once, by the chunk whose box holds the clearing's centre.
 */
public class BurntClearingPiece extends class_3443 {
    private final class_2338 center;
    private final int radius;
    private final long seed;

    public BurntClearingPiece(class_2338 center, int radius, long seed) {
        // The piece type must already be registered through SkarrnStructures, because get() is
        // called whenever a piece is made.
        super(SkarrnStructures.BURNT_CLEARING_PIECE.get(), 0, box(center, radius));
        this.center = center;
        this.radius = radius;
        this.seed = seed;
    }

    public BurntClearingPiece(class_2487 tag) {
        super(SkarrnStructures.BURNT_CLEARING_PIECE.get(), tag);
        // These keys match the ones written in method_14943, and a missing key reads as 0.
        this.center = new class_2338(
                tag.method_68083("CX", 0), tag.method_68083("CY", 0), tag.method_68083("CZ", 0));
        this.radius = tag.method_68083("Radius", 0);
        this.seed = tag.method_68080("Seed", 0L);
    }

    private static class_3341 box(class_2338 c, int radius) {
        // the clearing plus an 8-block margin, from 14 below the centre to 26 above it
        int r = radius + 8;
        // For radius 20, r is 28, so the box covers 57 columns on each horizontal axis and 41
        // blocks vertically.
        return new class_3341(c.method_10263() - r, c.method_10264() - 14, c.method_10260() - r,
                c.method_10263() + r, c.method_10264() + 26, c.method_10260() + r);
    }

    @Override
    protected void method_14943(class_6625 context, class_2487 tag) {
        tag.method_10569("CX", center.method_10263());
        tag.method_10569("CY", center.method_10264());
        tag.method_10569("CZ", center.method_10260());
        tag.method_10569("Radius", radius);
        tag.method_10544("Seed", seed);
    }

    @Override
    public void method_14931(class_5281 level, class_5138 structureManager, class_2794 generator,
                             class_5819 random, class_3341 chunkBox, class_1923 chunk, class_2338 pivot) {
        long t0 = System.nanoTime();
        try {
            BurntClearing.build(level, center, radius, seed, chunkBox);
            if (chunkBox.method_14662(center)) {
                spawnSkarrn(level, random);
            }
        } catch (Throwable t) {
            LoggerFactory.getLogger("skarrn")
                    .error("burnt clearing at {} failed on chunk {}", center, chunk, t);
        }
        // Integer division truncates, so 40.9 ms of work gives 40 and is not reported.
        long ms = (System.nanoTime() - t0) / 1_000_000;
        if (ms > 40) {
            // report chunks whose share of the clearing took unusually long
            LoggerFactory.getLogger("skarrn")
                    .warn("burnt clearing: {} ms for the share of chunk {}", ms, chunk);
        }
    }

    private void spawnSkarrn(class_5281 level, class_5819 random) {
        if (!SkarrnConfig.spawnInClearing()) {
            return;
        }
        SkarrnEntity skarrn = SkarrnMod.SKARRN.get()
                .method_5883(level.method_8410(), class_3730.field_16471);
        // Creation can yield null, and then no keeper is spawned.
        if (skarrn == null) {
            return;
        }
        // The standing height comes from the heightmap of the centre column, not from the centre's
        // own y, so it reflects the blocks currently in that column.
        int y = level.method_8624(class_2902.class_2903.field_13203, center.method_10263(), center.method_10260());
        skarrn.method_5808(center.method_10263() + 0.5, y, center.method_10260() + 0.5,
                random.method_43057() * 360.0F, 0.0F);
        skarrn.method_5943(level, level.method_8404(center), class_3730.field_16474, null);
        skarrn.method_5971(); // never despawns
        // The entity is added only after its position, spawn setup and persistence are done.
        level.method_8649(skarrn);
    }
}
