/*
 * A one-pixel-high floor layer that needs a solid top face beneath it, breaks when that support
 * goes, and removes itself after a random delay. On placement the server schedules a block tick,
 * and that tick clears the block and spawns particles.
 */
package dev.jonas.skarrn.beasts;

import net.minecraft.class_1922;
import net.minecraft.class_10225;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2398;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3726;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

public class Glaze extends class_2248 {
   /**
    * Spans the full width but only 1/16 of the height.
    */
   private static final class_265 SHAPE = class_2248.method_9541(0.0, 0.0, 0.0, 16.0, 1.0, 16.0);

   public Glaze(class_4970.class_2251 settings) {
      super(settings);
   }

   protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
      return SHAPE;
   }

   protected boolean method_9558(class_2680 state, class_4538 level, class_2338 pos) {
      // The block directly below must present a solid upward face.
      return level.method_8320(pos.method_10074()).method_26206(level, pos.method_10074(), class_2350.field_11036);
   }

   protected class_2680 method_9559(
      class_2680 state, class_4538 level, class_10225 ticks, class_2338 pos, class_2350 direction, class_2338 neighborPos, class_2680 neighborState, class_5819 random
   ) {
      // Only an update from below can remove it, and then it becomes air.
      return direction == class_2350.field_11033 && !this.method_9558(state, level, pos) ? class_2246.field_10124.method_9564() : state;
   }

   protected void method_9615(class_2680 state, class_1937 level, class_2338 pos, class_2680 oldState, boolean moved) {
      if (!level.field_9236) {
         // Server side only; the delay is 320 plus 0–159, so 320 to 479 ticks.
         level.method_39279(pos, this, 320 + level.field_9229.method_43048(160));
      }
   }

   protected void method_9588(class_2680 state, class_3218 level, class_2338 pos, class_5819 random) {
      level.method_8650(pos, false);
      // Two particles are spawned just above the floor, spread 0.3 horizontally.
      level.method_14199(class_2398.field_18306, pos.method_10263() + 0.5, pos.method_10264() + 0.1, pos.method_10260() + 0.5, 2, 0.3, 0.0, 0.3, 0.0);
   }
}
