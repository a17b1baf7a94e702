/*
 * Extends DesertAnimal's act system, supplying the acts this mob idles through, the length of each
 * act and a sound when digging starts. At night, and while method_6109 is false, its target goals
 * pick Jerboa or DungBeetle. Pounce then closes in, holds LISTEN, leaps as the POUNCE act and
 * attacks on landing. Ticks on the server add dust while digging and end SLEEP when threat(5)
 * finds something.
 */
package dev.jonas.skarrn.beasts;

import java.util.EnumSet;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1338;
import net.minecraft.class_1341;
import net.minecraft.class_1347;
import net.minecraft.class_1352;
import net.minecraft.class_1353;
import net.minecraft.class_1361;
import net.minecraft.class_1374;
import net.minecraft.class_1376;
import net.minecraft.class_1391;
import net.minecraft.class_1394;
import net.minecraft.class_1400;
import net.minecraft.class_1657;
import net.minecraft.class_1802;
import net.minecraft.class_1856;
import net.minecraft.class_1937;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

/**
 * The Fennec, a small desert fox. At night it hunts jerboas and dung
 * beetles; at noon it mostly sleeps.
 *
 * <p>Acts: {@link #LISTEN} ({@value #LISTEN_T}t), the {@link #POUNCE} leap,
 * {@link #DIG} ({@value #DIG_T}t), {@link #SLEEP} and {@link #SCRATCH}
 * ({@value #SCRATCH_T}t).
 */
public class Fennec extends DesertAnimal {
  public Fennec(class_1299<? extends Fennec> type, class_1937 level) {
    super(type, level);
  }

  /**
   * Act ids; 0 is the value the code sets to end an act.
   */
  public static final int LISTEN = 1, POUNCE = 2, DIG = 3, SLEEP = 4, SCRATCH = 5;
  /**
   * POUNCE_T is used only as a landing threshold, a quarter of it inside Pounce.
   */
  public static final int LISTEN_T = 40, POUNCE_T = 16, DIG_T = 50, SCRATCH_T = 24;

  public static class_5132.class_5133 attributes() {
    return method_26828()
      .method_26868(class_5134.field_23716, 8D)
      .method_26868(class_5134.field_23719, 0.3D)
      .method_26868(class_5134.field_23721, 2D)
      .method_26868(class_5134.field_23717, 16D);
  }

  @Override protected class_1856 food() { return class_1856.method_8091(class_1802.field_8504, class_1802.field_8726); }

  /** Sleeping and scratching at noon; listening, digging and scratching otherwise. */
  @Override protected int[] idles() {
    return noon() ? new int[] { SLEEP, SCRATCH } : new int[] { LISTEN, LISTEN, DIG, SCRATCH };
  }
  /**
   * The noon value is the smaller of the two.
   */
  @Override protected int idleChance() { return noon() ? 60 : 140; }
  @Override protected int length(int act) {
    return switch (act) {
      case LISTEN -> LISTEN_T;
      case DIG -> DIG_T;
      case SLEEP -> noon() ? 0 : 1;
      case SCRATCH -> SCRATCH_T;
      // Acts without a case here, POUNCE among them, get 0.
      default -> 0;
    };
  }
  @Override protected void began(int act) {
    if (act == DIG) method_5783(class_3417.field_15221, 0.6F, 1.3F);
  }

  @Override
  protected void method_5959() {
    field_6201.method_6277(0, new class_1347(this));
    field_6201.method_6277(1, new class_1374(this, 1.7D));
    // Avoids players within 7 blocks, except those for which method_5715 is true.
    field_6201.method_6277(2, new class_1338<>(this, class_1657.class, 7F, 1.2D, 1.6D, p -> !p.method_5715()));
    field_6201.method_6277(3, new class_1341(this, 1D));
    field_6201.method_6277(4, new class_1391(this, 1.0D, food(), true));
    field_6201.method_6277(5, new Pounce());
    field_6201.method_6277(6, new class_1353(this, 1.1D));
    field_6201.method_6277(7, new class_1394(this, 0.9D) {
      @Override
      public boolean method_6264() {
        // No wandering at noon or while asleep.
        return !noon() && act() != SLEEP && super.method_6264();
      }
    });
    field_6201.method_6277(8, new class_1361(this, class_1657.class, 8F));
    field_6201.method_6277(9, new class_1376(this));
    // Both predicates ignore the candidate and check only night() and method_6109, so targets are
    // picked only at night and only while method_6109 is false.
    field_6185.method_6277(1, new class_1400<>(this, Jerboa.class, 10, true, false, (e, level) -> night() && !method_6109()));
    field_6185.method_6277(2, new class_1400<>(this, DungBeetle.class, 10, true, false, (e, level) -> night() && !method_6109()));
  }

  @Override
  public void method_6007() {
    super.method_6007();
    // Everything below runs only on the server, which is why the level can be cast to class_3218.
    if (!method_73183().method_8608()) {
      // Dust kicked up while digging.
      if (act() == DIG && field_6012 % 4 == 0)
        ((class_3218) method_73183()).method_65096(new class_2388(class_2398.field_11217,
          method_73183().method_8320(method_24515().method_10074())),
          method_23317() + method_5720().field_1352 * 0.4D,
          method_23318() + 0.1D,
          method_23321() + method_5720().field_1350 * 0.4D,
          3, 0.1D, 0.05D, 0.1D, 0.1D);
      // Wakes up when a threat comes close.
      if (!method_73183().method_8608()
        && act() == SLEEP && threat(5D) != null) setAct(0);
    }
  }

  @Override protected class_3414 method_5994() { return act() == SLEEP ? null : DesertSounds.FENNEC_AMBIENT.get(); }
  @Override protected class_3414 method_6011(class_1282 src) { return DesertSounds.FENNEC_HURT.get(); }
  @Override protected class_3414 method_6002() { return DesertSounds.FENNEC_DEATH.get(); }

  /** Closes in on the target, crouches to listen, then leaps at it. */
  final class Pounce extends class_1352 {
    private int t;
    Pounce() {
      method_6265(EnumSet.of(class_4134.field_18405, class_4134.field_18406, class_4134.field_18407));
    }
    @Override
    public boolean method_6264() {
      // Stays active for as long as a live target exists, so every step below runs every tick
      // while hunting.
      class_1309 target = Fennec.this.method_5968();
      return target != null && target.method_5805();
    }
    /**
     * t counts the ticks spent in range before a leap and restarts whenever the goal starts.
     */
    @Override public void method_6269() { t = 0; }
    @Override
    public void method_6268() {
      class_1309 target = Fennec.this.method_5968();
      if (target == null) return;
      Fennec.this.method_5988().method_6226(target, 30F, 30F);
      double dist = Fennec.this.method_5739(target);
      // In mid-leap: once landed, bite if close enough and stop.
      if (Fennec.this.act() == POUNCE) {
        // Landing counts only after POUNCE_T / 4 = 4 ticks, so touching the ground at launch does
        // not end the leap at once.
        if (Fennec.this.actTime(0) > POUNCE_T / 4D && Fennec.this.method_24828()) {
          // Bites only within 1.4 blocks, but the act ends either way.
          if (dist < 1.4D) Fennec.this.method_6121((class_3218) Fennec.this.method_73183(), target);
          Fennec.this.setAct(0);
        }
        return;
      }
      // Beyond 4 blocks it paths toward the target at 0.7 and leaves t as it was, so the countdown
      // to the leap is kept.
      if (dist > 4D) {
        Fennec.this.method_5942().method_6335(target, 0.7D);
        return;
      }
      Fennec.this.method_5942().method_6340();
      // Crouch and listen before the leap.
      if (Fennec.this.act() != LISTEN) Fennec.this.setAct(LISTEN);
      // With t starting at 0, the leap fires on the 25th tick in range, and t then resets for the
      // next one.
      if (++t > 24) {
        // Horizontal speed scales with the full offset, so a target 4 blocks off along one axis
        // gives 0.88 on that axis.
        class_243 toTarget = target.method_73189().method_1020(Fennec.this.method_73189());
        // Leap toward the target.
        Fennec.this.method_18800(toTarget.field_1352 * 0.22D, 0.42D,
          toTarget.field_1350 * 0.22D);
        // Starting POUNCE hands the following ticks to the landing branch above.
        Fennec.this.begin(Fennec.POUNCE);
        Fennec.this.method_5783(DesertSounds.FENNEC_AMBIENT.get(), 0.6F, 1.5F);
        t = 0;
      }
    }
  }
}
