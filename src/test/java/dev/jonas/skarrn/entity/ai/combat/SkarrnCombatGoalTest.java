/*
 * Builds a single SkarrnEntity in a fresh server world, using an entity type made for this test.
 * It places a target at a given offset and reads which attack SkarrnCombatGoal chooses on its
 * first tick. Set-up loads the common config only if nobody has, and binds the two attack sounds
 * only if they are unbound. It records what it did so that tear-down undoes exactly that. One test
 * maps distance and side to the allowed attacks. The other shows that a health drop into the next
 * phase picks break only while she is on the ground.
 */
package dev.jonas.skarrn.entity.ai.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jonas.skarrn.SkarrnConfig;
import dev.jonas.skarrn.SkarrnSounds;
import dev.jonas.skarrn.entity.SkarrnEntity;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredHolder;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.config.ModConfig;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SkarrnCombatGoalTest {
    /**
     * One directory serves the whole class. The common config file is written there when this
     * class loads it.
     */
    @TempDir
    static Path dir;
    /**
     * This field stays null when the spec was already loaded elsewhere, and then tear-down leaves
     * that config alone.
     */
    private static ModConfig common;
    /** Sound holders bound for this test only: the attacks play them as they start. */
    private static final List<DeferredHolder<?, ?>> BOUND = new ArrayList<>();

    /**
     * The type carries a key in the bestiary_test namespace and a 2.2 by 3.6 size. Here it serves
     * only as the constructor argument.
     */
    private static final class_1299<SkarrnEntity> TYPE = class_1299.class_1300.<SkarrnEntity>method_5903(SkarrnEntity::new, class_1311.field_6302)
            .method_17687(2.2f, 3.6f).method_5905(class_5321.method_29179(class_7924.field_41266, class_2960.method_60655("bestiary_test", "skarrn")));

    @BeforeAll
    static void setUp() throws Exception {
        if (!SkarrnConfig.SPEC.isLoaded()) {
            common = new ModConfig(ModConfig.Type.COMMON, SkarrnConfig.SPEC, "bestiary", "skarrn-common.toml");
            common.load(dir);
        }
        for (DeferredHolder<?, ?> h : List.of(SkarrnSounds.GROAN, SkarrnSounds.CHARGE_UP)) {
            // Only unbound holders get a sound event written into their private value field. They
            // are remembered in BOUND so that tear-down resets those alone to null.
            if (!h.method_40227()) {
                value().set(h, class_3414.method_47908(h.getId()));
                BOUND.add(h);
            }
        }
    }

    @AfterAll
    static void tearDown() throws Exception {
        if (common != null) common.unload();
        for (DeferredHolder<?, ?> h : BOUND) value().set(h, null);
    }

    private static Field value() throws NoSuchFieldException {
        Field f = DeferredHolder.class.getDeclaredField("value");
        f.setAccessible(true);
        return f;
    }

    /** The attack the goal starts on its first tick, with her at the origin facing +z and the target at (dx, 0, dz). */
    private static String first(double dx, double dz, float healthShare, int phase, boolean onGround) {
        // A new world on every call keeps the entities from earlier calls out of each case.
        class_3218 world = new MinecraftServer() {}.method_30002();
        SkarrnEntity skarrn = new SkarrnEntity(TYPE, world);
        skarrn.method_5808(0, 64, 0, 0, 0);
        // This angle field is zeroed as well, so the +z facing set above holds for the goal.
        skarrn.field_6283 = 0;
        skarrn.method_24830(onGround);
        // The health is a share of the maximum: 0.5 sets her to half her maximum health.
        skarrn.method_6033(skarrn.method_6063() * healthShare);
        skarrn.setPhase(phase);
        class_1309 target = class_1299.field_6055.method_5883(world, null);
        target.method_5808(dx, 64, dz, 0, 0);
        skarrn.method_5980(target);
        SkarrnCombatGoal goal = new SkarrnCombatGoal(skarrn);
        // One tick is enough for the goal to choose its opening attack.
        goal.method_6268();
        return goal.currentAttack();
    }

    @Test
    void rangeAndFacingDecideWhichAttacksQualify() {
        // A target 3 ahead is in melee range in front of her. The same distance behind (z = -3)
        // allows only kick or stomp. At 20 the ranged attacks qualify, at 34 only spears, and at
        // 40 nothing does.
        assertTrue(Set.of("sweep", "hoof", "stomp").contains(first(0, 3, 1, 1, true)));
        assertTrue(Set.of("kick", "stomp").contains(first(0, -3, 1, 1, true)));
        assertTrue(Set.of("charge", "bolt", "spears").contains(first(0, 20, 1, 1, true)));
        assertEquals("spears", first(0, 34, 1, 1, true));
        assertEquals("none", first(0, 40, 1, 1, true));
    }

    @Test
    void aHealthDropIntoTheNextPhaseBreaksAnAntlerFirstButOnlyOnTheGround() {
        // Half health in phase 1, or a fifth in phase 2, means the next phase is due, so break
        // comes before any other attack. In the air, or at half health already in phase 2, the
        // choice falls back to spears.
        assertEquals("break", first(0, 34, 0.5f, 1, true));
        assertEquals("break", first(0, 34, 0.2f, 2, true));
        assertEquals("spears", first(0, 34, 0.5f, 1, false));
        assertEquals("spears", first(0, 34, 0.5f, 2, true));
    }
}
