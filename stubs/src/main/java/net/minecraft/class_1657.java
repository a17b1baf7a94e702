// Stand-in for Minecraft's PlayerEntity (intermediary class_1657): profile, inventory, game mode flags, item cooldowns;
// the lines a player is shown (chat and action bar) are printed and kept.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661(this);
    private final class_1656 abilities = new class_1656();
    private final class_1796 cooldowns = new class_1796();
    public class_1703 field_7512;

    public class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.profile = profile;
        method_5826(profile.id());
    }

    public static class_5132.class_5133 method_26956() {
        return class_1309.method_26827().method_26868(class_5134.field_23721, 1.0).method_26868(class_5134.field_23719, 0.1)
                .method_26867(class_5134.field_23723).method_26867(class_5134.field_47759);
    }

    public GameProfile method_7334() { return profile; }
    public class_1661 method_31548() { return inventory; }
    public class_1656 method_31549() { return abilities; }
    public class_1796 method_7357() { return cooldowns; }

    @Override
    public void method_5773() {
        super.method_5773();
        cooldowns.method_7903();
        // what the player touches (a dropped item is picked up)
        if (method_6032() > 0 && !method_7325()) {
            for (class_1297 e : method_73183().method_8335(this, method_5829().method_1009(1.0, 0.5, 1.0))) if (!e.method_31481()) e.method_5694(this);
        }
    }

    @Override
    protected void method_6074(class_3218 world, class_1282 source, float amount) {
        amount = method_6132(source, amount);
        amount = method_6036(source, amount);
        float absorbed = Math.min(method_6067(), amount);
        method_6073(method_6067() - absorbed);
        // No hunger exhaustion or statistic is added, unlike Minecraft.
        if (amount > absorbed) method_6033(method_6032() - (amount - absorbed));
    }

    @Override
    public boolean method_64421(class_1282 source) {
        // Minecraft also grants immunity when game rules turn off drowning, fall, fire or freeze
        // damage.
        return super.method_64421(source) || abilities.field_7480 && !source.method_48789(class_8103.field_42242);
    }

    /**
     * Always true; Minecraft refuses when a shared team has friendly fire off.
     */
    public boolean method_7256(class_1657 other) { return true; }
    public void method_7281(class_2960 stat) { method_7259(class_3468.field_15419.method_14956(stat)); }
    public void method_7259(class_3445<?> stat) { method_7342(stat, 1); }
    public void method_7342(class_3445<?> stat, int amount) { }
    public boolean method_21823() { return method_5715(); }
    public double method_55755() { return method_45325(class_5134.field_47759); }
    /**
     * Always 1, so every attack counts as fully charged, unlike Minecraft.
     */
    public float method_7261(float baseTime) { return 1.0F; }
    public void method_7350() { }
    public void method_7346() {
        if (field_7512 != null) field_7512.method_7595(this);
        field_7512 = null;
    }

    public void method_7324(class_1297 target) {
        if (!(method_73183() instanceof class_3218 world) || !target.method_5732() && !(target instanceof class_1309)) return;
        class_1799 weapon = method_6047();
        // Deals the attack damage attribute flat, without Minecraft's criticals, sweeps, knockback
        // or enchantment bonuses.
        if (target.method_64397(world, method_48923().method_48802(this), (float) method_45325(class_5134.field_23721))) {
            method_6114(target);
            // the held item's hooks after a hit: its own, then wear
            if (target instanceof class_1309 hit && !weapon.method_7960()) {
                weapon.method_7909().method_7873(weapon, hit, this);
                weapon.method_7909().method_59978(weapon, hit, this);
            }
        }
        method_6104(class_1268.field_5808);
    }
    public abstract boolean method_7325();
    public abstract boolean method_68878();

    @Override
    public class_2561 method_5477() { return class_2561.method_43470(profile.name()); }

    @Override protected void method_5749(class_11368 view) { }
    @Override protected void method_5652(class_11372 view) { }

    /** The lines this player was shown, chat and action bar, oldest first, as printed. */
    public final java.util.List<String> shown = new java.util.ArrayList<>();

    public void method_7353(class_2561 message, boolean overlay) {
        String line = (overlay ? "[actionbar] " : "[chat] ") + message.getString();
        shown.add(line);
        System.out.println(line);
    }


    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack.method_7960() || method_73183().method_8608()) return null;
        // Gets a random push rather than Minecraft's throw along the look, and retainOwnership is
        // ignored.
        class_1542 item = new class_1542(method_73183(), method_23317(), method_23320() - 0.3, method_23321(), stack);
        item.method_6982(40);
        method_73183().method_8649(item);
        return item;
    }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        return slot == class_1304.field_6173 ? inventory.method_7391() : super.method_6118(slot);
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        if (slot == class_1304.field_6173) inventory.method_5447(inventory.method_67532(), stack);
        else super.method_5673(slot, stack);
    }
}
