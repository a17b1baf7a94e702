/*
 * Places circular lair set pieces during world generation and on demand. findGenerationPoint takes
 * the middle of a chunk and checks its height against sea level, the slope to four edge samples
 * and the biome. It then returns a stub holding a single Piece with the centre and a fresh seed.
 * buildAt makes the same kind of Piece and runs it at once. Each Piece rebuilds from its stored
 * kind, centre and seed: postProcess reseeds a RandomSource, dispatches to one terrain builder per
 * kind, and only in the call whose box holds the centre places the beast den or spawns the ruler
 * boss.
 */
package dev.jonas.skarrn.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.jonas.skarrn.beasts.Beasts;
import dev.jonas.skarrn.compat.ModCompat;
import dev.jonas.skarrn.rulers.Boss;
import dev.jonas.skarrn.rulers.Ruler;
import dev.jonas.skarrn.rulers.RulerEntities;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.QuartPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

import org.slf4j.LoggerFactory;

/**
 * A lair is a chunk-local set piece: beast lairs place a beast den in their
 * core, and ruler lairs build a seat and spawn the matching ruler boss on it.
 */
public class BeastLair extends Structure {

    /** One entry per lair kind: the four beast dens plus the six ruler seats. */
    public enum Kind implements StringRepresentable {
        /**
         * Declaration order matters: ruler() treats BARROW and every constant after it as a ruler
         * seat, so a new den kind has to go before BARROW and a new ruler kind after it.
         */
        SAND("sand_maw"), ICE("hrimvar_colossus"), EMBER("ember_heart"),
        DEEP("deep_mother"), BARROW("lord_barrow"), GRUKK("chief_grukk"),
        AELWEN("elf_queen"), VOSS("master_voss"),
        EMBER_KING("ember_king"), SEER("high_seer");

        /**
         * For den kinds this string is handed to Beasts.den; for ruler kinds ruler() looks for the
         * Boss whose role equals it.
         */
        final String beast;
        /**
         * The codec form uses getSerializedName, the lower-case constant name such as ember_king,
         * while piece NBT stores the upper-case name() instead.
         */
        static final Codec<Kind> CODEC = StringRepresentable.fromEnum(Kind::values);

        boolean ruler() {
            return ordinal() >= BARROW.ordinal();
        }

        Kind(String beast) {
            this.beast = beast;
        }

        @Override
        public String getSerializedName() {
            // Lower-cased with Locale.ROOT so the serialized value does not change with the system
            // locale.
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Reads the shared structure settings plus a required kind field, for example "kind": "sand"
     * for SAND.
     */
    public static final MapCodec<BeastLair> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            settingsCodec(instance), Kind.CODEC.fieldOf("kind").forGetter(lair -> lair.kind)
    ).apply(instance, BeastLair::new));

    /**
     * Read back by the CODEC getter when the structure is encoded.
     */
    final Kind kind;

    /** Radius of the lair floor. */
    static final int R = 14;

    public BeastLair(StructureSettings settings, Kind kind) {
        super(settings);
        this.kind = kind;
    }

    @Override
    public Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
            // While ModCompat.OPUS is set, world generation places no lair at all; buildAt does
            // not check it.
            if (ModCompat.OPUS) return Optional.empty();
        ChunkPos chunkPos = ctx.chunkPos();
        int x = chunkPos.getMiddleBlockX(), z = chunkPos.getMiddleBlockZ();
        // The sea floor lair measures the ocean floor heightmap so y lands on the bed under the
        // water; the other kinds use the surface heightmap, which counts water as occupied.
        Heightmap.Types heightmap = kind == Kind.DEEP ? Heightmap.Types.OCEAN_FLOOR_WG : Heightmap.Types.WORLD_SURFACE_WG;
        int y = ctx.chunkGenerator().getFirstOccupiedHeight(x, z, heightmap, ctx.heightAccessor(), ctx.randomState());
        int seaLevel = ctx.chunkGenerator().getSeaLevel();
        // Land lairs need ground above the water line; the sea floor lair
        // wants real depth — both stay on their own side of the water line.
        if (kind == Kind.DEEP ? y > seaLevel - 18 : y <= seaLevel + 1) return Optional.empty();
        // slope ends as the largest height gap between the centre and the four points R blocks out
        // along the axes. Centre 70 with edges 66, 72, 75 and 70 gives 5 and passes the limit of
        // 8. Each point's biome, sampled at the centre's height, must also pass the structure's
        // biome filter, or the site is dropped at once.
        int slope = 0;
        for (int[] offset : new int[][]{{-R, 0}, {R, 0}, {0, -R}, {0, R}}) {
            int h = ctx.chunkGenerator().getFirstOccupiedHeight(x + offset[0], z + offset[1],
                    heightmap, ctx.heightAccessor(), ctx.randomState());
            slope = Math.max(slope, Math.abs(h - y));
            if (!ctx.validBiome().test(ctx.biomeSource().getNoiseBiome(
                    QuartPos.fromBlock(x + offset[0]), QuartPos.fromBlock(y), QuartPos.fromBlock(z + offset[1]),
                    ctx.randomState().sampler()))) return Optional.empty();
        }
        // Reject sites whose four edge samples differ too much in height.
        if (slope > 8) return Optional.empty();
        BlockPos center = new BlockPos(x, y, z);
        // Drawn once here and stored in the piece, so every later postProcess call for this piece
        // replays the same random choices.
        long seed = ctx.random().nextLong();
        return Optional.of(new GenerationStub(center, builder ->
                builder.addPiece(new Piece(kind, center, seed))));
    }

    /**
     * Builds one lair centred on {@code center} right away, through the
     * piece's own post-process.
     */
    public static void buildAt(ServerLevel level, Kind kind, BlockPos center) {
        // The piece's whole bounding box is passed as the write box, so the full lair and its den
        // or boss go in with this one call. The level random only supplies the seed, since
        // postProcess builds its own RandomSource from the stored seed.
        Piece piece = new Piece(kind, center, level.random.nextLong());
        piece.postProcess(level, level.structureManager(), level.getChunkSource().getGenerator(),
                level.random, piece.getBoundingBox(), new ChunkPos(center), center);
    }

    @Override
    public StructureType<?> type() {
        return SkarrnStructures.BEAST_LAIR.get();
    }

    /**
     * Holds only kind, centre and seed; every block is recomputed from these on each postProcess
     * call.
     */
    public static class Piece extends StructurePiece {
        private final Kind kind;
        private final BlockPos center;
        private final long seed;

        /**
         * For a centre at (0, 64, 0) the box runs from (-18, 52, -18) to (18, 80, 18). The deepest
         * write, sand bowl sandstone at centre minus 10, and the highest, air cleared to centre
         * plus 12 over the ice floor, both fall inside.
         */
        Piece(Kind kind, BlockPos center, long seed) {
            // R plus a margin of four blocks, both directions; the floor can sink
            // several levels below the centre and decorations stand well above.
            super(SkarrnStructures.BEAST_LAIR_PIECE.get(), 0,
                    new BoundingBox(center.getX() - R - 4, center.getY() - 12, center.getZ() - R - 4,
                            center.getX() + R + 4, center.getY() + 16, center.getZ() + R + 4));
            this.kind = kind;
            this.center = center;
            this.seed = seed;
        }

        /**
         * The keys and the upper-case Kind name must match addAdditionalSaveData; a name that is
         * no constant makes valueOf throw IllegalArgumentException.
         */
        public Piece(CompoundTag tag) {
            super(SkarrnStructures.BEAST_LAIR_PIECE.get(), tag);
            this.kind = Kind.valueOf(tag.getString("Kind"));
            this.center = new BlockPos(tag.getInt("CX"), tag.getInt("CY"), tag.getInt("CZ"));
            this.seed = tag.getLong("Seed");
        }

        /**
         * These five values are all a piece needs to rebuild the same lair after a reload.
         */
        @Override
        protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
            tag.putString("Kind", kind.name());
            tag.putInt("CX", center.getX());
            tag.putInt("CY", center.getY());
            tag.putInt("CZ", center.getZ());
            tag.putLong("Seed", seed);
        }

        @Override
        public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator chunkGenerator,
                                RandomSource unused, BoundingBox box, ChunkPos chunk, BlockPos pos) {
            try {
                // A fresh RandomSource from the stored seed on every call, together with builder
                // loops that walk the whole lair rather than just the box, keeps the random draws
                // in the same order for every chunk, so parts built in neighbouring chunks line
                // up.
                RandomSource random = RandomSource.create(seed);
                // The kinds not listed here are the six ruler kinds, and each of them gets a seat.
                switch (kind) {
                    case SAND -> sand(level, box, random);
                    case ICE -> ice(level, box, random);
                    case EMBER -> ember(level, box, random);
                    case DEEP -> deep(level, box, random);
                    default -> seat(level, box, random);
                }
                // Both the boss spawn and the den depend on the centre lying inside the box, so
                // each happens only in a call whose box covers the centre, not once per call.
                if (kind.ruler()) {
                    if (box.isInside(center)) ruler(level);
                } else if (box.isInside(center)) {
                    // Sand and ember dens sit just above the sunken floor,
                    // the ice den one block above the snow.
                    String beast = kind.beast;
                    BlockPos denPos = switch (kind) {
                        // SAND's floor at the centre sits 7 below it, so the den goes 6 below, one
                        // block over the sand; EMBER gives 5 and 4. DEEP falls to the default and
                        // uses the centre, just above its floor at centre minus 1.
                        case SAND, EMBER -> center.below(depth() - 1);
                        case ICE -> center.above();
                        default -> center;
                    };
                    Beasts.den(level, beast, denPos);
                }
            } catch (Throwable error) {
                // Never let worldgen crash the chunk pipeline; log and stop short.
                LoggerFactory.getLogger("skarrn").error("beast lair {} at {} failed on chunk {}",
                        kind, center, chunk, error);
            }
        }

        /** How deep the floor sits below the centre. */
        private int depth() {
            // Sets the sunken floor depth for SAND and EMBER and, through it, how far below the
            // centre their dens are placed.
            return switch (kind) {
                case SAND -> 7;
                case EMBER -> 5;
                default -> 1;
            };
        }

        // ---- terrain helpers ----

        private static void set(WorldGenLevel level, BoundingBox box, BlockPos pos, BlockState state) {
            // Keeps each call to the box it was given, so a call never writes outside it and the
            // rest of the lair is written when its own box is processed. UPDATE_CLIENTS sends the
            // change to clients without triggering neighbour updates.
            if (box.isInside(pos)) level.setBlock(pos, state, Block.UPDATE_CLIENTS);
        }

        private static void column(WorldGenLevel level, BoundingBox box, int x, int z,
                                   int fromY, int toY, BlockState filler, int clearTo) {
            // Fills fromY to toY inclusive with filler, then clears toY + 1 up to clearTo with
            // air; when clearTo is not above toY nothing is cleared.
            for (int y = fromY; y <= toY; y++) set(level, box, new BlockPos(x, y, z), filler);
            for (int y = toY + 1; y <= clearTo; y++) set(level, box, new BlockPos(x, y, z), Blocks.AIR.defaultBlockState());
        }

        // ---- per-kind builds ----

        private void sand(WorldGenLevel level, BoundingBox box, RandomSource random) {
            int depth = depth();
            // Sunken bowl with a cosine-shaped floor, deepest at the centre.
            for (int dx = -R - 3; dx <= R + 3; dx++) {
                for (int dz = -R - 3; dz <= R + 3; dz++) {
                    double dist = Math.sqrt(dx * dx + dz * dz);
                    if (dist > R) continue;
                    int x = center.getX() + dx, z = center.getZ() + dz;
                    // Floor height follows a cosine of distance. With depth 7, dist 0 gives centre
                    // minus 7, dist 7 gives minus round(4.95) = 5, and dist 14 gives the centre
                    // height itself. It never goes below four blocks above the minimum build
                    // height.
                    int fy = Math.max(level.getMinBuildHeight() + 4,
                            center.getY() - (int) Math.round(depth * Math.cos(dist / R * Math.PI / 2)));
                    // Three sandstone blocks go under the floor and air runs from the floor up to
                    // four above the centre. The floor block set next replaces that air:
                    // suspicious sand where dx + dz is a multiple of 7, such as (3, 4) or (-2,
                    // -5), and plain sand elsewhere.
                    column(level, box, x, z, fy - 3, fy - 1, Blocks.SANDSTONE.defaultBlockState(), center.getY() + 4);
                    set(level, box, new BlockPos(x, fy, z), (dx + dz) % 7 == 0
                            ? Blocks.SUSPICIOUS_SAND.defaultBlockState() : Blocks.SAND.defaultBlockState());
                    for (int y = fy + 1; y <= center.getY() + 4; y++)
                        set(level, box, new BlockPos(x, y, z), Blocks.AIR.defaultBlockState());
                }
            }
            // A ring of ruined standing stones scattered around the rim.
            for (int i = 0; i < 10; i++) {
                // Ten stones, 36 degrees apart with up to 0.2 radians of jitter, stand at radius
                // 15.5, just past the bowl edge, rising from the centre height.
                double angle = i * Math.PI * 2 / 10 + random.nextDouble() * 0.2;
                int x = center.getX() + (int) Math.round(Math.cos(angle) * (R + 1.5));
                int z = center.getZ() + (int) Math.round(Math.sin(angle) * (R + 1.5));
                // One stone in three is tall, 5 to 7 blocks, and only those get a chiseled top;
                // the rest are 1 to 3 blocks.
                int height = random.nextInt(3) == 0 ? 5 + random.nextInt(3) : 1 + random.nextInt(3);
                for (int h = 0; h < height; h++) {
                    set(level, box, new BlockPos(x, center.getY() + h, z),
                            h == height - 1 && height > 3 ? Blocks.CHISELED_SANDSTONE.defaultBlockState()
                                    : Blocks.CUT_SANDSTONE.defaultBlockState());
                }
            }
            // Bone half-buried in the bowl.
            for (int i = 0; i < 9; i++) {
                // Distance runs from 3 to just under 12, always inside the bowl.
                double angle = random.nextDouble() * Math.PI * 2, dist = 3 + random.nextDouble() * (R - 5);
                int x = center.getX() + (int) (Math.cos(angle) * dist);
                int z = center.getZ() + (int) (Math.sin(angle) * dist);
                // Same formula as the bowl floor but without its minimum-height clamp, so the bone
                // replaces the floor block; half the time a second bone sits on top.
                int fy = center.getY() - (int) Math.round(depth * Math.cos(dist / R * Math.PI / 2));
                set(level, box, new BlockPos(x, fy, z), Blocks.BONE_BLOCK.defaultBlockState());
                if (random.nextBoolean()) set(level, box, new BlockPos(x, fy + 1, z), Blocks.BONE_BLOCK.defaultBlockState());
            }
        }

        private void ice(WorldGenLevel level, BoundingBox box, RandomSource random) {
            // Flat snow floor ringed by an ice wall.
            for (int dx = -R - 3; dx <= R + 3; dx++) {
                for (int dz = -R - 3; dz <= R + 3; dz++) {
                    double dist = Math.sqrt(dx * dx + dz * dz);
                    int x = center.getX() + dx, z = center.getZ() + dz;
                    if (dist <= R) {
                        // Inside R: packed ice from 3 below to 1 below the centre, snow at the
                        // centre height, and air up to 12 above.
                        column(level, box, x, z, center.getY() - 3, center.getY() - 1,
                                Blocks.PACKED_ICE.defaultBlockState(), center.getY() + 12);
                        set(level, box, new BlockPos(x, center.getY(), z), Blocks.SNOW_BLOCK.defaultBlockState());
                        for (int y = center.getY() + 1; y <= center.getY() + 12; y++)
                            set(level, box, new BlockPos(x, y, z), Blocks.AIR.defaultBlockState());
                    } else if (dist <= R + 3) {
                        // A wall ruin with a gate broken out of its south face.
                        boolean gate = dz > R - 2 && Math.abs(dx) <= 3;
                        // Positive z is south, so cells with dz of 13 or more and |dx| at most 3
                        // are left alone, opening a gap in the wall. The continue skips that
                        // cell's random draw alike in every call.
                        if (gate) continue;
                        // Height is 5, plus a 0 to 4 wave with seven crests around the ring
                        // phase-shifted by seed % 13 (which may be negative), plus 0 or 1, giving
                        // 5 to 10. The loop below then stacks h + 1 blocks from the centre height.
                        int h = 5 + (int) (4 * (0.5 + 0.5 * Math.sin(Math.atan2(dz, dx) * 7 + (seed % 13)))) + random.nextInt(2);
                        // Blue ice goes where y + 3dx + dz is a multiple of 5, making diagonal
                        // streaks; everything else is packed ice.
                        for (int y = 0; y <= h; y++) {
                            set(level, box, new BlockPos(x, center.getY() + y, z),
                                    (y + dx * 3 + dz) % 5 == 0 ? Blocks.BLUE_ICE.defaultBlockState()
                                            : Blocks.PACKED_ICE.defaultBlockState());
                        }
                    }
                }
            }
            // Seven packed ice spikes stand 6 to 12 blocks out and 2 to 5 blocks tall, on top of
            // the snow.
            for (int i = 0; i < 7; i++) {
                double angle = random.nextDouble() * Math.PI * 2, dist = 6 + random.nextDouble() * 6;
                int x = center.getX() + (int) (Math.cos(angle) * dist);
                int z = center.getZ() + (int) (Math.sin(angle) * dist);
                int h = 2 + random.nextInt(4);
                for (int y = 1; y <= h; y++) set(level, box, new BlockPos(x, center.getY() + y, z), Blocks.PACKED_ICE.defaultBlockState());
            }
        }

        private void ember(WorldGenLevel level, BoundingBox box, RandomSource random) {
            int depth = depth();
            for (int dx = -R - 3; dx <= R + 3; dx++) {
                for (int dz = -R - 3; dz <= R + 3; dz++) {
                    double dist = Math.sqrt(dx * dx + dz * dz);
                    int x = center.getX() + dx, z = center.getZ() + dz;
                    if (dist <= R) {
                        // Sunken blackstone floor with magma seams, rising toward the edge.
                        int fy = Math.max(level.getMinBuildHeight() + 4,
                                center.getY() - depth + (dist > R - 3 ? (int) (dist - (R - 3)) : 0));
                        // The floor sits depth 5 below the centre out to distance 11, then rises
                        // one block per block of distance; dist 13.5 gives centre minus 3.
                        // Blackstone fills the three blocks underneath and air is cleared to 8
                        // above the centre.
                        column(level, box, x, z, fy - 3, fy - 1, Blocks.BLACKSTONE.defaultBlockState(), center.getY() + 8);
                        // Magma follows the curves where this sine-and-cosine field is near zero
                        // (|seam| < 0.12), shifted by seed % 7. Other cells are basalt where 31dx
                        // + 17dz is a multiple of 5, and blackstone otherwise.
                        double seam = Math.sin(dx * 0.7 + (seed % 7)) + Math.cos(dz * 0.6);
                        BlockState lava = Math.abs(seam) < 0.12 ? Blocks.MAGMA_BLOCK.defaultBlockState()
                                : (dx * 31 + dz * 17) % 5 == 0 ? Blocks.BASALT.defaultBlockState()
                                : Blocks.BLACKSTONE.defaultBlockState();
                        set(level, box, new BlockPos(x, fy, z), lava);
                        for (int y = fy + 1; y <= center.getY() + 8; y++)
                            set(level, box, new BlockPos(x, y, z), Blocks.AIR.defaultBlockState());
                    } else if (dist <= R + 2 && random.nextInt(4) == 0) {
                        // Jagged basalt spurs climbing the bank.
                        int h = 1 + random.nextInt(5);
                        // Bank cells between R and R + 2 get, one time in four, a basalt spur 1 to
                        // 5 blocks tall from the centre height.
                        for (int y = 0; y < h; y++) set(level, box, new BlockPos(x, center.getY() + y, z), Blocks.BASALT.defaultBlockState());
                    }
                }
            }
            // Three small lava pools rimmed with polished blackstone.
            for (int i = 0; i < 3; i++) {
                // Three pools, 120 degrees apart plus up to one radian, sit at distance 9, in the
                // flat part of the floor at centre minus 5.
                double angle = i * Math.PI * 2 / 3 + random.nextDouble();
                double dist = R - 5;
                int x = center.getX() + (int) (Math.cos(angle) * dist);
                int z = center.getZ() + (int) (Math.sin(angle) * dist);
                int fy = center.getY() - depth;
                // Each pool is a 3x3 patch over blackstone: the five cells with |dx| + |dz| < 2
                // form a plus of lava, and the four corners are polished blackstone.
                for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
                    set(level, box, new BlockPos(x + dx, fy - 1, z + dz), Blocks.BLACKSTONE.defaultBlockState());
                    set(level, box, new BlockPos(x + dx, fy, z + dz), Math.abs(dx) + Math.abs(dz) < 2
                            ? Blocks.LAVA.defaultBlockState() : Blocks.POLISHED_BLACKSTONE.defaultBlockState());
                }
            }
        }

        /**
         * Spawns the ruler boss whose role matches this kind, standing on the
         * centre of the seat.
         */
        private void ruler(WorldGenLevel level) {
            // Takes the first Boss whose role equals this kind's beast string; if there is none,
            // or the entity type creates nothing, no boss spawns.
            Boss boss = Arrays.stream(Boss.values()).filter(b -> b.role.equals(kind.beast)).findFirst().orElse(null);
            if (boss == null) return;
            Ruler entity = RulerEntities.TYPE.get(boss).get().create(level.getLevel());
            if (entity == null) return;
            // Stands the boss in the middle of the block above the seat's centre. The yaw comes
            // from the level's random rather than the piece seed, so it can differ between builds.
            entity.moveTo(center.getX() + 0.5, center.getY() + 1, center.getZ() + 0.5,
                    level.getRandom().nextFloat() * 360F, 0);
            // The STRUCTURE spawn type and the local difficulty at the centre are handed to the
            // entity's own spawn setup before it joins the level.
            entity.finalizeSpawn(level, level.getCurrentDifficultyAt(center), MobSpawnType.STRUCTURE, null);
            level.addFreshEntity(entity);
        }

        private void seat(WorldGenLevel level, BoundingBox box, RandomSource random) {
            // These four switches pick each ruler kind's palette; SEER takes every default, the
            // purpur and end stone set.
            BlockState floor = switch (kind) {
                case BARROW -> Blocks.STONE_BRICKS.defaultBlockState();
                case GRUKK -> Blocks.COARSE_DIRT.defaultBlockState();
                case AELWEN -> Blocks.MOSS_BLOCK.defaultBlockState();
                case VOSS -> Blocks.POLISHED_DEEPSLATE.defaultBlockState();
                case EMBER_KING -> Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
                default -> Blocks.PURPUR_BLOCK.defaultBlockState();
            };
            BlockState rim = switch (kind) {
                case BARROW -> Blocks.POLISHED_ANDESITE.defaultBlockState();
                case GRUKK -> Blocks.PACKED_MUD.defaultBlockState();
                case AELWEN -> Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
                case VOSS -> Blocks.DEEPSLATE_TILES.defaultBlockState();
                case EMBER_KING -> Blocks.MAGMA_BLOCK.defaultBlockState();
                default -> Blocks.END_STONE_BRICKS.defaultBlockState();
            };
            BlockState post = switch (kind) {
                case BARROW -> Blocks.STONE_BRICK_WALL.defaultBlockState();
                case GRUKK -> Blocks.STRIPPED_SPRUCE_LOG.defaultBlockState();
                case AELWEN -> Blocks.BIRCH_LOG.defaultBlockState();
                case VOSS -> Blocks.DEEPSLATE_BRICK_WALL.defaultBlockState();
                case EMBER_KING -> Blocks.BASALT.defaultBlockState();
                default -> Blocks.PURPUR_PILLAR.defaultBlockState();
            };
            BlockState lamp = switch (kind) {
                case BARROW -> Blocks.LANTERN.defaultBlockState();
                case GRUKK -> Blocks.SKELETON_SKULL.defaultBlockState();
                case AELWEN -> Blocks.VERDANT_FROGLIGHT.defaultBlockState();
                case VOSS -> Blocks.SOUL_LANTERN.defaultBlockState();
                case EMBER_KING -> Blocks.SHROOMLIGHT.defaultBlockState();
                default -> Blocks.END_ROD.defaultBlockState();
            };
            // The disk has radius 11: cells within 11.5 get three stone blocks under the floor and
            // air up to 7 above the centre.
            int round = 11;
            for (int dx = -round - 1; dx <= round + 1; dx++) {
                for (int dz = -round - 1; dz <= round + 1; dz++) {
                    double dist = Math.sqrt(dx * dx + dz * dz);
                    if (dist > round + 0.5) continue;
                    int x = center.getX() + dx, z = center.getZ() + dz;
                    // The floor block becomes rim where distance is over 9.8, such as (9, 4) at
                    // about 9.85, and floor everywhere nearer.
                    column(level, box, x, z, center.getY() - 3, center.getY() - 1,
                            Blocks.STONE.defaultBlockState(), center.getY() + 7);
                    set(level, box, new BlockPos(x, center.getY(), z), dist > round - 1.2 ? rim : floor);
                    for (int y = center.getY() + 1; y <= center.getY() + 7; y++)
                        set(level, box, new BlockPos(x, y, z), Blocks.AIR.defaultBlockState());
                }
            }
            // Pillars around the rim, each topped by the kind's decoration.
            int pillars = kind == Kind.SEER ? 4 : 8;
            for (int i = 0; i < pillars; i++) {
                // Offset by half a step so no pillar sits on an axis. With 8 pillars the first is
                // at 22.5 degrees and radius 9, giving offset (8, 3). SEER gets 4 pillars, each
                // one block taller, with the lamp always on top.
                double angle = i * Math.PI * 2 / pillars + Math.PI / pillars;
                int x = center.getX() + (int) Math.round(Math.cos(angle) * (round - 2));
                int z = center.getZ() + (int) Math.round(Math.sin(angle) * (round - 2));
                int height = kind == Kind.SEER ? 4 : 3;
                for (int h = 1; h <= height; h++) set(level, box, new BlockPos(x, center.getY() + h, z), post);
                set(level, box, new BlockPos(x, center.getY() + height + 1, z), lamp);
            }
            // Kind flavour: iron bars for Grukk, a flower lawn for Aelwen.
            if (kind == Kind.GRUKK) {
                // Three bar stands, two blocks high, at 0, 120 and 240 degrees and radius 10, for
                // example offsets (10, 0) and (-5, 9).
                for (int i = 0; i < 3; i++) {
                    double angle = i * Math.PI * 2 / 3;
                    int x = center.getX() + (int) Math.round(Math.cos(angle) * (round - 1));
                    int z = center.getZ() + (int) Math.round(Math.sin(angle) * (round - 1));
                    for (int h = 1; h <= 2; h++)
                        set(level, box, new BlockPos(x, center.getY() + h, z), Blocks.IRON_BARS.defaultBlockState());
                }
            }
            if (kind == Kind.AELWEN) {
                for (int i = 0; i < 24; i++) {
                    // nextInt(19) gives 0 to 18, so offsets run from -9 to 9. Points outside
                    // radius 9 are skipped, so at most 24 flowers land one block above the floor.
                    int x = center.getX() + random.nextInt(2 * round - 3) - round + 2;
                    int z = center.getZ() + random.nextInt(2 * round - 3) - round + 2;
                    if ((x - center.getX()) * (x - center.getX()) + (z - center.getZ()) * (z - center.getZ())
                            > (round - 2) * (round - 2)) continue;
                    set(level, box, new BlockPos(x, center.getY() + 1, z),
                            random.nextBoolean() ? Blocks.LILY_OF_THE_VALLEY.defaultBlockState()
                                    : Blocks.AZURE_BLUET.defaultBlockState());
                }
            }
            // The approach: a low step on the north side.
            set(level, box, center.offset(0, 0, -round + 3), rim);
            set(level, box, center.offset(0, 1, -round + 3), Blocks.POLISHED_BLACKSTONE_STAIRS.defaultBlockState());
        }

        private void deep(WorldGenLevel level, BoundingBox box, RandomSource random) {
            // A prismarine floor one block below the centre.
            for (int dx = -R; dx <= R; dx++) {
                for (int dz = -R; dz <= R; dz++) {
                    double dist = Math.sqrt(dx * dx + dz * dz);
                    if (dist > R) continue;
                    int x = center.getX() + dx, z = center.getZ() + dz;
                    // The disk sits one block below the centre: prismarine bricks beyond distance
                    // 12 and dark prismarine inside, with sea lantern where dx² + dz² is a
                    // multiple of 23, which includes the centre cell.
                    BlockPos floor = new BlockPos(x, center.getY() - 1, z);
                    set(level, box, floor, (dx * dx + dz * dz) % 23 == 0 ? Blocks.SEA_LANTERN.defaultBlockState()
                            : dist > R - 2 ? Blocks.PRISMARINE_BRICKS.defaultBlockState()
                            : Blocks.DARK_PRISMARINE.defaultBlockState());
                }
            }
            // Prismarine pillars around it.
            for (int i = 0; i < 12; i++) {
                // Twelve pillars stand 30 degrees apart at radius 13, rising from the centre
                // height. One in three is short, 2 to 4 blocks, and the rest are 7 to 11; only the
                // tall ones end in a sea lantern.
                double angle = i * Math.PI * 2 / 12;
                int x = center.getX() + (int) Math.round(Math.cos(angle) * (R - 1));
                int z = center.getZ() + (int) Math.round(Math.sin(angle) * (R - 1));
                int h = random.nextInt(3) == 0 ? 2 + random.nextInt(3) : 7 + random.nextInt(5);
                for (int y = 0; y < h; y++) {
                    set(level, box, new BlockPos(x, center.getY() + y, z),
                            y == h - 1 && h > 6 ? Blocks.SEA_LANTERN.defaultBlockState()
                                    : Blocks.PRISMARINE.defaultBlockState());
                }
            }
        }
    }
}
