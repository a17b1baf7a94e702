// Stand-in for Minecraft's MobEntity (intermediary class_1308): goal and target selectors, target, controls, navigation, home area.
package net.minecraft;

public abstract class class_1308 extends class_1309 {
    private class_2338 home = class_2338.field_10980;
    private int homeRange = -1;
    protected final class_1355 field_6201 = new class_1355();
    protected final class_1355 field_6185 = new class_1355();
    protected class_1333 field_6206;
    protected class_1335 field_6207;
    protected class_1334 field_6204;
    protected class_1408 field_6189;
    private final class_1330 bodyControl;
    protected int field_6194;
    private class_1309 target;
    private boolean aiDisabled;
    private int ambientSoundChance;

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
        this.field_6206 = new class_1333(this);
        this.field_6207 = new class_1335(this);
        this.field_6204 = new class_1334(this);
        this.bodyControl = method_5963();
        this.field_6189 = method_5965(world);
        if (world != null && !world.method_8608()) method_5959();
    }

    /**
     * Always allows spawning; outside spawners, the game's check needs the block below to allow
     * spawning.
     */
    public static boolean method_20636(class_1299<? extends class_1308> type, class_1936 world, class_3730 reason, class_2338 pos, class_5819 random) { return true; }

    public static class_5132.class_5133 method_26828() {
        return class_1309.method_26827().method_26868(class_5134.field_23717, 16.0);
    }

    protected void method_5959() { }
    public void method_18408(class_2338 target, int range) { home = target; homeRange = range; }
    /** Whether the spot is within range of the home set by method_18408 (anywhere when none is set). */
    boolean nearHome(class_2338 pos) { return homeRange == -1 || home.method_10262(pos) < (double) homeRange * homeRange; }
    class_2338 home() { return home; }
    public void method_35055() { }
    public boolean method_5931() { return true; }
    protected class_1330 method_5963() { return new class_1330(this); }
    public void method_5941(class_7 nodeType, float penalty) { }
    protected class_1408 method_5965(class_1937 world) { return new class_1409(this, world); }

    public class_1408 method_5942() { return field_6189; }
    public class_1333 method_5988() { return field_6206; }
    public class_1335 method_5962() { return field_6207; }
    public class_1334 method_5993() { return field_6204; }

    public class_1309 method_5968() { return target; }
    public void method_5980(class_1309 target) { this.target = target; }
    public boolean method_6510() { return target != null; }

    public void method_5971() { }
    public boolean method_5974(double distanceSquared) { return true; }
    public void method_5977(boolean disabled) { aiDisabled = disabled; }
    public boolean method_5987() { return aiDisabled; }

    /**
     * Returns the data untouched; the game's version also adds a random follow-range bonus and may
     * make the mob left-handed.
     */
    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 reason, class_1315 data) { return data; }

    @Override
    public void method_5773() {
        super.method_5773();
        if (!method_73183().method_8608() && method_5805() && ++ambientSoundChance > method_5970() && field_5974.method_43048(1000) < ambientSoundChance) {
            ambientSoundChance = -method_5970();
            method_5966();
        }
    }

    @Override
    public void method_6007() {
        if (!method_29504() && !aiDisabled && method_73183() instanceof class_3218 world) {
            field_6185.method_6275();
            field_6201.method_6275();
            field_6189.method_6360();
            method_5958(world);
            field_6207.method_6240();
            field_6206.method_6231();
            field_6204.method_6234();
            bodyControl.method_6224();
        }
        super.method_6007();
    }

    protected void method_5958(class_3218 world) { }

    @Override
    public void method_6125(float speed) {
        super.method_6125(speed);
        method_5930(speed);
    }

    @Override
    protected int method_6110(class_3218 world) { return field_6238 > 0 ? field_6194 : 0; }

    public boolean method_6121(class_3218 world, class_1297 target) {
        // Enchantments add nothing to the damage or knockback here, and the attacker is not slowed
        // after the knockback as it is in the game.
        float damage = (float) method_45325(class_5134.field_23721);
        boolean hit = target.method_64397(world, method_48923().method_48812(this), damage);
        if (hit && target instanceof class_1309 living) {
            double kb = method_5996(class_5134.field_23722) != null ? method_45325(class_5134.field_23722) : 0;
            if (kb > 0) living.method_6005(kb * 0.5, Math.sin(method_36454() * Math.PI / 180), -Math.cos(method_36454() * Math.PI / 180));
        }
        method_6114(target);
        method_6104(class_1268.field_5808);
        return hit;
    }

    protected class_1269 method_5992(class_1657 player, class_1268 hand) { return class_1269.field_5811; }
    public class_1269 method_5688(class_1657 player, class_1268 hand) { return method_5992(player, hand); }

    protected class_3414 method_5994() { return null; }
    public void method_5966() {
        class_3414 sound = method_5994();
        if (sound != null) method_5783(sound, method_6107(), method_6017());
    }
    public int method_5970() { return 80; }
    public int method_5978() { return 40; }
    public int method_5986() { return 10; }
}
