/*
 * Defines the Cinder biome's placeable flora as block classes that share two static checks: ground
 * tests whether the block below has a sturdy top face, and prey decides which entities may be
 * harmed. Plant supplies a fixed outline shape and a floor test. FireLily and AshThistle extend
 * Plant with random particle calls, and AshThistle also slows and pricks living entities inside it
 * through method_9548. Crust is a separate thin block whose survival check uses ground and whose
 * fuming variant applies a status effect. Cooldowns for the prick and the effect go through
 * MoorFlora.ready with a key per flora.
 */
package dev.jonas.skarrn.beasts;

import com.mojang.serialization.MapCodec;

import dev.jonas.skarrn.neo.V11;

import net.minecraft.class_10225;
import net.minecraft.class_10774;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2261;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

/**
 * The ash plants and ground cover of the Cinder biome: placeable flora with
 * their little uses and effects.
 */
public final class CinderFlora {

    /**
     * Only static helpers and nested block classes live here, so the constructor is private.
     */
    private CinderFlora() {
    }

    /** Whether the block below has a sturdy top face to rest on. */
    static boolean ground(class_4538 level, class_2338 below) {
        // Looks up the state at below and asks whether its field_11036 face is sturdy; Crust
        // passes pos.method_10074() as below.
        return level.method_8320(below).method_26206(level, below, class_2350.field_11036);
    }

    /** Living entities the flora may harm; cinder beasts and exempt players are spared. */
    static boolean prey(class_1297 entity) {
        // All three conditions must hold: the entity is a class_1309, it is not a CinderBeast, and
        // it is not a class_1657 with method_68878 or method_7325 true. For example, a class_1657
        // with method_7325 true returns false even though it is a class_1309.
        return entity instanceof class_1309 && !(entity instanceof CinderBeast)
                && !(entity instanceof class_1657 p && (p.method_68878() || p.method_7325()));
    }

    public static class Plant extends class_2261 {

        /**
         * method_54094 is given the one-argument constructor, so a decoded Plant gets the default
         * shape; FireLily and AshThistle inherit method_53969 and report this same codec.
         */
        static final MapCodec<Plant> CODEC = method_54094(Plant::new);
        /**
         * Returned by method_9530 for every state and context; set once at construction.
         */
        private final class_265 shape;

        public Plant(class_4970.class_2251 properties) {
            // Default box runs from (3, 0, 3) to (13, 13, 13): 10 wide and 13 tall in method_9541
            // units.
            this(properties, method_9541(3.0, 0.0, 3.0, 13.0, 13.0, 13.0));
        }

        public Plant(class_4970.class_2251 properties, class_265 shape) {
            super(properties);
            this.shape = shape;
        }

        @Override
        protected MapCodec<? extends class_2261> method_53969() {
            return CODEC;
        }

        @Override
        protected boolean method_9695(class_2680 floor, class_1922 level, class_2338 pos) {
            // The same sturdy field_11036 test as ground, but on the floor state that is passed in
            // rather than one looked up.
            return floor.method_26206(level, pos, class_2350.field_11036);
        }

        @Override
        protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
            return shape;
        }
    }

    /** Fire lily; now and then gives off a particle above its bloom. */
    public static class FireLily extends Plant {
        public FireLily(class_4970.class_2251 properties) {
            // Narrower and taller than the default: 8 wide (4 to 12) and 14 high.
            super(properties, method_9541(4.0, 0.0, 4.0, 12.0, 14.0, 12.0));
        }

        @Override
        public void method_9496(class_2680 state, class_1937 level, class_2338 pos, class_5819 random) {
            // About one call in 30 emits a single particle.
            if (random.method_43048(30) == 0) {
                // x and z are offset by 0.3 plus up to 0.4 times method_43058, y by a fixed 0.7,
                // with a slight 0.005 upward velocity.
                level.method_8406(class_2398.field_27783,
                        pos.method_10263() + 0.3 + random.method_43058() * 0.4,
                        pos.method_10264() + 0.7,
                        pos.method_10260() + 0.3 + random.method_43058() * 0.4,
                        0, 0.005, 0);
            }
        }
    }

    /** Ash thistle slows anything living that pushes through it and pricks moving prey. */
    public static class AshThistle extends Plant {
        public AshThistle(class_4970.class_2251 properties) {
            super(properties);
        }

        @Override
        protected void method_9548(class_2680 state, class_1937 level, class_2338 pos, class_1297 entity,
                                    class_10774 effects, boolean firstEntity) {
            // Any class_1309 that is not a CinderBeast is slowed, including players that prey
            // would spare; only the prick below consults prey.
            if (!(entity instanceof class_1309) || entity instanceof CinderBeast) {
                return;
            }
            // Scales movement by 0.8 horizontally and 0.75 vertically; this runs before the
            // method_8608 check, so it applies whatever that flag reads.
            entity.method_5844(state, new class_243(0.8, 0.75, 0.8));
            if (!level.method_8608() && prey(entity)) {
                // Only prick while the entity is actually moving, no more often than the cooldown allows.
                if (Math.abs(entity.method_23317() - entity.field_6038) + Math.abs(entity.method_23321() - entity.field_5989) > 0.003
                        && MoorFlora.ready(entity, "thistle", 20)) {
                    // The movement test sums the absolute x and z changes since field_6038 and
                    // field_5989. A move of 0.002 in x plus 0.002 in z gives 0.004, above 0.003,
                    // so it pricks; 0.001 plus 0.001 does not. MoorFlora.ready with key thistle
                    // and 20 gates repeats, and each prick deals 1.0 of method_48835's source.
                    entity.method_64420(level.method_48963().method_48835(), 1.0F);
                }
            }
        }

        @Override
        public void method_9496(class_2680 state, class_1937 level, class_2338 pos, class_5819 random) {
            // About one call in 25 emits a particle centered on x and z, 0.95 up.
            if (random.method_43048(25) == 0) {
                level.method_8406(class_2398.field_27783,
                        pos.method_10263() + 0.5, pos.method_10264() + 0.95, pos.method_10260() + 0.5, 0, 0.01, 0);
            }
        }
    }

    /**
     * A thin crust lying on solid ground; it breaks when the block below no
     * longer supports it. The fuming variant gives prey walking over it a
     * short status effect and sheds particles.
     */
    public static class Crust extends class_2248 {

        static final MapCodec<Crust> CODEC = method_54094(Crust::new);
        /**
         * Full 16 by 16 footprint, only 1 unit tall.
         */
        private static final class_265 SHAPE = method_9541(0.0, 0.0, 0.0, 16.0, 1.0, 16.0);
        /**
         * True only for the fuming variant; gates both the status effect and the particles.
         */
        private final boolean fumes;

        public Crust(class_4970.class_2251 properties) {
            // CODEC is also built from this constructor, so a decoded Crust has fumes false.
            this(properties, false);
        }

        public Crust(class_4970.class_2251 properties, boolean fumes) {
            super(properties);
            this.fumes = fumes;
        }

        @Override
        protected MapCodec<? extends class_2248> method_53969() {
            return CODEC;
        }

        @Override
        protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
            return SHAPE;
        }

        @Override
        protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
            // The outline is SHAPE, but this second shape query returns class_259.method_1073()
            // for every state.
            return class_259.method_1073();
        }

        @Override
        protected boolean method_9558(class_2680 state, class_4538 level, class_2338 pos) {
            // Survives only if the block directly under pos, from method_10074, passes ground.
            return CinderFlora.ground(level, pos.method_10074());
        }

        @Override
        protected class_2680 method_9559(class_2680 state, class_4538 level, class_10225 ticks, class_2338 pos,
                                         class_2350 direction, class_2338 neighborPos, class_2680 neighborState, class_5819 random) {
            // Survival is rechecked only for updates from field_11033. A change at the side keeps
            // the state even if support below is gone; a change below with no sturdy top returns
            // class_2246.field_10124's default state, which breaks the crust.
            return direction == class_2350.field_11033 && !method_9558(state, level, pos)
                    ? class_2246.field_10124.method_9564() : state;
        }

        @Override
        protected void method_9548(class_2680 state, class_1937 level, class_2338 pos, class_1297 entity,
                                    class_10774 effects, boolean firstEntity) {
            // Returns early for plain crust, when method_8608 is true, or for entities prey
            // rejects; prey accepts only class_1309, so the cast below always holds.
            if (!fumes || level.method_8608() || !prey(entity)) {
                return;
            }
            // Uses its own key, sulfur, with 60 as the MoorFlora.ready arguments; the effect from
            // V11.effect lasts 120 at amplifier 0.
            if (MoorFlora.ready(entity, "sulfur", 60)) {
                ((class_1309) entity).method_6092(new class_1293(V11.effect(class_1294.field_5916), 120, 0));
            }
        }

        @Override
        public void method_9496(class_2680 state, class_1937 level, class_2338 pos, class_5819 random) {
            // Only fuming crust emits, about one call in 12, at a random x and z over the block,
            // 0.1 up.
            if (fumes && random.method_43048(12) == 0) {
                level.method_8406(class_2398.field_46911,
                        pos.method_10263() + random.method_43058(), pos.method_10264() + 0.1, pos.method_10260() + random.method_43058(),
                        0, 0.02, 0);
            }
        }
    }
}
