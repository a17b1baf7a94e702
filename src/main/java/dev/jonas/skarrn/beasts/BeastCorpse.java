/*
 * Leaves a lootable corpse entity where a beast died, sized and decorated according to its kind
 * string, with up to three part hitboxes that only the "ice_colossus" kind actually uses. leave()
 * spawns it on the server with the beast's loot; the first main-hand use hands the loot to the
 * player and stamps LOOTED with the current tick count; after that, tick() sheds dust and removes
 * the corpse once more than CRUMBLE ticks have passed. Kind and loot go through synced data and
 * saved tags, and the parts are repositioned around the body on every tick.
 */
package dev.jonas.skarrn.beasts;

import dev.jonas.skarrn.neo.Nbt;
import dev.jonas.skarrn.neo.Persist;
import dev.jonas.skarrn.neo.neoforge.entity.PartEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2394;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3486;
import net.minecraft.class_3730;
import net.minecraft.class_4048;
import net.minecraft.class_4050;
import net.minecraft.class_7923;
import net.minecraft.class_9334;

public class BeastCorpse extends class_1297 {

    /**
     * Synced kind string; it selects the size, the dust particle and whether the parts have any
     * size or can be hit.
     */
    private static final class_2940<String> KIND =
            class_2945.method_12791(BeastCorpse.class, class_2943.field_13326);

    /**
     * Synced tick count at which the corpse was looted, or -1 while it still holds loot.
     */
    private static final class_2940<Integer> LOOTED =
            class_2945.method_12791(BeastCorpse.class, class_2943.field_13327);
    /**
     * Ticks after looting before tick() calls method_31472.
     */
    public static final int CRUMBLE = 60;

    /**
     * Server-side loot; emptied on the first successful use, and saved and loaded with the entity.
     */
    private final List<class_1799> loot = new ArrayList<>();

    /**
     * Client-side age at which the LOOTED stamp was received, since the client's age differs from
     * the server's.
     */
    private int clientLootedAt = -1;

    /**
     * Field initializers run once super returns, so parts already exists when the body reserves
     * ids. With three parts, getAndAdd(4) returning v gives the corpse v+1 and the parts v+2, v+3
     * and v+4, and leaves the counter at v+4.
     */
    public BeastCorpse(class_1299<? extends BeastCorpse> type, class_1937 level) {
        super(type, level);
    // reserve consecutive ids for the parts
    this.method_5838(field_5978.getAndAdd(parts.length + 1) + 1);
    }

    /**
     * Each part sits "ahead" blocks along the facing and "side" blocks across it: one in front,
     * one behind, and one further back, shifted sideways.
     */
    private final Part[] parts = {
            new Part(this, 2.6f, 1.8f, 6.2, 0.0),
            new Part(this, 3.6f, 2.4f, -3.6, 0.0),
            new Part(this, 2.6f, 1.6f, -7.4, 0.6)
    };

    /**
     * Same key that tookDisc writes its list of item ids under.
     */
    public static final String DISCS = "bestiary_discs_looted";

  public boolean isMultipartEntity() {
    return true;
  }

  public PartEntity<?>[] getParts() {
    return parts;
  }

    /**
     * Any id given to the corpse is passed on, so the parts always follow it as id+1, id+2 and
     * id+3.
     */
    @Override
    public void method_5838(int id) {
        super.method_5838(id);
        for (int i = 0; i < parts.length; i++) parts[i].method_5838(id + i + 1);
    }

    boolean isIceColossus() {
        return "ice_colossus".equals(kind());
    }

  /**
   * Hitbox that sends uses to its parent and ignores damage; it only has a real size while the
   * parent is an ice colossus.
   */
  static final class Part extends PartEntity<BeastCorpse> {
        private final class_4048 size;
        private final double ahead;
        private final double side;

        Part(BeastCorpse parent, float w, float h, double ahead, double side) {
            super(parent);
            size = class_4048.method_18384(w, h);
            this.ahead = ahead;
            this.side = side;
            method_18382();
        }

        /**
         * The horizontal offset is ahead times the yaw vector plus side times that vector turned
         * 90 degrees, (z, 0, -x). The y value is the parent's own.
         */
        void place() {
            BeastCorpse c = getParent();
            class_243 facing = class_243.method_1030(0, c.method_36454());
            class_243 at = c.method_73189()
                    .method_1019(facing.method_1021(ahead))
                    .method_1019(new class_243(facing.field_1350, 0, -facing.field_1352).method_1021(side));
            method_5814(at.field_1352, c.method_23318(), at.field_1350);
            // Copies the new position into the older coordinate fields, so that a part that has
            // just moved carries nothing of its last place.
            field_6014 = field_6038 = method_23317();
            field_5969 = field_5989 = method_23321();
            field_6036 = field_5971 = method_23318();
        }

    @Override
    public boolean method_5863() {
            // Can be hit only on an ice colossus that has not yet been looted.
            return getParent().isIceColossus() && getParent().looted(0) < 0;
        }

        @Override
        public class_1269 method_5688(class_1657 player, class_1268 hand) {
            return getParent().method_5688(player, hand);
        }

    @Override
    public boolean method_64397(class_3218 level, class_1282 source, float amount) {
            return false;
        }

        @Override
        public boolean method_5779(class_1297 entity) {
            // Counts as the same entity as itself and as its parent.
            return this == entity || getParent() == entity;
        }

    @Override
    public boolean method_31746() {
        return false;
    }

    @Override
        public class_4048 method_18377(class_4050 pose) {
            // Other kinds shrink each part to a 0.01 box, so the body's own box is the only one
            // that matters.
            return getParent().isIceColossus() ? size : class_4048.method_18385(0.01f, 0.01f);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    @Override
    protected void method_5749(class_11368 input) {
    }

    @Override
    protected void method_5652(class_11372 output) {
    }
    }

    /**
     * Does nothing off the server or if the entity cannot be created. The kind is set before the
     * size is computed and the parts are placed, so the first box already matches it. Pitch is
     * always 0.
     */
    public static void leave(class_1309 beast, String kind, List<class_1799> loot) {
        if (!(beast.method_73183() instanceof class_3218 level)) return;
        BeastCorpse corpse = Beasts.CORPSE.get().method_5883(level, class_3730.field_16471);
        if (corpse == null) return;
        corpse.field_6011.method_12778(KIND, kind);
        corpse.method_5808(beast.method_23317(), beast.method_23318(), beast.method_23321(), beast.method_36454(), 0f);
        corpse.loot.addAll(loot);
    corpse.method_18382();
    for (Part part : corpse.parts) {
      part.method_18382();
      part.place();
    }
        level.method_8649(corpse);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        // An empty kind falls to the 2 by 1 size and the smoke dust, and -1 marks the corpse as
        // unlooted.
        builder.method_56912(KIND, "");
        builder.method_56912(LOOTED, -1);
    }

    public String kind() {
        return field_6011.method_12789(KIND);
    }

    /**
     * Gives -1 before looting, or else the ticks since looting plus partial. On the client, the
     * server's stamp is replaced by the client's own age at receipt. For example, with
     * clientLootedAt 480, an age of 490 and partial 0.5 it gives 10.5. Before the change has been
     * seen, it uses the current age and so gives 0.
     */
    public float looted(float partial) {
        int at = field_6011.method_12789(LOOTED);
        if (at >= 0 && method_73183().method_8608()) at = clientLootedAt < 0 ? field_6012 : clientLootedAt;
        return at < 0 ? -1f : field_6012 - at + partial;
    }

    @Override
    public void method_5674(class_2940<?> key) {
        super.method_5674(key);
        if (LOOTED.equals(key) && method_73183().method_8608()) {
            // Records the client age when LOOTED arrives, because the server's tick count means
            // nothing on this side.
            clientLootedAt = field_6011.method_12789(LOOTED) < 0 ? -1 : field_6012;
        }
        if (KIND.equals(key)) {
            // A new kind changes method_18377's answer, so the body and every part recompute their
            // size.
            this.method_18382();
            for (Part p : parts) p.method_18382();
        }
    }

    @Override
    public class_4048 method_18377(class_4050 pose) {
        return switch (kind()) {
            case "ice_colossus" -> class_4048.method_18385(4.6f, 2.6f);
            case "deep_mother" -> class_4048.method_18385(5.0f, 2.5f);
            case "sand_maw" -> class_4048.method_18385(3.5f, 1.8f);
            case "trap_crown" -> class_4048.method_18385(4.5f, 2.0f);
            case "ember_heart" -> class_4048.method_18385(4.0f, 2.5f);
            // Any kind without a case here, including the empty default, gets a 2 by 1 box.
            default -> class_4048.method_18385(2.0f, 1.0f);
        };
    }

  @Override
  public boolean method_5863() {
        // The body stays hittable until it is removed, looted or not.
        return !method_31481();
    }

    @Override
    public boolean method_30948(class_1297 other) {
        // Returns true only until the corpse is looted.
        return looted(0) < 0;
    }

  @Override
  public boolean method_64397(class_3218 level, class_1282 source, float amount) {
        return false;
    }

    private class_2394 dust() {
        return switch (kind()) {
            case "ice_colossus" -> BeastFx.FROST.get().of(0xdff6ff, 1.1f);
            case "deep_mother" -> BeastFx.SPRAY.get().of(0xe6f6ff, 1.0f);
            case "sand_maw" -> BeastFx.SAND.get().of(0xd8bc84, 1.3f);
            case "trap_crown" -> BeastFx.DUST.get().of(0x6a8a2e, 1.4f);
            // "ember_heart" and any other kind not listed fall to dark smoke.
            default -> BeastFx.SMOKE.get().of(0x3a3638, 2.5f);
        };
    }

  /**
   * Appends the item's registry id to a list in the player's persisted tag, unless it is already
   * there, and then writes both tags back so the change is stored.
   */
  static void tookDisc(class_1657 player, class_1799 disc) {
    class_2487 kept = Persist.of(player).method_68568("PlayerPersisted");
    class_2499 discs = kept.method_68569("bestiary_discs_looted");
    String id = class_7923.field_41178.method_10221(disc.method_7909()).toString();
    for (int i = 0; i < discs.size(); i++) {
      if (discs.method_68577(i, "").equals(id)) return;
    }
    discs.add(class_2519.method_23256(id));
    kept.method_10566("bestiary_discs_looted", discs);
    Persist.of(player).method_10566("PlayerPersisted", kept);
  }

    @Override
    public class_1269 method_5688(class_1657 player, class_1268 hand) {
    // Uses with the off hand, and any use after looting, pass. That covers the clicks that the
    // parts forward as well.
    if (hand != class_1268.field_5808 || looted(0) >= 0) return class_1269.field_5811;
        if (!(method_73183() instanceof class_3218 level)) return class_1269.field_5812;
    for (class_1799 stack : loot) {
      // Stacks carrying component class_9334.field_52175 are recorded for the player before they
      // are handed out.
      if (stack.method_57826(class_9334.field_52175)) tookDisc(player, stack);
      // Each stack is handed out as a copy. Whatever part of that copy the inventory does not take
      // is dropped at the player instead.
      class_1799 copy = stack.method_7972();
      if (!player.method_31548().method_7394(copy)) player.method_7328(copy, false);
    }
    // Clearing the loot and stamping LOOTED together make sure a second use cannot hand the items
    // out again.
    loot.clear();
    field_6011.method_12778(LOOTED, field_6012);
        level.method_65096(
        BeastFx.SPARK.get().of(0xfff0b0, 1f),
                method_23317(), method_23318() + 1, method_23321(), 30, 1.0, 0.6, 1.0, 0.12);
    level.method_65096(
        dust(), method_23317(), method_23318() + 1, method_23321(), 80, method_17681() / 2, 0.8, method_17681() / 2, 0.02);
        level.method_8396(null, method_24515(), class_3417.field_26942,
        class_3419.field_15254, 2f, 0.6f);
        level.method_8396(null, method_24515(), class_3417.field_14709,
        class_3419.field_15254, 1f, 0.7f);
    return class_1269.field_21466;
    }

  @Override
  public void method_5773() {
        super.method_5773();
    // Runs on both sides, so the parts follow the body on the client as well.
    for (Part part : parts) part.place();
    if ("deep_mother".equals(kind()) && !method_73183().method_8608()) floatInFluid();
        if (method_73183().method_8608()) return;
        float lootedTicks = looted(0);
    // After looting, dust comes every third tick until more than 60 ticks have passed. Before
    // that, a single spark rises every 40 ticks at a random point over the box.
    if (lootedTicks >= 0 && method_73183() instanceof class_3218 level) {
            if (field_6012 % 3 == 0) {
        level.method_65096(dust(), method_23317(), method_23318() + 0.8, method_23321(), 6, method_17681() / 2, 0.5, method_17681() / 2, 0.01);
            }
      if (lootedTicks > CRUMBLE) method_31472();
    } else if (field_6012 % 40 == 0 && method_73183() instanceof class_3218 level) {
        level.method_65096(BeastFx.SPARK.get().of(0xfff0b0, 0.9f),
                method_23317() + (field_5974.method_43058() - 0.5) * method_17681(),
                method_23318() + method_17682() * 0.8,
                method_23321() + (field_5974.method_43058() - 0.5) * method_17681(), 1, 0, 0.05, 0, 0.01);
        }
    }

    /**
     * Rises 0.12 a tick while there is water at 70% of the height. It sinks 0.05 when there is no
     * water at 30% of the height but water lies just below the feet. For a 2.5 tall corpse it
     * probes 1.75 and 0.75 above its y, so it settles with the surface between those two heights.
     */
    private void floatInFluid() {
        class_2338 top = class_2338.method_49637(method_23317(), method_23318() + method_17682() * 0.7, method_23321());
        if (method_73183().method_8316(top).method_15767(class_3486.field_15517)) {
            method_5814(method_23317(), method_23318() + 0.12, method_23321());
        } else if (!method_73183().method_8316(class_2338.method_49637(method_23317(), method_23318() + method_17682() * 0.3, method_23321())).method_15767(class_3486.field_15517)
                && method_73183().method_8316(method_24515().method_10074()).method_15767(class_3486.field_15517)) {
            method_5814(method_23317(), method_23318() - 0.05, method_23321());
        }
    }

    @Override
    protected void method_5749(class_11368 input) {
        class_2487 tag = Nbt.tag(input);
        field_6011.method_12778(KIND, tag.method_68564("Kind", ""));
        loot.clear();
        for (class_2520 t : tag.method_68569("Loot")) Nbt.parseItem(method_56673(), t).ifPresent(loot::add);
        // Only a flag is stored, so a looted corpse is stamped with the tick count at load time.
        if (tag.method_68566("Looted", false)) field_6011.method_12778(LOOTED, field_6012);
    }

    @Override
    protected void method_5652(class_11372 output) {
        class_2487 tag = new class_2487();
        tag.method_10582("Kind", kind());
        class_2499 l = new class_2499();
        // Empty stacks are not saved.
        for (class_1799 s : loot) if (!s.method_7960()) l.add(Nbt.saveItem(s, method_56673()));
        tag.method_10566("Loot", l);
        // Saved as a boolean, so the time since looting is lost and the crumble countdown restarts
        // after a load.
        tag.method_10556("Looted", looted(0) >= 0);
        Nbt.put(output, tag);
    }

}
