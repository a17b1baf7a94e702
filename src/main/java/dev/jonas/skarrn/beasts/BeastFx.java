/*
 * Registers the "bestiary" particle types and turns server-side calls into batched packets. Every
 * helper, whether burst, ring, jet or death, ends in one(), which queues a spawn with the level,
 * the numeric type id, colour, size, position and velocity. After each server tick, flush() groups
 * the queue by level, keeps for each player only the spawns within 96 blocks, and sends them in
 * packets of at most 512. The queue and peak are static state shared by all callers, and the queue
 * is emptied on every flush. On the receiving side, packets are handed to the CLIENT consumer.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.neoforge.common.NeoForge;
import dev.jonas.skarrn.neo.neoforge.event.tick.ServerTickEvent;
import dev.jonas.skarrn.neo.neoforge.network.PacketDistributor;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredHolder;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_2396;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_5819;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Beast particle types and a server-side queue that sends particle spawns
 * to nearby players in batches.
 */
public final class BeastFx {

    private BeastFx() {}

    /**
     * Deferred register under the "bestiary" namespace; register() must attach it to a bus for the
     * holders below to resolve.
     */
    public static final DeferredRegister<class_2396<?>> TYPES =
            DeferredRegister.create(class_7924.field_41210, "bestiary");

    public static final DeferredHolder<class_2396<?>, Glow.Type> SMOKE = type("beast_smoke");
    public static final DeferredHolder<class_2396<?>, Glow.Type> FLAME = type("beast_flame");
    public static final DeferredHolder<class_2396<?>, Glow.Type> SPARK = type("beast_spark");

    public static final DeferredHolder<class_2396<?>, Glow.Type> FROST = type("beast_frost");
    public static final DeferredHolder<class_2396<?>, Glow.Type> SHARD = type("beast_shard");
    public static final DeferredHolder<class_2396<?>, Glow.Type> SAND = type("beast_sand");
    public static final DeferredHolder<class_2396<?>, Glow.Type> SPRAY = type("beast_spray");
    public static final DeferredHolder<class_2396<?>, Glow.Type> INK = type("beast_ink");
    public static final DeferredHolder<class_2396<?>, Glow.Type> MAGMA = type("beast_magma");
    public static final DeferredHolder<class_2396<?>, Glow.Type> DUST = type("beast_dust");
    public static final DeferredHolder<class_2396<?>, Glow.Type> THICK = type("beast_thick_smoke");
    public static final DeferredHolder<class_2396<?>, Glow.Type> FIRE = type("beast_fire");
    public static final DeferredHolder<class_2396<?>, Glow.Type> EMBER = type("beast_ember");
    public static final DeferredHolder<class_2396<?>, Glow.Type> FIERY = type("beast_fiery_smoke");
    public static final DeferredHolder<class_2396<?>, Glow.Type> CHUNK = type("beast_chunk");
    public static final DeferredHolder<class_2396<?>, Glow.Type> BOLT = type("beast_bolt");
    public static final DeferredHolder<class_2396<?>, Glow.Type> RIFT = type("beast_rift");
    public static final DeferredHolder<class_2396<?>, Glow.Type> WARD = type("beast_ward");
    public static final DeferredHolder<class_2396<?>, Glow.Type> SPELL = type("beast_spell");
    public static final DeferredHolder<class_2396<?>, Glow.Type> SKYFIRE = type("beast_skyfire");

    /**
     * Every holder uses the same Glow.Type constructor, so the types differ only by name.
     */
    private static DeferredHolder<class_2396<?>, Glow.Type> type(String name) {
        return TYPES.register(name, Glow.Type::new);
    }

    /**
     * Flushing comes before SlowMo.tick in the same post-tick listener, so the spawns queued
     * during a tick go out when that tick ends.
     */
    static void register(IEventBus bus) {
        TYPES.register(bus);
        // after each server tick: send queued particles, then advance slow motion
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post e) -> {
            flush();
            SlowMo.tick(e.getServer());
        });
    }

    /**
     * One queued spawn, with its particle type already turned into a registry integer id.
     */
    private record Pending(
            class_3218 level, int type, int colour, float size, double x, double y, double z,
            float vx, float vy, float vz) {}

    /**
     * Filled by one() and emptied by flush().
     */
    private static final List<Pending> PENDING = new ArrayList<>();

  /** Largest number of particles queued in a single tick. */
  public static int peak;

    public static void one(
            class_3218 level, DeferredHolder<class_2396<?>, Glow.Type> type, int colour,
            float size, class_243 at, class_243 velocity) {
    // Once the queue holds more than 8000 entries, spawns are dropped until the next flush. The
    // check comes before the add, so the queue can reach 8001.
    if (PENDING.size() > 8000) return;
        PENDING.add(new Pending(level, class_7923.field_41180.method_10206(type.get()), colour,
                size, at.field_1352, at.field_1351, at.field_1350, (float) velocity.field_1352, (float) velocity.field_1351, (float) velocity.field_1350));
    }

    /**
     * Each particle is tested once per player, so a single spawn can go to many players, and
     * players more than 96 blocks away get nothing.
     */
    private static void flush() {
        if (PENDING.isEmpty()) return;
        // Records the size before the queue is cleared.
        peak = Math.max(peak, PENDING.size());
        // group by level, then send each player only the particles within 96 blocks
        Map<class_3218, List<Pending>> byLevel = new HashMap<>();
        for (Pending p : PENDING) byLevel.computeIfAbsent(p.level, k -> new ArrayList<>()).add(p);
        PENDING.clear();
        byLevel.forEach((level, list) -> {
            for (class_3222 player : level.method_18456()) {
                List<Batch.One> mine = new ArrayList<>();
                for (Pending pending : list) {
          // Squared distance is compared with 9216 (96 squared) to avoid a square root.
          if (player.method_5649(pending.x, pending.y, pending.z) < 96 * 96) {
                        mine.add(new Batch.One(pending.type, pending.colour, pending.size,
                                pending.x, pending.y, pending.z, pending.vx, pending.vy, pending.vz));
                    }
                }
        // at most 512 particles per packet
        for (int i = 0; i < mine.size(); i += 512) {
          // For example, 1200 kept particles go out as packets of 512, 512 and 176. A player with
          // none in range is sent nothing.
          PacketDistributor.sendToPlayer(player, new Batch(
              mine.subList(i, Math.min(mine.size(), i + 512))));
        }
            }
        });
    }

  /** Handler for received batches; does nothing until one is installed. */
    public static Consumer<Batch> CLIENT = b -> {};

  /** A batch of particle spawns sent to one player. */
  public record Batch(List<One> all) implements class_8710 {

    /**
     * Payload id that identifies these packets.
     */
    public static final class_8710.class_9154<Batch> TYPE = new class_8710.class_9154<>(
        class_2960.method_60655("bestiary", "beast_fx"));

    /**
     * Encode and decode must handle the fields in the same order: type, colour, size, x, y, z, vx,
     * vy, vz. Position takes 24 bytes and velocity 12.
     */
    public static final class_9139<ByteBuf, Batch> STREAM_CODEC = class_9139.method_56437(
        (buf, batch) -> {
          // A count comes first so the decoder knows how many records follow.
          class_9135.field_48550.encode(buf, batch.all.size());
          for (One o : batch.all) {
            class_9135.field_48550.encode(buf, o.type);
            buf.writeInt(o.colour);
            buf.writeFloat(o.size);
            buf.writeDouble(o.x);
            buf.writeDouble(o.y);
            buf.writeDouble(o.z);
            buf.writeFloat(o.vx);
            buf.writeFloat(o.vy);
            buf.writeFloat(o.vz);
          }
        },
        buf -> {
          // Pre-sizes the list to the decoded count.
          int n = class_9135.field_48550.decode(buf);
          List<One> all = new ArrayList<>(n);
          for (int i = 0; i < n; i++) {
            // Java evaluates constructor arguments left to right, so the reads line up with the
            // order in which the encoder wrote the fields.
            all.add(new One(
                class_9135.field_48550.decode(buf), buf.readInt(), buf.readFloat(),
                buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readFloat(), buf.readFloat(), buf.readFloat()));
          }
          return new Batch(all);
        });

    /**
     * Wire form of one spawn; it has the same fields as Pending, without the level.
     */
    public record One(
        int type, int colour, float size,
        double x, double y, double z, float vx, float vy, float vz) {}

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
      return TYPE;
    }
  }

    /** Scatters n particles around a point with random velocities. */
    public static void burst(
            class_3218 level, DeferredHolder<class_2396<?>, Glow.Type> type, int colour,
            float size, class_243 at, int n, double spread, double speed, double lift) {
        // Uses the level's own random source.
        class_5819 random = level.field_9229;
        for (int i = 0; i < n; i++) {
            // Horizontal offsets fall within plus or minus spread, and vertical ones within plus
            // or minus half of spread.
            class_243 pos = at.method_1031(
                    (random.method_43058() - 0.5) * 2 * spread,
                    (random.method_43058() - 0.5) * spread,
                    (random.method_43058() - 0.5) * 2 * spread);
            // Horizontal speed is Gaussian, scaled by speed, while vertical speed is drawn between
            // 0 and lift, so particles never start moving downward.
            class_243 velocity = new class_243(
                    random.method_43059() * speed,
                    random.method_43058() * lift,
                    random.method_43059() * speed);
            // Size varies between 0.7 and 1.3 times the given size.
            one(level, type, colour, size * (0.7f + random.method_43057() * 0.6f), pos, velocity);
        }
    }

    /**
     * Death effects for a beast at tick {@code tick} of a death lasting
     * {@code total} ticks.
     */
    public static void death(class_1309 entity, int tick, int total, int colour) {
        // Runs only on the server, and expects to be called each tick with a rising tick number.
        if (!(entity.method_73183() instanceof class_3218 level)) return;
        class_243 mid = entity.method_73189().method_1031(0, entity.method_17682() * 0.5, 0);
        // Tick 1 starts the shake and SlowMo, and gives every player within 80 blocks a 36-tick
        // Beasts.FALL effect.
        if (tick == 1) {
      Area.shake(level, entity.method_73189(), 0.9f, 32f, 30);
      SlowMo.died(entity);
      for (class_3222 player : level.method_18456()) {
        if (player.method_5858(entity) < 80 * 80) {
          player.method_6092(new class_1293(V11.effect(Beasts.FALL), 36, 0, true, false, false));
        }
      }
        }
        // Every third tick, six sparks are scattered around mid-height and drift up at 0.08 to
        // 0.2.
        if (tick % 3 == 0) {
      for (int k = 0; k < 6; k++) {
                class_243 pos = mid.method_1031(
            level.field_9229.method_43059() * entity.method_17681() * 0.4,
            level.field_9229.method_43059() * entity.method_17682() * 0.3,
            level.field_9229.method_43059() * entity.method_17681() * 0.4);
                one(level, SPARK, colour, 1.2f, pos, new class_243(0, 0.08 + level.field_9229.method_43058() * 0.12, 0));
            }
        }
        // The final effects fire on total - 1, so a 40-tick death ends with them on tick 39.
        if (tick == total - 1) {
            burst(level, SPARK, colour, 1.6f, mid, 80, entity.method_17681() * 0.6, 0.35, 0.4);
            burst(level, SMOKE, 0x5a5650, 3f, mid, 30, entity.method_17681() * 0.5, 0.06, 0.08);
            level.method_8396(null, entity.method_24515(), BeastSounds.BEAST_FALL.get(),
            class_3419.field_15251, 6f, 1f);
            // show the beast's name as a title to players within 80 blocks
            class_2561 title = entity.method_5476().method_27661().method_27692(class_124.field_1065);
            class_5904 text = new class_5904(title);
            class_5903 sub =
                    new class_5903(
                            class_2561.method_43471("skarrn.beast.defeated"));
            // Title timings of 10, 60 and 30 ticks.
            class_5905 times =
                    new class_5905(10, 60, 30);
            for (class_3222 player : level.method_18456()) {
                if (player.method_5858(entity) < 80 * 80) {
                    // The timings and subtitle are sent before the title text itself.
                    player.field_13987.method_14364(times);
                    player.field_13987.method_14364(sub);
                    player.field_13987.method_14364(text);
                }
            }
        }
    }

    /** A ring of dust near the ground, moving outward from a point. */
    public static void ring(class_3218 level, int colour, class_243 at, double radius, int n) {
        // With n of 0 nothing is queued.
        for (int i = 0; i < n; i++) {
            // Angles are spaced evenly, so n = 4 gives 0, 90, 180 and 270 degrees.
            double angle = i * Math.PI * 2 / n;
            class_243 dir = new class_243(Math.cos(angle), 0, Math.sin(angle));
            // Each particle starts at 0.3 of radius out and 0.2 up, and moves outward at 0.18 to
            // 0.26 with a 0.02 lift.
            one(level, DUST, colour, 1.6f,
        at.method_1019(dir.method_1021(radius * 0.3)).method_1031(0, 0.2, 0),
                dir.method_1021(0.18 + level.field_9229.method_43058() * 0.08).method_1031(0, 0.02, 0));
        }
    }

    /**
     * Sprays n particles from a single point along dir.
     */
    public static void jet(
            class_3218 level, DeferredHolder<class_2396<?>, Glow.Type> type, int colour,
            float size, class_243 from, class_243 dir, int n, double speed, double spread) {
        class_5819 random = level.field_9229;
        for (int i = 0; i < n; i++) {
        // Normalizes dir, adds Gaussian jitter that is 0.6 times weaker vertically, then scales by
        // 0.7 to 1.2 times speed.
        class_243 velocity = dir.method_1029()
          .method_1031(random.method_43059() * spread, random.method_43059() * spread * 0.6,
              random.method_43059() * spread)
          .method_1021(speed * (0.7 + random.method_43058() * 0.5));
      // Size varies between 0.8 and 1.3 times the given size.
      one(level, type, colour, size * (0.8f + random.method_43057() * 0.5f), from, velocity);
        }
    }
}
