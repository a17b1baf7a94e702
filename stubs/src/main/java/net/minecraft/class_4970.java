// Stand-in for Minecraft's AbstractBlock (intermediary class_4970): settings, the overridable
// block behaviour with neutral defaults, and the state base class.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.Map;
import java.util.function.ToIntFunction;

public abstract class class_4970 {
    protected final class_2251 field_23155;
    protected final boolean field_23159;

    public class_4970(class_2251 settings) {
        this.field_23155 = settings;
        this.field_23159 = settings.collidable;
    }

    protected abstract MapCodec<? extends class_2248> method_53969();

    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.method_1077();
    }

    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return field_23159 ? state.method_26218(world, pos) : class_259.method_1073();
    }

    protected class_265 method_25959(class_2680 state, class_1922 world, class_2338 pos) {
        return method_9549(state, world, pos, class_3726.method_16194());
    }

    protected class_2680 method_9559(class_2680 state, class_4538 world, class_10225 tickView, class_2338 pos,
                                     class_2350 direction, class_2338 neighborPos, class_2680 neighborState, class_5819 random) {
        return state;
    }

    protected boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        return true;
    }

    protected void method_9548(class_2680 state, class_1937 world, class_2338 pos, class_1297 entity, class_10774 handler, boolean first) {
    }

    protected void method_9514(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
        method_9588(state, world, pos, random);
    }

    protected void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
    }

    protected boolean method_9542(class_2680 state) {
        return field_23155.randomTicks;
    }

    protected boolean method_9616(class_2680 state, class_1750 context) {
        // The context is ignored here; the game also refuses replacement when the held item is
        // this block's own item.
        return state.method_45474();
    }

    protected boolean method_9526(class_2680 state) {
        return false;
    }

    protected void method_66388(class_2680 state, class_3218 world, class_2338 pos, boolean moved) {
    }

    protected void method_9615(class_2680 state, class_1937 world, class_2338 pos, class_2680 oldState, boolean notify) {
    }

    /**
     * The game's default is always the empty fluid, with fluid and waterlogged blocks overriding
     * it; this default itself gives water when the state's boolean property is true or the block
     * is field_10382, lava for field_10164, and empty otherwise.
     */
    protected class_3610 method_9545(class_2680 state) {
        if (state.method_28498(class_2741.field_12508) && state.method_11654(class_2741.field_12508)) return class_3612.field_15910.method_15785();
        if (this == class_2246.field_10382) return class_3612.field_15910.method_15785();
        if (this == class_2246.field_10164) return class_3612.field_15908.method_15785();
        return class_3612.field_15906.method_15785();
    }

    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    // AbstractBlock.OffsetType
    public enum class_2250 {
        field_10656, field_10657, field_10655
    }

    @FunctionalInterface
    public interface class_4972 {
        boolean test(class_2680 state, class_1922 world, class_2338 pos);
    }

    @FunctionalInterface
    public interface class_4973<A> {
        boolean test(class_2680 state, class_1922 world, class_2338 pos, A value);
    }

    public static class class_2251 {
        class_3620 mapColor = class_3620.field_16008;
        boolean collidable = true;
        boolean opaque = true;
        boolean randomTicks;
        boolean replaceable;
        boolean air;
        boolean requiresTool;
        boolean burnable;
        float hardness;
        float resistance;
        float slipperiness = 0.6F;
        class_2498 soundGroup = class_2498.field_11544;
        class_3619 pistonBehavior = class_3619.field_15974;
        class_2250 offset = class_2250.field_10656;
        ToIntFunction<class_2680> luminance = s -> 0;

        public static class_2251 method_9637() {
            return new class_2251();
        }

        public static class_2251 method_9630(class_4970 block) {
            class_2251 o = block.field_23155, s = new class_2251();
            s.mapColor = o.mapColor; s.collidable = o.collidable; s.opaque = o.opaque; s.randomTicks = o.randomTicks;
            s.replaceable = o.replaceable; s.air = o.air; s.requiresTool = o.requiresTool; s.burnable = o.burnable;
            s.hardness = o.hardness; s.resistance = o.resistance; s.slipperiness = o.slipperiness;
            s.soundGroup = o.soundGroup; s.pistonBehavior = o.pistonBehavior; s.offset = o.offset; s.luminance = o.luminance;
            return s;
        }

        public class_2251 method_31710(class_3620 color) { mapColor = color; return this; }
        public class_2251 method_9626(class_2498 sounds) { soundGroup = sounds; return this; }
        public class_2251 method_50012(class_3619 behavior) { pistonBehavior = behavior; return this; }
        public class_2251 method_9632(float strength) { return method_9629(strength, strength); }
        public class_2251 method_9629(float hardness, float resistance) { this.hardness = hardness; this.resistance = Math.max(0, resistance); return this; }
        public class_2251 method_9618() { return method_9632(0.0F); }
        public class_2251 method_22488() { opaque = false; return this; }
        public class_2251 method_9634() { collidable = false; opaque = false; return this; }
        public class_2251 method_42327() { return this; }
        public class_2251 method_9631(ToIntFunction<class_2680> luminance) { this.luminance = luminance; return this; }
        public class_2251 method_51371() { replaceable = true; return this; }
        public class_2251 method_49229(class_2250 offset) { this.offset = offset; return this; }
        public class_2251 method_9640() { randomTicks = true; return this; }
        public class_2251 method_9628(float slipperiness) { this.slipperiness = slipperiness; return this; }
        /**
         * These three predicate setters drop their argument and change nothing here, while the
         * game stores such predicates for its state checks; this stub's state checks use only the
         * flags.
         */
        public class_2251 method_26235(class_4973<class_1299<?>> predicate) { return this; }
        public class_2251 method_26236(class_4972 predicate) { return this; }
        public class_2251 method_26243(class_4972 predicate) { return this; }
        public class_2251 method_50013() { burnable = true; return this; }
        public class_2251 method_29292() { requiresTool = true; return this; }
        public class_2251 method_26250() { air = true; collidable = false; opaque = false; replaceable = true; return this; }
    }

    // AbstractBlock.AbstractBlockState
    public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
        protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
            super(block, values);
        }

        public class_2248 method_26204() {
            return field_24739;
        }

        public boolean method_27852(class_2248 block) {
            return field_24739 == block;
        }

        public boolean method_26215() {
            return field_24739.field_23155.air;
        }

        public boolean method_26164(class_6862<class_2248> tag) {
            return class_7923.field_41175.method_47983(field_24739).method_40220(tag);
        }

        public boolean method_45474() {
            return field_24739.field_23155.replaceable;
        }

        public boolean method_26166(class_1750 context) {
            return field_24739.method_9616((class_2680) this, context);
        }

        public boolean method_51367() {
            return field_24739.field_23155.collidable && !field_24739.field_23155.air;
        }

        public boolean method_51366() {
            return method_51367();
        }

        public boolean method_26216() {
            return field_24739.field_23155.opaque && field_24739.field_23155.collidable;
        }

        public boolean method_26170(class_1922 world, class_2338 pos, class_1299<?> type) {
            // Spawning is judged here only by the opaque and collidable flags and a luminance
            // below 14, with the entity type ignored, not by the block's own spawn predicate as in
            // the game.
            return method_26216() && method_26213() < 14;
        }

        public boolean method_26212(class_1922 world, class_2338 pos) {
            return field_24739.field_23155.opaque && field_24739.field_23155.collidable;
        }

        /** Whether a box of the collision shape covers the whole face on that side. */
        public boolean method_26206(class_1922 world, class_2338 pos, class_2350 direction) {
            // A face counts only when one box spans all of it, so two boxes that together cover
            // the face give false; the game tests the face of the whole shape.
            for (class_238 b : method_26220(world, pos).method_1090()) {
                boolean x = b.field_1323 <= 0 && b.field_1320 >= 1, y = b.field_1322 <= 0 && b.field_1325 >= 1, z = b.field_1321 <= 0 && b.field_1324 >= 1;
                if (switch (direction) {
                    case field_11036 -> b.field_1325 >= 1 && x && z;
                    case field_11033 -> b.field_1322 <= 0 && x && z;
                    case field_11043 -> b.field_1321 <= 0 && x && y;
                    case field_11035 -> b.field_1324 >= 1 && x && y;
                    case field_11039 -> b.field_1323 <= 0 && y && z;
                    case field_11034 -> b.field_1320 >= 1 && y && z;
                }) return true;
            }
            return false;
        }

        public boolean method_26234(class_1922 world, class_2338 pos) {
            return method_26212(world, pos);
        }

        public class_3610 method_26227() {
            return field_24739.method_9545((class_2680) this);
        }

        public class_2464 method_26217() {
            return field_24739.method_9604((class_2680) this);
        }

        public int method_26213() {
            return field_24739.field_23155.luminance.applyAsInt((class_2680) this);
        }

        public float method_26214(class_1922 world, class_2338 pos) {
            return field_24739.field_23155.hardness;
        }

        public class_2498 method_26231() {
            return field_24739.field_23155.soundGroup;
        }

        public class_265 method_26218(class_1922 world, class_2338 pos) {
            return field_24739.method_9530((class_2680) this, world, pos, class_3726.method_16194());
        }

        public class_265 method_26172(class_1922 world, class_2338 pos, class_3726 context) {
            return field_24739.method_9530((class_2680) this, world, pos, context);
        }

        public class_265 method_26220(class_1922 world, class_2338 pos) {
            return field_24739.method_9549((class_2680) this, world, pos, class_3726.method_16194());
        }

        public class_265 method_26194(class_1922 world, class_2338 pos, class_3726 context) {
            return field_24739.method_9549((class_2680) this, world, pos, context);
        }

        public boolean method_26184(class_4538 world, class_2338 pos) {
            return field_24739.method_9558((class_2680) this, world, pos);
        }

        public class_2680 method_26191(class_4538 world, class_10225 tickView, class_2338 pos, class_2350 direction,
                                       class_2338 neighborPos, class_2680 neighborState, class_5819 random) {
            return field_24739.method_9559((class_2680) this, world, tickView, pos, direction, neighborPos, neighborState, random);
        }

        public boolean method_31709() {
            return field_24739 instanceof class_2343;
        }
    }
}
