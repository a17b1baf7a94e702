/*
 * Game tests that lay out small arenas with box, pool and floor, spawn the mod's creatures and
 * bosses, and check what happened after a fixed delay. Bosses come from boss with their AI off, so
 * an attack runs only when a test calls it through call, after phase and set have written the
 * private state it reads. Most tests record results in tick callbacks registered with onEachTick
 * and judge them in a runAfterDelay check, which removes fake players and releases forced chunks
 * before asserting. The load tests share the static BeastFx.peak: they zero it at tick 20 and read
 * it at tick 800.
 */
package dev.jonas.skarrn;

import com.mojang.authlib.GameProfile;

import dev.jonas.skarrn.beasts.Beast;
import dev.jonas.skarrn.beasts.BeastFx;
import dev.jonas.skarrn.beasts.Beasts;
import dev.jonas.skarrn.beasts.DeepMother;
import dev.jonas.skarrn.beasts.Ent;
import dev.jonas.skarrn.beasts.SandMaw;
import dev.jonas.skarrn.beasts.TrapCrown;
import dev.jonas.skarrn.bestiary.BestiaryEntry;
import dev.jonas.skarrn.entity.SkarrnEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/// Game tests for the bestiary's creatures, bosses, book and advancements.
///
/// The boss tests build a room, spawn the boss frozen, drive one of its attacks (the attacks are private, so the
/// tests call them by reflection), and check what came out: a blindness effect, a falling block, a pulled swimmer.
@GameTestHolder("bestiary")
@PrefixGameTestTemplate(false)
public final class BestiaryGameTests {
    /**
     * Template named by every test here; each test lays out its own blocks relative to
     * absolutePos(1, 1, 1).
     */
    private static final String EMPTY = "gametest/empty";
    /**
     * Static counter, so names keep counting across all tests in one run: the first call makes
     * tester1, the next tester2.
     */
    private static int players;

    private BestiaryGameTests() {
    }

    /// A fake player standing where we put him.
    private static ServerPlayer player(final GameTestHelper h, final Vec3 at) {
        // A random UUID and a fresh name give every call a new profile, so two players in one test
        // never share an identity.
        var profile = new GameProfile(UUID.randomUUID(), "tester" + ++players);
        var p = FakePlayerFactory.get(h.getLevel(), profile);
        p.moveTo(at.x, at.y, at.z);
        // The contains check keeps the player from being added to the level twice if the factory
        // hands back one that is already there.
        if (!h.getLevel().players().contains(p)) {
            h.getLevel().addNewPlayer(p);
        }
        return p;
    }

    /**
     * Immediate removal keeps the fake player from lingering in the shared level. Every test calls
     * this before its assertions, because a failing assertTrue throws and would otherwise skip the
     * cleanup.
     */
    private static void leave(final GameTestHelper h, final ServerPlayer p) {
        h.getLevel().removePlayerImmediately(p, Entity.RemovalReason.DISCARDED);
    }

    /**
     * Fills the inclusive cuboid between a and b, whatever their order: (0,0,0) to (2,0,2) sets 9
     * blocks. Flag 2 sends each change to clients without the neighbour-update bit.
     */
    private static void box(final ServerLevel level, final BlockPos a, final BlockPos b, final BlockState s) {
        for (var p : BlockPos.betweenClosed(a, b)) {
            level.setBlock(p, s, 2);
        }
    }

    /**
     * Spawns the mob as a command would and fails loudly if the spawn returns null. With AI off it
     * stays where it was put and only acts when a test calls into it. The hp argument is a
     * fraction of maximum health: a boss with 400 maximum at 0.5 starts on 200.
     */
    private static <T extends Mob> T boss(final GameTestHelper h, final EntityType<T> type, final BlockPos at, final float hp) {
        var m = type.spawn(h.getLevel(), at, MobSpawnType.COMMAND);
        if (m == null) {
            throw new IllegalStateException("no " + type);
        }
        m.setNoAi(true);
        m.setPersistenceRequired();
        m.setHealth(m.getMaxHealth() * hp);
        return m;
    }

    /// Calls a method by name and parameter count, searching up the class hierarchy: the boss attacks are private.
    private static Object call(final Object o, final String name, final Object... args) {
        // Classes are searched from the runtime class upward, and the first method with a matching
        // name and parameter count wins; argument types are not compared. Primitive arguments
        // arrive boxed and are unboxed by invoke.
        try {
            for (var c = o.getClass(); c != null; c = c.getSuperclass()) {
                for (var m : c.getDeclaredMethods()) {
                    if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                        m.setAccessible(true);
                        return m.invoke(o, args);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            // An exception thrown inside the invoked method arrives as the cause, so that cause is
            // rethrown to make the test report the attack's own failure.
            throw new RuntimeException(name, e.getCause() != null ? e.getCause() : e);
        }
        // Reached only when no class in the hierarchy declares a matching method.
        throw new IllegalArgumentException("no method " + name);
    }

    /**
     * getDeclaredField sees only one class, so each NoSuchFieldException moves the search one
     * superclass up until a class declares the name. A boxed value such as true or 1 is unboxed
     * into a primitive field by Field.set.
     */
    private static void set(final Object o, final String name, final Object v) {
        try {
            Class<?> c = o.getClass();
            while (c != null) {
                try {
                    var f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    f.set(o, v);
                    return;
                } catch (NoSuchFieldException e) {
                    c = c.getSuperclass();
                }
            }
        } catch (ReflectiveOperationException e) {
            // Catches the remaining reflective failures, such as an access that setAccessible did
            // not open.
            throw new RuntimeException(name, e);
        }
        throw new IllegalArgumentException("no field " + name);
    }

    private static void phase(final Mob m, final int ph) {
        try {
            // The accessor is private, and its name belongs to the class that declared it.
            Field f = Beast.class.getDeclaredField("PHASE");
            // SandMaw's accessor is read from its own class; for every other mob the one declared
            // on Beast is used.
            if (m instanceof SandMaw) {
                f = m.getClass().getDeclaredField("PHASE");
            }
            f.setAccessible(true);
            @SuppressWarnings("unchecked")
            var key = (EntityDataAccessor<Integer>) f.get(null);
            // Written through the entity's synced data, the same place the mob reads its phase
            // from; every caller here passes 2.
            m.getEntityData().set(key, ph);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /// A pool of water with a stone floor beneath it; returns a point deep in the water.
    private static BlockPos pool(final GameTestHelper h) {
        // With o at the test origin, water fills 25 by 25 blocks across 14 layers (y -14 to -1)
        // and stone lies one block wider on every side at y -15. The returned point at y -11 sits
        // three layers above the lowest water and ten below the surface.
        var o = h.absolutePos(new BlockPos(1, 1, 1));
        box(h.getLevel(), o.offset(-12, -14, -12), o.offset(12, -1, 12), Blocks.WATER.defaultBlockState());
        box(h.getLevel(), o.offset(-13, -15, -13), o.offset(13, -15, 13), Blocks.STONE.defaultBlockState());
        return o.offset(0, -11, 0);
    }

    /// The ink night blinds the player and brings drowned out of the water.
    @GameTest(template = EMPTY, batch = "deep_ink", timeoutTicks = 100)
    public static void deepMotherInkNight(final GameTestHelper h) {
        var c = pool(h);
        // Half health, as in the other boss tests.
        var mother = (DeepMother) boss(h, Beasts.DEEP_MOTHER.get(), c, 0.5F);
        phase(mother, 2);
        // Six blocks east and five up puts the player at y -6, still inside the water.
        var p = player(h, Vec3.atCenterOf(c.offset(6, 5, 0)));
        set(mother, "nextInk", 1);
        // The attack is invoked once, directly, with the level and the player as its two
        // arguments.
        call(mother, "inkNight", h.getLevel(), p);
        // Both results are read before leave, then the player leaves before any assertion can
        // throw. The search box reaches 20 blocks from the mother, beyond the pool's 12-block
        // half-width, so a drowned anywhere in the pool counts.
        h.runAfterDelay(5, () -> {
            boolean blind = p.hasEffect(MobEffects.BLINDNESS) && p.hasEffect(MobEffects.DARKNESS);
            int drowned = h.getLevel().getEntitiesOfClass(Drowned.class, new AABB(c).inflate(20)).size();
            leave(h, p);
            h.assertTrue(blind, "the player is not blinded");
            h.assertTrue(drowned > 0, "no drowned came out of the ink");
            h.succeed();
        });
    }

    /// The whirlpool does not pull during its warning, and afterwards pulls the swimmer towards the mother.
    @GameTest(template = EMPTY, batch = "deep_whirl", timeoutTicks = 260)
    public static void deepMotherWhirlpool(final GameTestHelper h) {
        var c = pool(h);
        var mother = (DeepMother) boss(h, Beasts.DEEP_MOTHER.get(), c, 0.5F);
        phase(mother, 2);
        // Eight blocks east and two up from the mother, inside the water.
        var p = player(h, Vec3.atCenterOf(c.offset(8, 2, 0)));
        set(mother, "nextWhirl", 1);
        // The strongest pull towards the mother seen so far.
        double[] pulled = {0};
        // One-element arrays let the tick lambda update counters that must stay effectively final.
        int[] t = {0};
        h.onEachTick(() -> {
            // The whirlpool runs for tick counts 0 through 200, 201 calls, and the callback does
            // nothing after that.
            if (t[0]++ > 200) {
                return;
            }
            // Held still and kept in the water, so any movement afterwards comes from the whirlpool.
            p.setDeltaMovement(Vec3.ZERO);
            set(p, "wasTouchingWater", true);
            call(mother, "whirlpool", h.getLevel(), p);
            // Unit vector from the player to the mother; the dot product below is the part of the
            // player's velocity that points at her.
            Vec3 in = mother.position().subtract(p.position()).normalize();
            // Because velocity is zeroed before each call, the value measures only this tick's
            // push. A velocity of (-0.05, 0, 0) with the mother due west gives 0.05; a push away
            // gives a negative number.
            pulled[0] = Math.max(pulled[0], p.getDeltaMovement().dot(in));
        });
        // At tick 30 the largest pull so far must still be zero or less, so any inward pull during
        // the first 30 ticks fails the test.
        h.runAfterDelay(30, () -> h.assertTrue(pulled[0] <= 0, "the water pulled during the warning"));
        // Checked after the callback has stopped at tick 201; the pull must have exceeded 0.01 at
        // some tick.
        h.runAfterDelay(210, () -> {
            leave(h, p);
            h.assertTrue(pulled[0] > 0.01, "the whirlpool never pulled the swimmer in (" + pulled[0] + ")");
            h.succeed();
        });
    }

    /// The collapse brings the ceiling down as falling blocks.
    @GameTest(template = EMPTY, batch = "maw_collapse", timeoutTicks = 120)
    public static void sandMawCollapse(final GameTestHelper h) {
        var level = h.getLevel();
        var o = h.absolutePos(new BlockPos(1, 1, 1));
        // A 21 by 21 sand floor, eight layers of air from y 0 to 7, and a sandstone ceiling at y
        // 8.
        box(level, o.offset(-10, -1, -10), o.offset(10, -1, 10), Blocks.SAND.defaultBlockState());
        box(level, o.offset(-10, 0, -10), o.offset(10, 7, 10), Blocks.AIR.defaultBlockState());
        box(level, o.offset(-10, 8, -10), o.offset(10, 8, 10), Blocks.SANDSTONE.defaultBlockState());
        // The maw sits four blocks west of the origin and the player three east, seven blocks
        // apart.
        var maw = (SandMaw) boss(h, Beasts.SAND_MAW.get(), o.offset(-4, 0, 0), 0.5F);
        phase(maw, 2);
        // Called with a single boxed 0; only the parameter count picks the method.
        call(maw, "go", 0);
        set(maw, "collapseNext", 0);
        var p = player(h, Vec3.atBottomCenterOf(o.offset(3, 0, 0)));
        int[] falls = {0};
        int[] t = {0};
        h.onEachTick(() -> {
            // collapse runs on tick counts 0 through 60; the check at 70 comes after the calls
            // stop.
            if (t[0]++ > 60) {
                return;
            }
            call(maw, "collapse", level, p, 2);
            // The peak is kept rather than the current count because falling blocks land and
            // vanish. Inflating the origin block by 16 covers the whole 21-wide room and its
            // ceiling.
            falls[0] = Math.max(falls[0], level.getEntitiesOfClass(FallingBlockEntity.class, new AABB(o).inflate(16)).size());
        });
        h.runAfterDelay(70, () -> {
            leave(h, p);
            h.assertTrue(falls[0] > 0, "no sand came down");
            h.succeed();
        });
    }

    /// The pollen slows a player near the crown and then puts him to sleep.
    @GameTest(template = EMPTY, batch = "crown_pollen", timeoutTicks = 120)
    public static void trapCrownPollen(final GameTestHelper h) {
        var level = h.getLevel();
        var o = h.absolutePos(new BlockPos(1, 1, 1));
        box(level, o.offset(-10, -1, -10), o.offset(10, -1, 10), Blocks.GRASS_BLOCK.defaultBlockState());
        // The crown stands at the origin, with the player three blocks east on the grass.
        var crown = (TrapCrown) boss(h, Beasts.TRAP_CROWN.get(), o, 0.5F);
        phase(crown, 2);
        var p = player(h, Vec3.atBottomCenterOf(o.offset(3, 0, 0)));
        set(crown, "pollenUntil", crown.tickCount + 140);
        // Slowed while the field holds, asleep later on.
        boolean[] slowed = {false};
        // Unlike the other loops, pollen is called on every tick with no cap, for as long as the
        // test runs.
        h.onEachTick(() -> {
            call(crown, "pollen", level);
            // Latched with |=, so slowing on any tick counts even if the effect has worn off by
            // the check.
            slowed[0] |= p.hasEffect(MobEffects.MOVEMENT_SLOWDOWN);
        });
        h.runAfterDelay(100, () -> {
            // Sleep is judged at tick 100 only, as blindness and nausea present together at that
            // moment.
            boolean asleep = p.hasEffect(MobEffects.BLINDNESS) && p.hasEffect(MobEffects.CONFUSION);
            leave(h, p);
            h.assertTrue(slowed[0], "the pollen never slowed the player");
            h.assertTrue(asleep, "the player never fell asleep in the pollen");
            h.succeed();
        });
    }

    /// Every creature of the mod can be created, and every mob among them spawned into the world.
    @GameTest(template = EMPTY, batch = "all_creatures", timeoutTicks = 200)
    public static void everyCreatureLives(final GameTestHelper h) {
        var level = h.getLevel();
        var o = h.absolutePos(new BlockPos(1, 1, 1));
        // Every registered entity type under the bestiary namespace, mobs and non-mobs alike.
        var types = BuiltInRegistries.ENTITY_TYPE.stream()
                .filter(t -> BuiltInRegistries.ENTITY_TYPE.getKey(t).getNamespace().equals("bestiary")).toList();
        // Creatures stand six blocks apart along x, so the stone strip grows with the list: 40
        // types reach x 242.
        box(level, o.offset(-2, -1, -2), o.offset(types.size() * 6 + 2, -1, 14), Blocks.STONE.defaultBlockState());
        // The player stands at z 12, off the row of creatures.
        var p = player(h, Vec3.atBottomCenterOf(o.offset(0, 0, 12)));
        List<String> failed = new ArrayList<>();
        int i = 0;
        int living = 0;
        for (var t : types) {
            var at = o.offset(i++ * 6, 0, 0);
            Entity e;
            // A failing create is recorded and the loop goes on, so one run reports every broken
            // type; its slot along the row is still used up.
            try {
                e = t.create(level);
            } catch (RuntimeException ex) {
                failed.add(t + ": " + ex);
                continue;
            }
            // Only mobs are placed and counted; other entities just have to be creatable and are
            // discarded at once.
            if (e instanceof Mob m) {
                m.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0, 0);
                // Spawned the way a command spawns it, so its spawn data is set up.
                m.finalizeSpawn(level, level.getCurrentDifficultyAt(at), MobSpawnType.COMMAND, null);
                // Persistent, so none despawns before the test ends.
                m.setPersistenceRequired();
                level.addFreshEntity(m);
                living++;
            } else if (e != null) {
                e.discard();
            }
        }
        // Copied into a final local so the delayed lambda can read it.
        final int n = living;
        // After 100 ticks, with no construction errors, more than 30 mobs must have been placed.
        h.runAfterDelay(100, () -> {
            leave(h, p);
            h.assertTrue(failed.isEmpty(), "could not be made: " + failed);
            h.assertTrue(n > 30, "only " + n + " creatures found");
            h.succeed();
        });
    }

    /// Every ground walker of the mod walks down a glass-walled lane when sent to its end.
    @GameTest(template = EMPTY, batch = "creatures_walk", timeoutTicks = 700)
    public static void creaturesWalk(final GameTestHelper h) {
        var level = h.getLevel();
        var o = h.absolutePos(new BlockPos(1, 1, 1));
        var types = BuiltInRegistries.ENTITY_TYPE.stream()
                .filter(t -> BuiltInRegistries.ENTITY_TYPE.getKey(t).getNamespace().equals("bestiary")).toList();
        // Insertion order is kept, so the stuck list comes out in registry order.
        Map<PathfinderMob, Vec3> walkers = new LinkedHashMap<>();
        List<ChunkPos> forced = new ArrayList<>();
        int lane = 0;
        for (var t : types) {
            var e = t.create(level);
            // Only ground walkers that can move and fit in a lane; bosses are left out.
            if (!(e instanceof PathfinderMob m) || !(m.getNavigation() instanceof GroundPathNavigation)
                    || m.getMaxHealth() >= 200 || m.getAttributeValue(Attributes.MOVEMENT_SPEED) <= 0
                    || m.getBbWidth() > 3.5F) {
                if (e != null) {
                    e.discard();
                }
                continue;
            }
            // Ents are left out.
            if (m instanceof Ent) {
                e.discard();
                continue;
            }
            // Anything with a flying speed is left out.
            if (m.getAttributes().hasAttribute(Attributes.FLYING_SPEED)) {
                e.discard();
                continue;
            }
            // Six lanes per column, columns 20 apart in x, lanes 6 apart in z: lane 7 starts at x
            // 20, z 6. Walls at z -3 and +3 put neighbouring lanes on a shared wall.
            var at = o.offset(lane / 6 * 20, 0, lane++ % 6 * 6);
            box(level, at.offset(-2, -1, -2), at.offset(16, -1, 2), Blocks.STONE.defaultBlockState());
            // Glass walls keep the walker in its lane.
            box(level, at.offset(-2, 0, -3), at.offset(16, 4, -3), Blocks.GLASS.defaultBlockState());
            box(level, at.offset(-2, 0, 3), at.offset(16, 4, 3), Blocks.GLASS.defaultBlockState());
            // The lane's chunks are kept loaded while the test runs.
            for (int dx = -2; dx <= 16; dx += 6) {
                // Offsets -2, 4, 10 and 16 touch every chunk the 19-block lane crosses; + binds
                // tighter than >>, so block x becomes chunk x. setChunkForced is true only when
                // the state changes, so a chunk already forced is neither listed twice nor
                // released by this test.
                if (level.setChunkForced(at.getX() + dx >> 4, at.getZ() >> 4, true)) {
                    forced.add(new ChunkPos(at.offset(dx, 0, 0)));
                }
            }
            // Yaw -90 faces along +x, down the lane.
            m.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, -90, 0);
            m.finalizeSpawn(level, level.getCurrentDifficultyAt(at), MobSpawnType.COMMAND, null);
            m.setPersistenceRequired();
            level.addFreshEntity(m);
            // The start position is recorded after placement; the target is 12 blocks down the
            // lane from it, inside the 16-block floor.
            walkers.put(m, m.position());
        }
        Map<PathfinderMob, Double> walked = new HashMap<>();
        h.onEachTick(() -> {
            for (var m : walkers.keySet()) {
                // Horizontal distance since the previous tick is added up; moving 0.3 in x and 0.4
                // in z adds 0.5.
                walked.merge(m, Math.sqrt((m.getX() - m.xo) * (m.getX() - m.xo) + (m.getZ() - m.zo) * (m.getZ() - m.zo)), Double::sum);
            }
            // Every 20 game ticks each idle walker is sent to its lane's end again; a mob with a
            // target is left to chase it.
            if (level.getGameTime() % 20 == 0) {
                for (var m : walkers.keySet()) {
                    if (m.isAlive() && m.getTarget() == null) {
                        var start = walkers.get(m);
                        m.getNavigation().moveTo(start.x + 12, start.y, start.z, 1.0);
                    }
                }
            }
        });
        // At tick 600 a living walker that covered less than 3 blocks is listed as stuck, with "no
        // path" when its navigation holds none; dead walkers are not judged.
        h.runAfterDelay(600, () -> {
            List<String> stuck = new ArrayList<>();
            for (var w : walkers.entrySet()) {
                if (w.getKey().isAlive() && walked.getOrDefault(w.getKey(), 0.0) < 3) {
                    stuck.add(EntityType.getKey(w.getKey().getType()).getPath() + " ("
                            + String.format("%.1f", walked.getOrDefault(w.getKey(), 0.0))
                            + (w.getKey().getNavigation().getPath() == null ? ", no path" : "") + ")");
                }
            }
            // Forced chunks are released before the assertions, so a failure still frees them.
            for (var c : forced) {
                level.setChunkForced(c.x, c.z, false);
            }
            // More than 10 walkers must have passed the filters for the test to mean anything.
            h.assertTrue(walkers.size() > 10, "only " + walkers.size() + " walkers found");
            h.assertTrue(stuck.isEmpty(), "stuck: " + stuck);
            h.succeed();
        });
    }

    /// Every mob of the mod that is not a boss can be set on a target and fight it without throwing.
    @GameTest(template = EMPTY, batch = "creatures_fight", timeoutTicks = 200)
    public static void creaturesFight(final GameTestHelper h) {
        var level = h.getLevel();
        var o = h.absolutePos(new BlockPos(1, 1, 1));
        List<Entity> made = new ArrayList<>();
        List<ChunkPos> forced = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        int i = 0;
        for (var t : BuiltInRegistries.ENTITY_TYPE) {
            if (!BuiltInRegistries.ENTITY_TYPE.getKey(t).getNamespace().equals("bestiary")) {
                continue;
            }
            var e = t.create(level);
            // The same 200-health bound as the walk test keeps bosses out.
            if (!(e instanceof Mob m) || m.getMaxHealth() >= 200) {
                if (e != null) {
                    e.discard();
                }
                continue;
            }
            // Eight arenas to a row, 10 blocks apart: the tenth mob (i = 9) stands at x 10, z 10.
            var at = o.offset((i % 8) * 10, 0, (i / 8) * 10);
            i++;
            box(level, at.offset(-4, -1, -4), at.offset(4, -1, 4), Blocks.STONE.defaultBlockState());
            // Only the chunk holding the arena's centre is forced.
            var c = new ChunkPos(at);
            if (level.setChunkForced(c.x, c.z, true)) {
                forced.add(c);
            }
            try {
                m.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0, 0);
                m.finalizeSpawn(level, level.getCurrentDifficultyAt(at), MobSpawnType.COMMAND, null);
                m.setPersistenceRequired();
                level.addFreshEntity(m);
                // If create returns null, the call on z throws and is caught below as this type's
                // failure.
                var z = (Zombie) EntityType.ZOMBIE.create(level);
                // The target stands still.
                z.moveTo(at.getX() + 2.5, at.getY(), at.getZ() + 0.5, 0, 0);
                z.setNoAi(true);
                // Enough health to last the whole test.
                z.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
                z.setHealth(1000);
                level.addFreshEntity(z);
                // The mob is handed the zombie as its target; whatever it does with it over the
                // next 100 ticks is left to its own code.
                m.setTarget(z);
                made.add(m);
                made.add(z);
            } catch (RuntimeException ex) {
                failed.add(t + ": " + ex);
            }
        }
        // failed holds only exceptions thrown during the setup in the try block; the check at 100
        // ticks discards every mob and zombie and releases the chunks first.
        h.runAfterDelay(100, () -> {
            for (var e : made) {
                e.discard();
            }
            for (var c : forced) {
                level.setChunkForced(c.x, c.z, false);
            }
            h.assertTrue(failed.isEmpty(), "failed: " + failed);
            h.succeed();
        });
    }

    /// The bestiary registry is there and its entries name more than a few creatures.
    @GameTest(template = EMPTY, batch = "book")
    public static void bookHasEntries(final GameTestHelper h) {
        // The entry registry is looked up from the level's registry access, and a missing registry
        // fails the assertion below.
        @SuppressWarnings("unchecked")
        var reg = (Registry<BestiaryEntry>) h.getLevel()
                .registryAccess().registry(BestiaryEntry.REGISTRY).orElse(null);
        h.assertTrue(reg != null, "no bestiary registry");
        // The distinct entity types the entries name.
        var listed = new HashSet<EntityType<?>>();
        // Entries without a type are skipped, and the set counts two entries for one type once.
        for (var e : reg) {
            e.type().ifPresent(listed::add);
        }
        // At least six distinct types are needed; the message reports the entry count and keys
        // instead.
        h.assertTrue(listed.size() > 5, "the book has " + reg.size() + " entries: " + reg.keySet());
        h.succeed();
    }

    /// Skarrn's health grows with the number of players around him.
    @GameTest(template = EMPTY, batch = "party", timeoutTicks = 300)
    public static void skarrnGrowsWithTheParty(final GameTestHelper h) {
        var o = h.absolutePos(new BlockPos(1, 1, 1));
        box(h.getLevel(), o.offset(-8, -1, -8), o.offset(8, -1, 8), Blocks.STONE.defaultBlockState());
        // Full health, so the maximum read next is the base before any players are counted.
        var stag = (SkarrnEntity) boss(h, SkarrnMod.SKARRN.get(), o, 1.0F);
        // Unlike the other boss tests, this one needs the AI running.
        stag.setNoAi(false);
        float base = stag.getMaxHealth();
        // Two players stand five blocks to either side, and only a becomes the target, so b counts
        // just by being near.
        var a = player(h, Vec3.atBottomCenterOf(o.offset(5, 0, 0)));
        var b = player(h, Vec3.atBottomCenterOf(o.offset(-5, 0, 0)));
        stag.setTarget(a);
        h.runAfterDelay(220, () -> {
            float now = stag.getMaxHealth();
            leave(h, a);
            leave(h, b);
            // After 220 ticks maximum health must reach 1.45 times the base: a base of 300 needs
            // at least 435.
            h.assertTrue(now >= base * 1.45F, "health " + now + " of " + base + " with two hunters");
            h.succeed();
        });
    }

    // --- performance ----------------------------------------------------------------------------------------
    //
    // Each boss fights a player for a while. What is checked is the average tick time and the most particles sent
    // in one tick.

    /// Lets the beast hunt the player, then checks the tick time and the particle peak.
    private static void load(final GameTestHelper h, final Mob beast, final ServerPlayer p, final String name) {
        // Read once here; the delayed check uses it for the average tick time.
        var server = h.getLevel().getServer();
        // Invulnerable, so the player lasts the whole measurement.
        p.setInvulnerable(true);
        // Every load test runs the boss with AI on, unlike the attack tests.
        beast.setNoAi(false);
        beast.setTarget(p);
        // Zeroed at tick 20, so particles from the first 20 ticks after spawning are left out of
        // the peak.
        h.runAfterDelay(20, () -> BeastFx.peak = 0);
        h.runAfterDelay(800, () -> {
            // Nanoseconds to milliseconds; the limit of 25 ms is half the 50 ms a tick has at 20
            // ticks a second.
            double ms = server.getAverageTickTimeNanos() / 1_000_000.0;
            int peak = BeastFx.peak;
            // Logged, so results can be compared between runs.
            Beasts.LOG.info("load {}: {} ms a tick, at most {} particles in one tick", name,
                    String.format("%.2f", ms), peak);
            leave(h, p);
            // The boss is discarded before the assertions, so a failure still removes it.
            beast.discard();
            h.assertTrue(ms < 25, name + " takes " + ms + " ms a tick");
            h.assertTrue(peak < 4000, name + " sent " + peak + " particles in one tick");
            h.succeed();
        });
    }

    /// A floor of the given block with clear air above it.
    private static BlockPos floor(final GameTestHelper h, final BlockState s) {
        // A 29 by 29 floor at y -1 and 13 layers of air above it, clearing blocks left in the
        // space.
        var o = h.absolutePos(new BlockPos(1, 1, 1));
        box(h.getLevel(), o.offset(-14, -1, -14), o.offset(14, -1, 14), s);
        box(h.getLevel(), o.offset(-14, 0, -14), o.offset(14, 12, 14), Blocks.AIR.defaultBlockState());
        return o;
    }

    /**
     * A 900-tick timeout leaves 100 ticks past load's 800-tick check; the other load tests use the
     * same.
     */
    @GameTest(template = EMPTY, batch = "load_skarrn", timeoutTicks = 900)
    public static void loadSkarrn(final GameTestHelper h) {
        var o = floor(h, Blocks.STONE.defaultBlockState());
        // The player stands seven blocks east; the others stand six to eight away.
        load(h, boss(h, SkarrnMod.SKARRN.get(), o, 0.3F), player(h, Vec3.atBottomCenterOf(o.offset(7, 0, 0))), "skarrn");
    }

    @GameTest(template = EMPTY, batch = "load_colossus", timeoutTicks = 900)
    public static void loadIceColossus(final GameTestHelper h) {
        var o = floor(h, Blocks.PACKED_ICE.defaultBlockState());
        load(h, boss(h, Beasts.ICE_COLOSSUS.get(), o, 0.3F), player(h, Vec3.atBottomCenterOf(o.offset(8, 0, 0))), "ice_colossus");
    }

    @GameTest(template = EMPTY, batch = "load_ember", timeoutTicks = 900)
    public static void loadEmberHeart(final GameTestHelper h) {
        var o = floor(h, Blocks.BASALT.defaultBlockState());
        load(h, boss(h, Beasts.EMBER_HEART.get(), o, 0.3F), player(h, Vec3.atBottomCenterOf(o.offset(8, 0, 0))), "ember_heart");
    }

    @GameTest(template = EMPTY, batch = "load_crown", timeoutTicks = 900)
    public static void loadTrapCrown(final GameTestHelper h) {
        var o = floor(h, Blocks.GRASS_BLOCK.defaultBlockState());
        load(h, boss(h, Beasts.TRAP_CROWN.get(), o, 0.3F), player(h, Vec3.atBottomCenterOf(o.offset(6, 0, 0))), "trap_crown");
    }

    /// A sand dune with clear air above it.
    @GameTest(template = EMPTY, batch = "load_maw", timeoutTicks = 900)
    public static void loadSandMaw(final GameTestHelper h) {
        var o = h.absolutePos(new BlockPos(1, 1, 1));
        // Sand fills eight layers, y -8 to -1, with 13 layers of air above.
        box(h.getLevel(), o.offset(-14, -8, -14), o.offset(14, -1, 14), Blocks.SAND.defaultBlockState());
        box(h.getLevel(), o.offset(-14, 0, -14), o.offset(14, 12, 14), Blocks.AIR.defaultBlockState());
        // The maw starts buried in the sand.
        load(h, boss(h, Beasts.SAND_MAW.get(), o.offset(0, -3, 0), 0.3F), player(h, Vec3.atBottomCenterOf(o.offset(8, 0, 0))), "sand_maw");
    }

    @GameTest(template = EMPTY, batch = "load_deep", timeoutTicks = 900)
    public static void loadDeepMother(final GameTestHelper h) {
        var c = pool(h);
        // Seven east and three up from c, the player is at y -8, inside the pool.
        var p = player(h, Vec3.atCenterOf(c.offset(7, 3, 0)));
        set(p, "wasTouchingWater", true);
        load(h, boss(h, Beasts.DEEP_MOTHER.get(), c, 0.3F), p, "deep_mother");
    }

    // --- the advancement tree ---------------------------------------------------------------------------------
    //
    // Not whether an advancement fires, but whether each of them is loaded at all.

    @GameTest(template = EMPTY, batch = "advance")
    public static void advancementsLoad(final GameTestHelper h) {
        // The server's loaded advancements, looked up by id; get gives null for an id that was not
        // loaded.
        var advs = h.getLevel().getServer().getAdvancements();
        List<String> missing = new ArrayList<>();
        // Every kill and find of every boss.
        for (var b : new String[]{"skarrn", "sand_maw", "ice_colossus", "ember_heart", "deep_mother", "trap_crown"}) {
            // Two prefixes for each of six bosses make 12 ids, such as found/skarrn and
            // slain/skarrn.
            for (var kind : new String[]{"found/", "slain/"}) {
                if (advs.get(ResourceLocation.fromNamespaceAndPath("bestiary", kind + b)) == null) {
                    missing.add(kind + b);
                }
            }
        }
        // Eighteen more ids, 30 in all checked.
        for (var a : new String[]{"root", "six_slain", "every_creature",
                "tame_frost_wolf", "troll_slain", "all_trolls", "troll_toll", "nix_trade", "kobold_slain",
                "priest_slain", "relic", "disc", "ash_egg",
                "desert_young",
                "land/desert", "land/cold", "land/cinderwaste", "land/rotmire"}) {
            if (advs.get(ResourceLocation.fromNamespaceAndPath("bestiary", a)) == null) {
                missing.add(a);
            }
        }
        // Every missing id is gathered first, so a single failure names them all.
        h.assertTrue(missing.isEmpty(), "advancements missing: " + missing);
        h.succeed();
    }
}
