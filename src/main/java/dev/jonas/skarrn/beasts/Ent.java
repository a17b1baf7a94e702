/*
 * Defines a mob that cycles through four modes held in the synced data tracker: TREE, WAKE, APE
 * and ROOT. MODE_AT stores the world tick at which each mode began, so modeTime can measure how
 * long the current mode has lasted. The server-side method_6007 drives the changes between modes,
 * Rooted holds the mob still in every mode but APE, and method_55694 gives TREE and ROOT a fixed
 * box. A slam happens in two steps: method_6121 only records the target and stamps SLAM_AT, and
 * the tick later calls land to strike. ENT and ENT_EGG resolve only after register has attached
 * both deferred registers to a bus.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.Nbt;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.neoforge.common.DeferredSpawnEggItem;
import dev.jonas.skarrn.neo.neoforge.event.entity.EntityAttributeCreationEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredHolder;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredItem;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredRegister;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1266;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1314;
import net.minecraft.class_1315;
import net.minecraft.class_1347;
import net.minecraft.class_1352;
import net.minecraft.class_1366;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1399;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_1972;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3481;
import net.minecraft.class_3730;
import net.minecraft.class_4048;
import net.minecraft.class_4050;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_5425;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_6908;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8103;
import net.minecraft.class_9169;

/**
 * The Ent, a walking tree whose wood follows the biome it spawns in.
 * Left alone it stands still as a tree; once it has a target or is hurt
 * it wakes ({@link #WAKE_T}), fights with slow slams, and after calming
 * down roots back into a tree ({@link #ROOT_T}).
 */
public class Ent extends class_1314 {
  /**
   * Both registers use the bestiary namespace and do nothing until register(bus) attaches them.
   */
  static final DeferredRegister<class_1299<?>> TYPES =
    DeferredRegister.create(class_7924.field_41266, "bestiary");
  static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("bestiary");

  /**
   * The sizes passed here are those of the awake modes, because only awake modes defer to
   * super.method_55694; the key given to method_5905 repeats the bestiary:ent id that is
   * registered here.
   */
  public static final DeferredHolder<class_1299<?>, class_1299<Ent>> ENT =
    TYPES.register("ent", () -> class_1299.class_1300.method_5903(Ent::new, class_1311.field_6294)
      .method_17687(1.9F, 2.4F).method_55687(1.5F)
      .method_27299(10).method_5905(class_5321.method_29179(class_7924.field_41266, class_2960.method_60655("bestiary", "ent"))));
  public static final DeferredItem<class_1792> ENT_EGG =
    ITEMS.register("ent_spawn_egg", () -> new DeferredSpawnEggItem(ENT, 0x4C3A2E, 0x63922E, new class_1792.class_1793()));

  /**
   * saveLegacy writes id and loadLegacy matches it, so ids must stay unique; log and sapling are
   * item ids that method_6099 looks up, while the tracker stores the ordinal.
   */
  public enum Kind {
    OAK("oak", "oak_log", "oak_sapling"),
    BIRCH("birch", "birch_log", "birch_sapling"),
    SPRUCE("spruce", "spruce_log", "spruce_sapling"),
    DARK_OAK("dark_oak", "dark_oak_log", "dark_oak_sapling"),
    CHERRY("cherry", "cherry_log", "cherry_sapling");

    public final String id;
    final String log;
    final String sapling;

    Kind(String id, String log, String sapling) {
      this.id = id;
      this.log = log;
      this.sapling = sapling;
    }

    /**
     * Tests run in order and the first match wins, so a biome that passes an earlier key check
     * never reaches the tag test; anything unmatched becomes OAK.
     */
    static Kind of(class_6880<class_1959> biome) {
      if (biome.method_40225(class_1972.field_42720)) return CHERRY;
      if (biome.method_40225(class_1972.field_9475)) return DARK_OAK;
      if (biome.method_40225(class_1972.field_9412) || biome.method_40225(class_1972.field_35112)) return BIRCH;
      if (biome.method_40220(class_6908.field_36515)) return SPRUCE;
      return OAK;
    }
  }

  /**
   * Values stored in MODE; the tick's default branch turns any other value into TREE.
   */
  public static final int TREE = 0;
  public static final int WAKE = 1;
  public static final int APE = 2;
  public static final int ROOT = 3;
  /**
   * All in ticks: WAKE lasts WAKE_T before APE begins, ROOT lasts ROOT_T before TREE, and
   * method_6121 refuses a slam until APE has run ROAR_T ticks.
   */
  public static final int WAKE_T = 34;
  public static final int ROAR_T = 30;
  public static final int ROOT_T = 50;
  /**
   * APE roots only after more than this many ticks since angryAt, and only if it then has no
   * target.
   */
  private static final int CALM = 600;
  /**
   * MODE_AT and SLAM_AT hold world ticks cast to int, so modeTime and slamTime are differences of
   * truncated tick counts.
   */
  private static final class_2940<Integer> MODE = class_2945.method_12791(Ent.class, class_2943.field_13327);
  private static final class_2940<Integer> MODE_AT = class_2945.method_12791(Ent.class, class_2943.field_13327);
  private static final class_2940<Integer> KIND = class_2945.method_12791(Ent.class, class_2943.field_13327);
  private static final class_2940<Integer> SLAM_AT = class_2945.method_12791(Ent.class, class_2943.field_13327);
  /** Tick of the slam windup at which the blow lands. */
  public static final int SLAM_HIT = 14;
  /** Length of that windup. */
  public static final int SLAM_T = 28;

  /**
   * Set by method_6121 and cleared by land; it is held only in memory.
   */
  @Nullable private class_1309 slamming;

  /**
   * World tick of the latest tick on which the target was present and alive; it starts at 0 and is
   * not saved.
   */
  private long angryAt;

  public Ent(class_1299<? extends Ent> type, class_1937 level) {
    super(type, level);
    this.field_6194 = 15;
  }

  /**
   * The attribute and spawn-placement listeners call ENT.get() inside the event, after TYPES has
   * been attached to the same bus.
   */
  static void register(IEventBus bus) {
    TYPES.register(bus);
    ITEMS.register(bus);
    bus.addListener((EntityAttributeCreationEvent e) ->
      e.put(ENT.get(), attributes().method_26866()));
    bus.addListener((RegisterSpawnPlacementsEvent e) ->
      e.register(ENT.get(), class_9169.field_48745,
        class_2902.class_2903.field_13203, Ent::spawns,
        RegisterSpawnPlacementsEvent.Operation.REPLACE));
  }

  public static class_5132.class_5133 attributes() {
    return method_26828()
      .method_26868(class_5134.field_23716, 90.0D)
      .method_26868(class_5134.field_23721, 10.0D)
      .method_26868(class_5134.field_23722, 1.8D)
      .method_26868(class_5134.field_23719, 0.24D)
      .method_26868(class_5134.field_23718, 0.9D)
      .method_26868(class_5134.field_23724, 6D)
      .method_26868(class_5134.field_23717, 24D)
      .method_26868(class_5134.field_47761, 1.2D);
  }

  /**
   * Used as the spawn predicate in register; because of short-circuiting, the inherited
   * method_20636 runs only once the block below and pos have passed.
   */
  public static boolean spawns(class_1299<Ent> type, class_5425 level, class_3730 reason,
                               class_2338 pos, class_5819 random) {
    // Needs suitable ground below and open sky above.
    class_2680 below = level.method_8320(pos.method_10074());
    return (below.method_26164(class_3481.field_29822)
      || below.method_27852(class_2246.field_28681))
      && level.method_8311(pos)
      && method_20636(type, level, reason, pos, random);
  }

  @Override
  protected void method_5693(class_2945.class_9222 builder) {
    super.method_5693(builder);
    // The -1000 stamps make modeTime and slamTime large from the start: at world tick 50,
    // slamTime(0) is 1050, far past SLAM_T, so the first slam is never delayed by SLAM_AT.
    builder.method_56912(MODE, TREE);
    builder.method_56912(MODE_AT, -1000);
    builder.method_56912(KIND, 0);
    builder.method_56912(SLAM_AT, -1000);
  }

  public Kind kind() {
    Kind[] all = Kind.values();
    // floorMod keeps any tracked value in range: 7 with five kinds gives index 2 (SPRUCE), and -1
    // gives 4 (CHERRY).
    return all[Math.floorMod(field_6011.method_12789(KIND), all.length)];
  }

  public int mode() {
    return field_6011.method_12789(MODE);
  }

  /**
   * pt is added on top of whole ticks: a mode stamped at tick 100, read at tick 130 with pt 0.5,
   * gives 30.5.
   */
  public float modeTime(float pt) {
    return (int) method_73183().method_75260() - field_6011.method_12789(MODE_AT) + pt;
  }

  /**
   * Mode and stamp are always written together, so every call restarts modeTime at 0.
   */
  private void setMode(int m) {
    field_6011.method_12778(MODE, m);
    field_6011.method_12778(MODE_AT, (int) method_73183().method_75260());
  }

  @Nullable
  @Override
  public class_1315 method_5943(class_5425 level, class_1266 difficulty,
                                class_3730 reason, @Nullable class_1315 data) {
    // The kind is fixed from the biome at the spawn position; loadLegacy can overwrite it later.
    field_6011.method_12778(KIND, Kind.of(level.method_23753(method_24515())).ordinal());
    // Face roughly along one of the four axes, with a little jitter.
    method_36456(Math.round(field_5974.method_43057() * 4) * 90F + (field_5974.method_43057() - 0.5F) * 30F);
    // Body and head yaw take the heading just set, which is 0 to 4 quarter turns (0 and 4 face the
    // same way) plus up to 15 degrees either way.
    this.field_6241 = this.field_6283 = method_36454();
    return super.method_5943(level, difficulty, reason, data);
  }

  @Override
  protected class_4048 method_55694(class_4050 pose) {
    // The data tracker can still be null here during construction, so
    // fall back to the awake size there.
    int currentMode = field_6011 == null ? APE : mode();
    // TREE and ROOT get a fixed 1.3 by 3 box; WAKE and APE use the inherited one.
    return currentMode == TREE || currentMode == ROOT
      ? class_4048.method_18384(1.3F, 3F).method_55685(2.4F)
      : super.method_55694(pose);
  }

  @Override
  public void method_5674(class_2940<?> key) {
    super.method_5674(key);
    // Reacts only to MODE, the only tracked key that method_55694 reads.
    if (MODE.equals(key)) method_18382();
  }

  // ---- ai ----

  private final class Rooted extends class_1352 {
    /**
     * Declares three control flags, so at priority 1 it competes for them with the goals added
     * after it in method_5959.
     */
    Rooted() {
      method_6265(EnumSet.of(class_4134.field_18405, class_4134.field_18406, class_4134.field_18407));
    }

    @Override
    public boolean method_6264() {
      // Active in TREE, WAKE and ROOT.
      return mode() != APE;
    }

    @Override
    public void method_6269() {
      method_5942().method_6340();
    }

    @Override
    public void method_6268() {
      // Repeated every tick so that any path set in the meantime is dropped; only the vertical
      // speed survives, so it can still fall.
      method_5942().method_6340();
      method_18799(method_18798().method_18805(0, 1, 0));
    }
  }

  @Override
  protected void method_5959() {
    // Lower numbers take precedence, so Rooted at 1 is weighed before the chase goal at 2 and
    // everything after it.
    field_6201.method_6277(0, new class_1347(this));
    field_6201.method_6277(1, new Rooted());
    field_6201.method_6277(2, new class_1366(this, 1.35D, false));
    field_6201.method_6277(6, new class_1394(this, 0.6D));
    field_6201.method_6277(8, new class_1376(this));
    field_6185.method_6277(1, new class_1399(this).method_6318());
  }

  @Override
  public void method_6007() {
    super.method_6007();
    // Mode changes happen only on the server; clients see them through the tracker.
    if (method_73183().method_8608()) return;
    int currentMode = mode();
    float time = modeTime(0);

    // CALM is measured from the last tick on which this refresh happened.
    if (method_5968() != null && method_5968().method_5805()) angryAt = method_73183().method_75260();

    switch (currentMode) {
      // Healing adds 1 whenever field_6012 is a multiple of 100 and health is below the maximum,
      // but only if method_8530 holds and the sky is open 3 blocks above its position; it is
      // checked even on the tick it wakes.
      case TREE -> {
        // Any target wakes it, and the sound plays once, on the switch.
        if (method_5968() != null) {
          setMode(WAKE);
          method_5783(class_3417.field_15215, 2F, 0.45F);
        }
        // Slowly heals in daylight while it has open sky above.
        if (field_6012 % 100 == 0 && method_6032() < method_6063()
          && method_73183().method_8530()
          && method_73183().method_8311(method_24515().method_10086(3))) method_6025(1);
      }
      case WAKE -> {
        // time counts from the WAKE stamp: woken at tick 200, it becomes APE at tick 234.
        if (time >= WAKE_T) {
          setMode(APE);
          method_5783(BeastSounds.ENT_GROAN.get(), 2F, 0.8F);
          method_5783(class_3417.field_14733, 0.8F, 0.5F);
        }
      }
      case APE -> {
        // Because of the int cast, the check matches exactly one tick of the windup, the one at
        // which slamTime reaches 14.
        if (slamming != null && (int) slamTime(0) == SLAM_HIT) land();
        // Needs both conditions: with angryAt at 1000 and no target, ROOT comes no earlier than
        // tick 1601.
        if (method_73183().method_75260() - angryAt > CALM && method_5968() == null) {
          setMode(ROOT);
          method_5783(class_3417.field_14718, 1.6F, 0.4F);
        }
      }
      case ROOT -> {
        // A target during rooting sends it back to WAKE, which replays the full WAKE_T delay
        // without the wake sound.
        if (method_5968() != null) setMode(WAKE);
        else if (time >= ROOT_T) setMode(TREE);
      }
      // Values outside 0 to 3 fall back to TREE.
      default -> setMode(TREE);
    }
  }

  @Override
  public void method_6005(double strength, double x, double z) {
    // Only takes knockback while awake.
    if (mode() == APE) super.method_6005(strength, x, z);
  }

  @Override
  public boolean method_5810() {
    // False in every mode but APE, whatever the inherited method returns.
    return mode() == APE && super.method_5810();
  }

  @Override
  public boolean method_64397(class_3218 level, class_1282 src, float amount) {
    // The multipliers stack: a tagged source combined with an axe wielder gives 3x, so 4 becomes
    // 12.
    if (src.method_48789(class_8103.field_42246)) amount *= 2F;
    // Axes deal extra damage.
    if (src.method_5529() instanceof class_1309 attacker && V11.isAxe(attacker.method_6047())) amount *= 1.5F;
    boolean hit = super.method_64397(level, src, amount);
    // Wakes only when the hit was accepted, on the server, from TREE or ROOT, and while still
    // alive, so a killing blow leaves the mode as it was.
    if (hit && !method_73183().method_8608() && (mode() == TREE || mode() == ROOT) && method_5805()) {
      setMode(WAKE);
      method_5783(class_3417.field_15215, 2F, 0.45F);
    }
    return hit;
  }

  /** Ticks since the latest slam began. */
  public float slamTime(float pt) {
    // Same arithmetic as modeTime, but measured from SLAM_AT.
    return (int) method_73183().method_75260() - field_6011.method_12789(SLAM_AT) + pt;
  }

  @Override
  public boolean method_6121(class_3218 level, class_1297 target) {
    // Only starts a slam once fully awake and the previous slam is over;
    // the blow itself lands later, in land().
    if (mode() != APE || modeTime(0) < ROAR_T || slamTime(0) < SLAM_T
      || !(target instanceof class_1309 living)) return false;
    // Returns true although no damage is dealt yet; with APE begun at tick 500, slams are refused
    // before tick 530 and then allowed at most once every 28 ticks.
    slamming = living;
    // This stamp times the SLAM_HIT check in the tick and blocks a new slam until slamTime reaches
    // SLAM_T.
    field_6011.method_12778(SLAM_AT, (int) method_73183().method_75260());
    method_5783(BeastSounds.ENT_CREAK.get(), 1.6F, 0.8F);
    return true;
  }

  private void land() {
    class_1309 target = slamming;
    // Cleared first, so each slam can land only once even though the code below may return early.
    slamming = null;
    method_5783(class_3417.field_14562, 1.6F, 0.6F);
    // Dust burst where the blow lands.
    if (method_73183() instanceof class_3218 serverLevel) {
      // The burst point is 1.8 blocks out from the position, along the direction built from
      // field_6283.
      class_243 impactPos =
        method_73189().method_1019(class_243.method_1030(0, field_6283).method_1021(1.8D));
      serverLevel.method_65096(new class_2388(class_2398.field_11217,
          method_73183().method_8320(class_2338.method_49638(impactPos).method_10074())),
        impactPos.field_1352, impactPos.field_1351 + 0.1D, impactPos.field_1350, 24,
        0.6D, 0.1D, 0.6D, 0.15D);
    }
    // The target may have stepped out of reach during the windup.
    if (target != null && target.method_5805()) {
      // Half of each width plus 1.8, compared squared: widths 1.9 and 0.6 give 3.05, so a squared
      // distance beyond 9.3025 misses.
      double reach = method_17681() * 0.5D + target.method_17681() * 0.5D + 1.8D;
      if (method_5858(target) > reach * reach) return;
      // Calls the inherited attack directly; this class's own method_6121 would only start another
      // windup.
      if (super.method_6121((class_3218) method_73183(), target)) {
        // Push the target away horizontally.
        class_243 push = target.method_73189().method_1020(method_73189())
          .method_18805(1, 0, 1).method_1029().method_1021(1);
        // The horizontal push has length 1 and the upward part is fixed at 0.5.
        target.method_5762(push.field_1352, 0.5D, push.field_1350);
      }
    }
  }

  /** Drops logs and saplings of its kind. */
  protected void method_6099(class_3218 level, class_1282 src, boolean byPlayer) {
    // Adds 2 to 4 logs (2 plus 0 to 2) to the inherited drops; if a lookup finds nothing,
    // ifPresent skips that drop.
    super.method_6099(level, src, byPlayer);
    Kind kind = kind();
    class_7923.field_41178.method_17966(class_2960.method_60656(kind.log))
      .ifPresent(item -> method_5775((class_3218) method_73183(), new class_1799(item, 2 + field_5974.method_43048(3))));
    // Gives 0 to 2 saplings, and 0 skips the lookup altogether.
    int saplingCount = field_5974.method_43048(3);
    if (saplingCount > 0) class_7923.field_41178.method_17966(class_2960.method_60656(kind.sapling))
      .ifPresent(item -> method_5775((class_3218) method_73183(), new class_1799(item, saplingCount)));
  }

  @Override
  protected void method_5652(class_11372 out) {
    super.method_5652(out);
    class_2487 tag = new class_2487();
    // saveLegacy reduces the four modes to one flag, so WAKE is saved as awake and ROOT as tree.
    saveLegacy(tag);
    Nbt.put(out, tag);
  }
  private void saveLegacy(class_2487 tag) {
    tag.method_10582("Kind", kind().id);
    tag.method_10556("Tree", mode() == TREE || mode() == ROOT);
  }
  @Override
  protected void method_5749(class_11368 input) {
    super.method_5749(input);
    loadLegacy(Nbt.tag(input));
  }
  private void loadLegacy(class_2487 tag) {
    // If Kind is absent or matches no id, KIND is left as it is.
    for (Kind k : Kind.values()) if (k.id.equals(tag.method_68564("Kind", ""))) field_6011.method_12778(KIND, k.ordinal());
    // Only a Tree value that is present and false loads as APE. MODE_AT is not restored, so after
    // loading at tick 5000, modeTime reads 6000 and a slam is allowed at once.
    field_6011.method_12778(MODE, tag.method_10545("Tree") && !tag.method_68566("Tree", false) ? APE : TREE);
  }

  @Override public int method_5970() { return 300; }
  /**
   * Gives null in TREE, WAKE and ROOT.
   */
  @Nullable @Override protected class_3414 method_5994() { return mode() == APE ? BeastSounds.ENT_CREAK.get() : null; }
  @Override public float method_6017() { return 0.35F + field_5974.method_43057() * 0.1F; }
  @Override protected class_3414 method_6011(class_1282 src) { return BeastSounds.ENT_CREAK.get(); }
  @Override protected class_3414 method_6002() { return class_3417.field_15215; }
  @Override protected void method_5712(class_2338 pos, class_2680 state) {
    method_5783(class_3417.field_15053, 0.9F, 0.5F);
  }
  /**
   * Always false, whatever the distance.
   */
  @Override public boolean method_5974(double distance) { return false; }
}
