// Stand-in for Minecraft's ServerWorld (intermediary class_3218): a server-side world that ticks
// its entities, scheduled and random block ticks and natural spawns, with its server, chunk manager, game rules and saved data.
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;
import org.jetbrains.annotations.Nullable;

public class class_3218 extends class_1937 implements class_5281 {
    private final MinecraftServer server;
    private final class_3215 chunkManager;
    private final class_26 persistentStateManager = new class_26();
    private final class_5138 structureAccessor = new class_5138();
    private final class_3485 structureTemplateManager = new class_3485();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();

    public class_3218(MinecraftServer server, class_5321<class_1937> key) {
        super(key, server.method_30611(), false);
        this.server = server;
        // A flat world's one biome, as its settings choose it (the system property host.biome): plains unless set.
        class_2960 chosen = class_2960.method_60654(System.getProperty("host.biome", "minecraft:plains"));
        class_6880<class_1959> biome = server.method_30611().<class_1959>method_46759(class_7924.field_41236)
                .flatMap(r -> r.method_46746(class_5321.method_29179(class_7924.field_41236, chosen)))
                .<class_6880<class_1959>>map(h -> h).orElseGet(() -> class_6880.method_40223(new class_1959(0.8F, 0.4F)));
        // Every position gets the one chosen biome, while a real server world takes its generator
        // and biome source from its dimension options.
        this.chunkManager = new class_3215(this, new class_2794(new class_1966() {
            @Override
            public class_6880<class_1959> method_38109(int x, int y, int z, class_6544.class_6552 noise) {
                return biome;
            }
        }) {
        });
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }

    @Override
    public class_3218 method_8410() {
        return this;
    }

    @Override
    public long method_8412() {
        return server.seed;
    }

    public class_3215 method_14178() {
        return chunkManager;
    }

    public class_26 method_17983() {
        return persistentStateManager;
    }

    public class_1928 method_64395() {
        return server.method_3767();
    }

    @Override
    public class_8914 method_54719() {
        return server.method_54833();
    }

    public class_5138 method_27056() {
        return structureAccessor;
    }

    public class_3485 method_14183() {
        return structureTemplateManager;
    }

    @Override
    protected class_6880<class_1959> defaultBiome(int biomeX, int biomeY, int biomeZ) {
        return chunkManager.method_12129().method_12098().method_38109(biomeX, biomeY, biomeZ, chunkManager.method_41248().method_42371());
    }

    // ---- entities ----

    @Override
    public boolean method_8649(class_1297 entity) {
        if (!super.method_8649(entity)) return false;
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return true;
    }

    @Nullable
    public class_1297 method_14190(UUID uuid) {
        return method_66347(uuid);
    }

    @Nullable
    public class_1297 method_31424(int id) {
        return method_8469(id);
    }

    public Iterable<class_1297> method_27909() {
        return List.copyOf(entities);
    }

    @Override
    public List<class_3222> method_18456() {
        List<class_3222> out = new ArrayList<>();
        for (class_1297 e : entities) {
            if (e instanceof class_3222 p && !p.method_31481()) out.add(p);
        }
        return out;
    }

    @Nullable
    public <T extends class_1309> T method_64393(List<? extends T> entities, class_4051 predicate, @Nullable class_1309 tester, double x, double y, double z) {
        T best = null;
        double bestSq = Double.MAX_VALUE;
        for (T e : entities) {
            if (!predicate.method_18419(this, tester, e)) continue;
            double d = e.method_5649(x, y, z);
            if (d < bestSq) {
                bestSq = d;
                best = e;
            }
        }
        return best;
    }

    @Nullable
    public <T extends class_1309> T method_64391(Class<? extends T> type, class_4051 predicate, @Nullable class_1309 tester,
                                                 double x, double y, double z, class_238 box) {
        return method_64393(method_8390(type, box, e -> true), predicate, tester, x, y, z);
    }

    public boolean method_37118(class_2338 pos) {
        return true;
    }

    // ---- ticking ----

    public void method_18765(BooleanSupplier shouldKeepTicking) {
        if (!method_54719().method_54751()) return;
        ServerTickEvents.START_WORLD_TICK.invoker().onStartTick(this);
        time++;
        // Time of day advances on every tick here, while the game holds it still when the
        // daylight-cycle game rule is off.
        timeOfDay++;
        List<ScheduledTick> due = new ArrayList<>();
        for (Iterator<ScheduledTick> it = scheduledTicks.iterator(); it.hasNext(); ) {
            ScheduledTick t = it.next();
            if (t.time <= time) {
                due.add(t);
                it.remove();
            }
        }
        for (ScheduledTick t : due) {
            class_2680 state = method_8320(t.pos);
            if (state.method_27852(t.block)) t.block.method_9588(state, this, t.pos, field_9229);
        }
        // Random ticks: in each section that holds blocks, as many random positions as the game rule
        // randomTickSpeed (default 3); a block there that takes random ticks gets one.
        for (long section : List.copyOf(sections.keySet())) {
            class_2338 corner = class_2338.method_10092(section);
            // This is always three positions per section, whatever the randomTickSpeed game rule
            // says; the game uses the rule's value.
            for (int i = 0; i < 3; i++) {
                class_2338 pos = new class_2338(corner.method_10263() * 16 + field_9229.method_43048(16), corner.method_10264() * 16 + field_9229.method_43048(16),
                        corner.method_10260() * 16 + field_9229.method_43048(16));
                class_2680 state = method_8320(pos);
                if (state.method_26204().method_9542(state)) state.method_26204().method_9514(state, this, pos, field_9229);
            }
        }
        class_1948.spawn(this);
        for (class_1297 e : List.copyOf(entities)) {
            if (!e.method_31481()) method_18762(e);
        }
        for (class_1297 e : List.copyOf(entities)) {
            if (e.method_31481()) {
                entities.remove(e);
                ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(e, this);
            }
        }
        ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(this);
    }

    public void method_18762(class_1297 entity) {
        entity.method_5773();
    }

    @Override
    public void method_64310(class_2338 pos, class_2248 block, int delay) {
        scheduledTicks.add(new ScheduledTick(pos.method_10062(), block, time + delay));
    }

    @Override
    public class_6757<class_2248> method_8397() {
        return (pos, block) -> scheduledTicks.stream().anyMatch(t -> t.pos.equals(pos) && t.block == block);
    }

    public List<ScheduledTick> scheduledTicks() {
        return scheduledTicks;
    }

    // A block tick waiting for its time.
    public record ScheduledTick(class_2338 pos, class_2248 block, long time) {
    }

    // ---- biomes ----

    @Nullable
    public Pair<class_2338, class_6880<class_1959>> method_42108(Predicate<class_6880<class_1959>> predicate, class_2338 pos,
                                                                 int radius, int horizontalInterval, int verticalInterval) {
        // verticalInterval is ignored, so only the starting height is searched; the game's biome
        // search also steps through heights.
        int step = Math.max(1, horizontalInterval);
        for (int r = 0; r <= radius; r += step) {
            for (int dx = -r; dx <= r; dx += step) {
                for (int dz = -r; dz <= r; dz += step) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    class_2338 p = pos.method_10069(dx, 0, dz);
                    class_6880<class_1959> b = method_23753(p);
                    if (predicate.test(b)) return Pair.of(p, b);
                }
            }
        }
        return null;
    }

    // ---- particles (dropped) ----

    public <T extends class_2394> int method_65096(T particle, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        // This sends nothing and reports zero; the game sends the particles to nearby players and
        // returns how many it reached.
        return 0;
    }

    public <T extends class_2394> int method_14199(T particle, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        return 0;
    }

    public <T extends class_2394> boolean method_14166(class_3222 viewer, T particle, boolean force, boolean important,
                                                       double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // This never sends to the viewer and always answers false; the game sends the particles to
        // that player when in range.
        return false;
    }
}
