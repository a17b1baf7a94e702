/*
 * Keeps a client-only pool of tumbling debris cubes and runs it from client events. add appends a
 * chunk with a random spin, lifetime, shape and scale; breathe and the particle Provider both feed
 * it. On each client tick the pool is stepped with gravity, drag, a simple ground bounce and
 * growth or shrinking, and spent chunks are dropped in the same pass. At the after-particles
 * render stage each chunk is drawn as a textured cube, placed between its last two tick positions.
 * The pool is emptied whenever there is no client level.
 */
package dev.jonas.skarrn.beasts.client;

import dev.jonas.skarrn.beasts.Glow;
import dev.jonas.skarrn.neo.api.distmarker.Dist;
import dev.jonas.skarrn.neo.bus.api.SubscribeEvent;
import dev.jonas.skarrn.neo.fml.common.EventBusSubscriber;
import dev.jonas.skarrn.neo.neoforge.client.event.ClientTickEvent;
import dev.jonas.skarrn.neo.neoforge.client.event.RenderLevelStageEvent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_12249;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5819;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;
import net.minecraft.class_761;
import net.minecraft.class_7833;

/**
 * Block chunks — small tumbling textured cubes drawn with the {@link MeteorRenderer}
 * cube helper. Each kind uses a block texture; magma chunks glow. Client-only: chunks
 * are a visual debris pool and never touch gameplay.
 */
@EventBusSubscriber(modid = "bestiary", value = Dist.CLIENT)
public final class Chunks {
    private Chunks() {}

    /**
     * Order matters: the kind constants below are indices into this array and into LOC.
     */
    private static final String[] TEX = {
            "packed_ice", "snow", "blue_ice", "sand", "sandstone", "magma",
            "basalt_side", "red_sand", "dirt", "prismarine", "black_concrete", "obsidian",
            "ice", "gravel", "smooth_sandstone", "blackstone"};
    /**
     * Built once in the static block, so rendering never rebuilds a texture location per chunk.
     */
    private static final class_2960[] LOC = new class_2960[TEX.length];
    static {
        for (int i = 0; i < TEX.length; i++)
            LOC[i] = class_2960.method_60656("textures/block/" + TEX[i] + ".png");
    }

    /** Chunk kinds, as indices into the texture list. */
    public static final int ICE = 0, SNOW = 1, BLUE_ICE = 2, SAND = 3,
            SANDSTONE = 4, MAGMA = 5, BASALT = 6, RED_SAND = 7, DIRT = 8,
            PRISMARINE = 9, INK = 10, OBSIDIAN = 11, CLEAR_ICE = 12,
            GRAVEL = 13, SMOOTH_SANDSTONE = 14, BLACKSTONE = 15;

    private static final class Lump {
        /**
         * x/y/z are the current position and px/py/pz the position one tick earlier, used to
         * interpolate during rendering; v* is the motion per tick.
         */
        double x, y, z, px, py, pz, vx, vy, vz;
        /**
         * spin is degrees per tick added to rx and ry; age and life are in ticks; grow multiplies
         * size on each airborne tick.
         */
        float size, spin, rx, ry, age, life, grow;
        float sx, sy, sz, // per-chunk cube scale
                tint,     // per-chunk brightness
                roll;
        int kind;
        /**
         * down turns true on first ground contact and stays set, which switches growth to
         * shrinking and stops shard aiming.
         */
        boolean down,
                glow,
                shard;    // stretched pebble that orients along its flight
    }

    private static final List<Lump> LUMPS = new ArrayList<>();

    public static void add(double x, double y, double z, double vx, double vy, double vz, float size, int kind) {
        // The check runs before adding, so the pool can hold at most 1501 chunks.
        if (LUMPS.size() > 1500) return; // pool cap
        class_5819 r = class_5819.method_43047();
        Lump l = new Lump();
        // Previous and current positions start equal, so the first frame does not interpolate from
        // the origin.
        l.px = l.x = x;
        l.py = l.y = y;
        l.pz = l.z = z;
        l.vx = vx;
        l.vy = vy;
        l.vz = vz;
        l.size = size;
        // Any int maps to a valid kind: -1 gives BLACKSTONE and 17 gives SNOW.
        l.kind = Math.floorMod(kind, TEX.length);
        // Subtracting 0.5 centres spin on zero, so a draw of 0.9 gives 14.4 degrees per tick and
        // 0.1 gives -14.4.
        l.spin = (r.method_43057() - 0.5F) * 36F;
        l.rx = r.method_43057() * 360F;
        l.ry = r.method_43057() * 360F;
        l.life = 18 + r.method_43048(16);
        // At 1.03 per tick, an airborne snow chunk is about 1.34 times its size after 10 ticks.
        l.grow = l.kind == SNOW ? 1.03F : 1F; // snow swells while in flight
        l.glow = l.kind == MAGMA;
        // Ice kinds mostly fly as elongated shards.
        l.shard = (l.kind == ICE
                || l.kind == BLUE_ICE
                || l.kind == CLEAR_ICE) && r.method_43048(4) != 0;
        // Shards are long on the z axis (1.6 and up), which render aims along the flight path;
        // other chunks stay roughly cubic.
        if (l.shard) {
            l.sx = 0.45F + r.method_43057() * 0.3F;
            l.sy = 0.4F + r.method_43057() * 0.3F;
            l.sz = 1.6F + r.method_43057() * 1.4F;
        } else {
            l.sx = 0.7F + r.method_43057() * 0.6F;
            l.sy = 0.6F + r.method_43057() * 0.6F;
            l.sz = 0.7F + r.method_43057() * 0.6F;
        }
        l.tint = 0.82F + r.method_43057() * 0.18F;
        l.roll = r.method_43057() * 360F;
        LUMPS.add(l);
    }

    /**
     * A breath weapon: {@code n} chunks spat from {@code maw} along {@code dir} with a
     * little cone spread — mostly ice, some snow and blue ice — plus occasional particles.
     */
    public static void breathe(class_638 level,
                               class_243 maw, class_243 dir, int n, float speed) {
        class_5819 r = level.method_8409();
        for (int i = 0; i < n; i++) {
            // Jitters the direction more sideways (0.11) than vertically (0.07), normalises it,
            // then scales it by speed, so spread does not depend on the length of dir.
            class_243 v = dir
                    .method_1031(
                            r.method_43059() * 0.11,
                            r.method_43059() * 0.07,
                            r.method_43059() * 0.11)
                    .method_1029()
                    .method_1021((0.75 + r.method_43058() * 0.4) * speed);
            int kind = r.method_43048(5) < 2 ? Chunks.SNOW : r.method_43048(6) == 0 ? Chunks.BLUE_ICE : Chunks.ICE;
            add(maw.field_1352, maw.field_1351, maw.field_1350, v.field_1352, v.field_1351, v.field_1350,
                    0.10F + r.method_43057() * 0.12F, kind);
            // Only some chunks also emit a particle, which moves at 0.6 of the chunk's velocity.
            if (r.method_43048(3) == 0)
                level.method_8406(
                        class_2398.field_28013,
                        maw.field_1352,
                        maw.field_1351,
                        maw.field_1350,
                        v.field_1352 * 0.6,
                        v.field_1351 * 0.6,
                        v.field_1350 * 0.6);
        }
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        var level = class_310.method_1551().field_1687;
        if (level == null) {
            // Clearing here stops debris from one level from appearing in the next.
            LUMPS.clear();
            return;
        }
        // These early returns leave every chunk unchanged, so the debris resumes later instead of
        // being dropped.
        if (class_310.method_1551().method_1493() || LUMPS.isEmpty() || !level.method_54719().method_54751()) return;

        // Stepping and removal share one pass: the lambda changes each chunk, then reports whether
        // it is spent.
        LUMPS.removeIf(l -> {
            l.px = l.x;
            l.py = l.y;
            l.pz = l.z;
            l.age += 1;
            // Landed chunks shrink by 0.86 per tick in their last 8 ticks; with life 30 that
            // starts at age 23 and leaves about 35% of the size after 7 ticks.
            if (!l.down) l.size *= l.grow;
            else if (l.age > l.life - 8) l.size *= 0.86F; // landed chunks shrink near the end
            l.vy -= 0.045;
            double nx = l.x + l.vx, ny = l.y + l.vy, nz = l.z + l.vz;
            // Probes the block under the chunk's bottom face rather than its centre.
            class_2338 cell = class_2338.method_49637(nx, ny - l.size, nz);
            // Contact only counts while falling, so rising chunks pass up through blocks.
            if (!level.method_8320(cell).method_26220(level, cell).method_1110() && l.vy < 0) {
                if (!l.down && level.method_8409().method_43048(3) == 0)
                    level.method_8406(new class_2388(
                            class_2398.field_11217, level.method_8320(cell)), nx, ny, nz, 0, 0.05, 0);
                l.down = true;
                // Snaps the chunk to rest on top of the hit block.
                ny = cell.method_10264() + 1 + l.size;
                // Bounces at a quarter of the speed: vy -0.4 becomes 0.1, while -0.16 would give
                // 0.04, which is zeroed so the chunk settles.
                l.vy = -l.vy * 0.25;
                if (Math.abs(l.vy) < 0.05) l.vy = 0;
                l.vx *= 0.6;
                l.vz *= 0.6;
                l.spin *= 0.6F;
            } else {
                l.vx *= 0.97;
                l.vz *= 0.97;
            }
            l.x = nx;
            l.y = ny;
            l.z = nz;
            l.rx += l.spin;
            // A landed shard keeps its last heading instead of spinning around the vertical axis.
            if (!(l.shard && l.down)) l.ry += l.spin * 0.6F;
            // A chunk whose size stays above 0.02 is still removed once age passes life.
            return l.age > l.life || l.size < 0.02F;
        });
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || LUMPS.isEmpty()) return;
        var level = class_310.method_1551().field_1687;
        if (level == null) return;
        // Partial tick used to interpolate between the previous and current tick.
        float pt = event.getPartialTick().method_60637(false);
        class_243 cam = event.getCamera().method_71156();
        class_4587 pose = new class_4587();
        class_4597.class_4598 buf = class_310.method_1551().method_22940().method_23000();
        for (Lump l : LUMPS) {
            double x = class_3532.method_16436(pt, l.px, l.x);
            double y = class_3532.method_16436(pt, l.py, l.y);
            double z = class_3532.method_16436(pt, l.pz, l.z);
            // Compares squared distance, so chunks more than 96 blocks from the camera are skipped
            // without a square root.
            if ((x - cam.field_1352) * (x - cam.field_1352)
                            + (y - cam.field_1351) * (y - cam.field_1351)
                            + (z - cam.field_1350) * (z - cam.field_1350)
                    > 96 * 96) continue;

            pose.method_22903();
            // Positions are relative to the camera, because the pose stack starts fresh for each
            // frame.
            pose.method_22904(x - cam.field_1352, y - cam.field_1351, z - cam.field_1350);
            if (l.shard && !l.down) {
                // Point along the flight: heading from horizontal velocity, pitch from
                // climb rate.
                double h = Math.sqrt(l.vx * l.vx + l.vz * l.vz);
                // The aimed angles are written back to the chunk, so after landing the else branch
                // keeps the last flight heading and lays the shard flat with zero pitch.
                l.ry = (float) Math.toDegrees(Math.atan2(l.vx, l.vz));
                l.rx = (float) -Math.toDegrees(Math.atan2(l.vy, h));
                pose.method_22907(class_7833.field_40716.rotationDegrees(l.ry));
                pose.method_22907(class_7833.field_40714.rotationDegrees(l.rx));
                // Roll grows with age plus partial tick, so the twist around the shard's length
                // advances smoothly.
                pose.method_22907(class_7833.field_40718
                        .rotationDegrees(l.roll + l.spin * (l.age + pt)));
            } else {
                // For tumbling chunks, spin times pt (and 0.6 for yaw) matches the per-tick
                // increments in tick, so rotation runs smoothly between ticks.
                pose.method_22907(class_7833.field_40716
                        .rotationDegrees(l.ry + (l.shard ? 0 : l.spin * pt * 0.6F)));
                pose.method_22907(class_7833.field_40714
                        .rotationDegrees(l.shard ? 0 : l.rx + l.spin * pt));
            }
            pose.method_22905(l.sx, l.sy, l.sz);
            // Fades out over the last 4 ticks: with 2 ticks left, alpha is halved.
            float fade = class_3532.method_15363((l.life - l.age) / 4F, 0, 1);
            // Glowing chunks use a fixed light value instead of the light sampled at their
            // position.
            int light = l.glow ? 15728880 : class_761.method_23794(level, class_2338.method_49637(x, y, z));
            // Clear ice is drawn slightly translucent.
            int t = (int) (255 * l.tint);
            // The alpha is packed into the top byte, and the lowest byte is raised by 20 (capped
            // at 255), so tint 0.9 gives channels 229, 229, 249.
            int a = (int) (255 * fade * (l.kind == Chunks.CLEAR_ICE ? 0.75F : 1F));
            MeteorRenderer.cube(
                    buf.method_73477(class_12249.method_76000(LOC[l.kind])),
                    pose,
                    l.size,
                    1.0F,
                    light,
                    a << 24 | t << 16 | t << 8 | Math.min(255, t + 20));
            pose.method_22909();
        }
        // Draws the batched cubes once, after every chunk has been written.
        buf.method_22993();
    }

    /** Particle provider — spawns a chunk instead of a particle. */
    public record Provider() implements class_707<Glow> {
        @Override
        public class_703 method_3090(
                Glow o,
                class_638 level,
                double x,
                double y,
                double z,
                double xd,
                double yd,
                double zd,
                class_5819 r) {
            // colour() is used as the chunk kind and wrapped by floorMod, and size is scaled to a
            // tenth with a 0.04 floor. Returning null means no particle object is created.
            add(x, y, z, xd, yd, zd, Math.max(0.04F, o.size() * 0.1F), o.colour());
            return null;
        }
    }
}
