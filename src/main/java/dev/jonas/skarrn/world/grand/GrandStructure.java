/*
 * Decides whether a chunk can host a lair and, if so, emits one piece whose box spans the home
 * chunk plus reach chunks each way. The start method samples surface and floor heights around the
 * chunk centre and rejects wet, shallow, steep or wrong-biome ground, unless a fixed height or the
 * chosen flag skips those checks. When each chunk is generated, the piece recovers its home chunk
 * from its box and rebuilds the lair plan from a seed mixed from world, home chunk, builder and
 * dimension. It then pastes the part that overlaps a one-chunk margin around the current chunk,
 * and settles, moors and paints it.
 */
package dev.jonas.skarrn.world.grand;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.jonas.skarrn.SkarrnConfig;
import dev.jonas.skarrn.beasts.Beasts;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2794;
import net.minecraft.class_2902;
import net.minecraft.class_3195;
import net.minecraft.class_3341;
import net.minecraft.class_3443;
import net.minecraft.class_4076;
import net.minecraft.class_5138;
import net.minecraft.class_5281;
import net.minecraft.class_5819;
import net.minecraft.class_6625;
import net.minecraft.class_7151;

/** A large lair built by a named builder around the centre of its home chunk, sited on flat dry land, on a sea floor,
 * at a fixed height, or (when chosen) wherever its chunk lands. Each piece pastes the part of the shared plan that falls
 * near the chunk being generated. */
public class GrandStructure extends class_3195 {

    /**
     * Builder and reach are required; the rest fall back to flat radius 24, tolerance 8, no fixed
     * height and both flags off. Values outside the ranges, such as reach 0 or 13, fail to decode.
     * Field order must follow the constructor's parameters, because apply passes them by position.
     */
    public static final MapCodec<GrandStructure> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            method_42697(i),
            Codec.STRING.fieldOf("builder").forGetter(s -> s.builder),
            Codec.intRange(1, 12).fieldOf("reach").forGetter(s -> s.reach),
            Codec.intRange(0, 64).optionalFieldOf("flat_radius", 24).forGetter(s -> s.flatRadius),
            Codec.intRange(0, 32).optionalFieldOf("tolerance", 8).forGetter(s -> s.tolerance),
            Codec.INT.optionalFieldOf("y").forGetter(s -> s.fixedY),
            Codec.BOOL.optionalFieldOf("sea", false).forGetter(s -> s.sea),
            Codec.BOOL.optionalFieldOf("chosen", false).forGetter(s -> s.chosen)
    ).apply(i, GrandStructure::new));

    final String builder;
    /**
     * Chunks the piece's box reaches past the home chunk on each side; with reach 2 the box is 5
     * chunks across.
     */
    final int reach;
    /**
     * Radius in blocks of the outer sampling ring; 0 turns the flatness check off entirely.
     */
    final int flatRadius;
    final int tolerance;
    final Optional<Integer> fixedY;
    final boolean sea;
    /** Skip the terrain and biome checks and start right at the chunk centre. */
    final boolean chosen;

    public GrandStructure(class_3195.class_7302 settings, String builder, int reach, int flatRadius, int tolerance,
                   Optional<Integer> fixedY, boolean sea, boolean chosen) {
        super(settings);
        this.builder = builder;
        this.reach = reach;
        this.flatRadius = flatRadius;
        this.tolerance = tolerance;
        this.fixedY = fixedY;
        this.sea = sea;
        this.chosen = chosen;
    }

    /**
     * Read once when the class loads; when set, the biome tests and the sea depth test are
     * skipped.
     */
    private static final boolean ANY_BIOME = System.getenv("OPUS_ANY_BIOME") != null;
    private static final boolean DEBUG = System.getenv("OPUS_DEBUG") != null;

    private static <T> Optional<T> no(String reason, class_1923 chunk, String builder) {
        if (DEBUG) Beasts.LOG.info("grand {} at {}: {}", builder, chunk, reason);
        return Optional.empty();
    }

    @Override
    protected Optional<class_3195.class_7150> method_38676(class_3195.class_7149 ctx) {
        class_1923 chunk = ctx.comp_568();
        int x = chunk.method_33940();
        int z = chunk.method_33942();
        class_2794 gen = ctx.comp_562();

        // The config switch comes first, so a disabled builder is rejected even with a fixed
        // height or the chosen flag.
        if (!SkarrnConfig.lair(builder)) return no("off in the config", chunk, builder);

        if (this.fixedY.isPresent()) {
            // A fixed height skips the terrain checks: only the builder and the biome count.
            int y = this.fixedY.get();
            // && binds tighter than ||, so this rejects an unknown builder, or a failed biome test
            // while biome tests are on. The biome lookup takes four-block cells, so x 37 becomes
            // 9. This path returns empty without a log line.
            if (!Grand.known(builder) || !ANY_BIOME && !ctx.comp_570().test(gen.method_12098()
                    .method_38109(x >> 2, y >> 2, z >> 2, ctx.comp_564().method_42371()))) return Optional.empty();
            return Optional.of(new class_3195.class_7150(new class_2338(x, y, z),
                    pieces -> pieces.method_35462(new Piece(this.builder, chunk, this.reach, y, ctx.comp_569().method_31607(), ctx.comp_569().method_31600()))));
        }

        int surface = gen.method_16397(x, z, class_2902.class_2903.field_13194, ctx.comp_569(), ctx.comp_564());
        int floor = gen.method_16397(x, z, class_2902.class_2903.field_13195, ctx.comp_569(), ctx.comp_564());
        // Chosen lairs also skip the depth, dryness, flatness, known-builder and biome tests; they
        // sit on the floor at sea and on the surface otherwise.
        if (this.chosen) {
            int y = this.sea ? floor : surface;
            if (DEBUG) Beasts.LOG.info("grand {} starts at {} y {}", this.builder, chunk, y);
            return Optional.of(new class_3195.class_7150(new class_2338(x, y, z),
                    pieces -> pieces.method_35462(new Piece(this.builder, chunk, this.reach, y,
                            ctx.comp_569().method_31607(), ctx.comp_569().method_31600()))));
        }
        // At sea the lair sits on the floor under deep enough water; on land the surface must be dry.
        if (sea) {
            // Example: a surface of 62 over a floor of 50 is 12 blocks of water, below 14, so the
            // site is rejected.
            if (surface - floor < 14 && !ANY_BIOME) return no("sea too shallow " + (surface - floor), chunk, builder);
            // From here on, surface holds the floor height, so the ring samples, the biome test
            // and the final height all use the sea floor.
            surface = floor;
        }
        // On land, any gap between the two heights means water; in both modes, a site within two
        // blocks of the world's bottom is rejected.
        if (!sea && surface != floor || surface <= ctx.comp_569().method_31607() + 2) {
            return no("wet " + surface + "/" + floor, chunk, builder);
        }
        int lo = surface;
        int hi = surface;
        // Sample an outer ring at flatRadius and an inner one at half of it; the spread of heights must stay within tolerance.
        for (int k = 0; k < 16 && this.flatRadius > 0; k++) {
            // The divisor is 8 while k runs to 16, so k 8 to 15 repeat the outer ring's eight
            // directions at half the radius. With flatRadius 24, k 2 gives angle π/2 and offset
            // (0, 24); k 10 gives (0, 12).
            double a = 2 * Math.PI * k / 8.0;
            int rr = k < 8 ? this.flatRadius : this.flatRadius / 2;
            int ring = gen.method_16397(x + (int) Math.round(Math.cos(a) * rr), z + (int) Math.round(Math.sin(a) * rr),
                    class_2902.class_2903.field_13194, ctx.comp_569(), ctx.comp_564());
            int ringFloor = gen.method_16397(x + (int) Math.round(Math.cos(a) * rr), z + (int) Math.round(Math.sin(a) * rr),
                    class_2902.class_2903.field_13195, ctx.comp_569(), ctx.comp_564());
            // At sea the sample uses the floor; on land, one wet sample on either ring rejects the
            // site.
            if (sea) ring = ringFloor; else if (ring != ringFloor) return no("wet ring", chunk, builder);
            lo = Math.min(lo, ring);
            hi = Math.max(hi, ring);
        }
        // Example: tolerance 8 with samples from 64 to 73 gives a spread of 9 and is rejected.
        if (hi - lo > this.tolerance) return no("steep " + (hi - lo), chunk, builder);
        if (!Grand.known(this.builder)) return Optional.empty();
        if (!ANY_BIOME && !ctx.comp_570().test(gen.method_12098()
                .method_38109(x >> 2, surface >> 2, z >> 2, ctx.comp_564().method_42371()))) return no("biome", chunk, builder);

        // A fresh local because the lambda needs an effectively final value, and surface may have
        // been reassigned.
        int y = surface;
        return Optional.of(new class_3195.class_7150(new class_2338(x, y, z),
                pieces -> pieces.method_35462(new Piece(this.builder, chunk, this.reach, y, ctx.comp_569().method_31607(), ctx.comp_569().method_31600()))));
    }

    @Override
    public class_7151<?> method_41618() {
        return GrandTypes.GRAND.get();
    }

    public static class Piece extends class_3443 {

        private final String builder;
        private final int y;

        /**
         * The box reaches reach*16 blocks past each edge of the home chunk and spans the whole
         * height. Example: home chunk 3 (x 48 to 63) with reach 2 covers x 16 to 95.
         */
        Piece(String builder, class_1923 home, int reach, int y, int minY, int maxY) {
            super(GrandTypes.GRAND_PIECE.get(), 0,
                    new class_3341(home.method_8326() - reach * 16, minY, home.method_8328() - reach * 16,
                            home.method_8327() + reach * 16, maxY - 1, home.method_8329() + reach * 16));
            this.builder = builder;
            this.y = y;
        }

        /**
         * Loading constructor; its keys must match the ones written in method_14943.
         */
        public Piece(class_6625 ctx, class_2487 tag) {
            super(GrandTypes.GRAND_PIECE.get(), tag);
            this.builder = tag.method_68564("Builder", "");
            this.y = tag.method_68083("Y", 0);
        }

        @Override
        protected void method_14943(class_6625 ctx, class_2487 tag) {
            tag.method_10582("Builder", this.builder);
            tag.method_10569("Y", this.y);
        }

        /** The box is centred on the home chunk, so its centre gives the home chunk back. */
        class_1923 home() {
            // Example: a box from x 16 to 95 has its centre near x 55, inside chunk 3, the home
            // chunk.
            return new class_1923(class_4076.method_18675(this.field_15315.method_22874().method_10263()),
                    class_4076.method_18675(this.field_15315.method_22874().method_10260()));
        }

        @Override
        public void method_14931(class_5281 level, class_5138 structures, class_2794 generator,
                                class_5819 random, class_3341 chunkBox, class_1923 chunk, class_2338 pivot) {
            // The plan is keyed on the world seed, the home chunk, the builder and the dimension, so every chunk of the lair
            // rebuilds the same plan.
            class_1923 home = this.home();
            long seed = level.method_8412();
            // Changing any term here (world seed, home chunk, builder name or dimension id) gives
            // a different lair.
            long worldSeed = seed * 31L + home.method_8324() * 17L + this.builder.hashCode()
                    + level.method_8410().method_27983().method_29177().hashCode();
            class_2338 centre = new class_2338(home.method_33940(), this.y, home.method_33942());
            // The same random source feeds the builder callback and GrandPlan.get, so the plan
            // only matches across chunks while both draw from it in the same order.
            class_5819 rnd = class_5819.method_43049(worldSeed);
            GrandPlan plan = GrandPlan.get(worldSeed, level, generator, level.method_8410().method_14178().method_41248(),
                    paper -> Grand.build(this.builder, paper, rnd, centre), rnd);
            // Paste one chunk out around this chunk, clipped to the piece's box.
            class_3341 wide = new class_3341(chunkBox.method_35415() - 16, chunkBox.method_35416(), chunkBox.method_35417() - 16,
                    chunkBox.method_35418() + 16, chunkBox.method_35419(), chunkBox.method_35420() + 16);
            // The horizontal overlap of the piece box and the widened box, where a chunk spanning
            // x 32 to 47 widens to 16 to 63; with no overlap the chunk box itself is used.
            class_3341 share = this.field_15315.method_14657(wide) ? new class_3341(
                    Math.max(wide.method_35415(), this.field_15315.method_35415()), wide.method_35416(), Math.max(wide.method_35417(), this.field_15315.method_35417()),
                    Math.min(wide.method_35418(), this.field_15315.method_35418()), wide.method_35419(), Math.min(wide.method_35420(), this.field_15315.method_35420()))
                    : chunkBox;
            plan.paste(level, share, chunkBox);
            List<class_2338> mine = new ArrayList<>();
            // Every plan block is scanned on each chunk, and only those inside the share are
            // settled.
            for (class_2338 p : plan.blocks.keySet()) if (share.method_14662(p)) mine.add(p);
            Settle.over(mine, level::method_8320, (at, canopy) -> level.method_8652(at, canopy, 2));
            // Only swamp_hollow gets mooring, after settling; painting runs last for every
            // builder.
            if (this.builder.equals("swamp_hollow")) SwampHollow.moorChunk(level, chunk, centre);
            Grand.paint(this.builder, level, chunk, centre);
        }
    }
}
