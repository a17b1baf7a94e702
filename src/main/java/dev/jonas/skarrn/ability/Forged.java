/*
 * Defines four forged items, a frost armor material and a thrown spear entity type, and wires the
 * game-side behaviour behind them. `forge` maps a boss trophy to the matching item. `register`
 * attaches the material registry to the supplied bus and adds two listeners on
 * `NeoForge.EVENT_BUS`: one adds a tooltip line, and `chill` handles damage taken while wearing
 * `FROST_MAIL`. The item subclasses gate their abilities on the player's `method_7357` entry keyed
 * by `V11.stack(item)`. Their hooks act only on a `class_3218` level, and the area hits in
 * `Ripper` and `Hammer` both filter targets with `foe`.
 */
package dev.jonas.skarrn.ability;

import dev.jonas.skarrn.beasts.Area;
import dev.jonas.skarrn.beasts.BeastFx;
import dev.jonas.skarrn.beasts.Beasts;
import dev.jonas.skarrn.neo.V11;
import dev.jonas.skarrn.neo.bus.api.IEventBus;
import dev.jonas.skarrn.neo.neoforge.common.NeoForge;
import dev.jonas.skarrn.neo.neoforge.event.entity.living.LivingDamageEvent;
import dev.jonas.skarrn.neo.neoforge.event.entity.player.ItemTooltipEvent;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredHolder;
import dev.jonas.skarrn.neo.neoforge.registries.DeferredItem;
import dev.jonas.skarrn.neo.v11.ArmorItem;
import dev.jonas.skarrn.neo.v11.ArmorMaterial;
import dev.jonas.skarrn.neo.v11.PickaxeItem;
import dev.jonas.skarrn.neo.v11.SwordItem;
import dev.jonas.skarrn.neo.v11.Tiers;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1814;
import net.minecraft.class_1839;
import net.minecraft.class_1856;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.class_9886;

/**
 * Static holder only: every member is static and the constructor is private.
 */
public final class Forged {

    private Forged() {
    }

    // ===== Frost armor material =====

    public static final ArmorMaterial.Materials MATERIALS = new ArmorMaterial.Materials();

    /**
     * The per-type values are copied from `Map.of` into an `EnumMap`; `Map.of` rejects duplicate
     * keys and nulls, so each type may appear once. The material is built inside a supplier and
     * only exists once `MATERIALS` resolves it after `register` has attached `MATERIALS` to the
     * bus. The helmet and boots take 3, the chestplate and body 9 and the leggings 6, followed by
     * 15, the sound, the repair ingredient, one layer under "bestiary:frost", 3.0f and 0.1f.
     */
    public static final Supplier<ArmorMaterial> FROST = MATERIALS.register("frost", () -> new ArmorMaterial(
            new EnumMap<>(Map.of(
                    ArmorItem.Type.HELMET, 3,
                    ArmorItem.Type.CHESTPLATE, 9,
                    ArmorItem.Type.LEGGINGS, 6,
                    ArmorItem.Type.BOOTS, 3,
                    ArmorItem.Type.BODY, 9)),
            15,
            class_3417.field_21866,
            () -> class_1856.method_8101(class_1802.field_8081),
            List.of(new ArmorMaterial.Layer(class_2960.method_60655("bestiary", "frost"))), 3.0f, 0.1f));

    /**
     * Package-level accessor that hands back the same `FROST` supplier, not a new material.
     */
    static Supplier<ArmorMaterial> frost() {
        return FROST;
    }

    /**
     * The pair 3f, -2.8f is passed both to `method_66330` and to `PickaxeItem.createAttributes`;
     * change both together or the two settings drift apart.
     */
    public static final DeferredItem<class_1792> SAND_RIPPER = Beasts.ITEMS.register("sand_ripper", () -> new Ripper(
            new class_1792.class_1793()
                    .method_7894(class_1814.field_8904)
                    .method_24359()
                    .method_66330(class_9886.field_52590, 3f, -2.8f)
                    .method_57348(PickaxeItem.createAttributes(Tiers.NETHERITE, 3f, -2.8f))));

    // ===== Frost Mail : colossus_heart -> frost armor that strikes back when hit =====
    public static final DeferredItem<class_1792> FROST_MAIL = Beasts.ITEMS.register("frost_mail", () -> new ArmorItem(Forged.FROST, ArmorItem.Type.CHESTPLATE, new class_1792.class_1793()
            .method_7894(class_1814.field_8904)
            .method_24359().method_7895(
                    ArmorItem.Type.CHESTPLATE.getDurability(40))));

    // ===== Ember Hammer : ember_core -> burning melee hits + charged ground smash =====
    public static final DeferredItem<class_1792> EMBER_HAMMER = Beasts.ITEMS.register("ember_hammer", () -> new Hammer(
            new class_1792.class_1793()
                    .method_7894(class_1814.field_8904)
                    .method_24359()
                    .method_7895(2031)
                    .method_66333(class_9886.field_52590, 7f, -3.2f)
                    .method_57348(SwordItem.createAttributes(Tiers.NETHERITE, 7f, -3.2f))));

    // ===== Deep Trident : deep_eye -> effects in water + charged spear
    // throw =====
    public static final DeferredItem<class_1792> DEEP_TRIDENT = Beasts.ITEMS.register("deep_trident", () -> new DeepTrident(
            new class_1792.class_1793()
                    .method_7894(class_1814.field_8904)
                    .method_24359()
                    .method_66333(class_9886.field_52590, 4f, -2.6f)
                    .method_57348(SwordItem.createAttributes(Tiers.NETHERITE, 4f, -2.6f))));

    // ===== thrown spear entity type =====
    public static final DeferredHolder<class_1299<?>, class_1299<DeepSpear>> DEEP_SPEAR = Beasts.TYPES.register("deep_spear",
            () -> class_1299.class_1300.<DeepSpear>method_5903(DeepSpear::new, class_1311.field_17715)
                    .method_17687(0.5f, 0.5f).method_27299(4).method_27300(1).method_5904()
                    .method_5905(class_5321.method_29179(class_7924.field_41266,
                            class_2960.method_60655("bestiary", "deep_spear"))));

    /**
     * The bus argument is used only for `Relics`, `WeaponSounds` and `MATERIALS`, while gameplay
     * listeners go on `NeoForge.EVENT_BUS`. `MATERIALS` must be registered here for the `FROST`
     * supplier used by `FROST_MAIL` to resolve.
     */
    public static void register(IEventBus bus) {
        StormScythe.init();
        Relics.init(bus);
        WeaponSounds.register(bus);
        MATERIALS.register(bus);
        // The listener's event type comes from `chill`'s parameter, so it receives only
        // `LivingDamageEvent.Post`.
        NeoForge.EVENT_BUS.addListener(Forged::chill);

        // Forged item tooltips
        NeoForge.EVENT_BUS.addListener((ItemTooltipEvent event) -> {
            // Checks the stack against all four forged items. The key is built from the registry
            // path, so `sand_ripper` yields "item.bestiary.sand_ripper.power".
            for (var item : List.of(SAND_RIPPER, FROST_MAIL, EMBER_HAMMER, DEEP_TRIDENT)) {
                if (event.getItemStack().method_31574(item.get())) {
                    // Inserting at index 1 puts the line directly after the first tooltip line.
                    // `List.add(int, E)` throws if the list is empty, so this relies on the
                    // tooltip already holding at least one line.
                    event.getToolTip().add(1, class_2561.method_43471("item.bestiary." + item.getId().method_12832() + ".power")
                            .method_27692(class_124.field_1075));
                }
            }
        });
    }

    // ===== Temporary ice wall for the Frost Mail save
    // =====

    private static void iceWall(class_3218 level, class_243 center, class_243 across) {
        // Records only the positions this call filled, so the later cleanup never touches blocks
        // that were already there.
        List<class_2338> made = new ArrayList<>();
        // Three columns (dx -1..1) by two rows (dy 0..1) give at most six blocks. For `dir`
        // (1,0,0), `across` is (0,0,1), so the wall runs z-1..z+1 across the line toward the
        // attacker.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = 0; dy <= 1; dy++) {
                class_2338 pos = class_2338.method_49638(center.method_1019(across.method_1021(dx)).method_1031(0, dy, 0));
                // Only positions where `method_26215` is true get the block, so solid terrain is
                // never overwritten.
                if (level.method_8320(pos).method_26215()) {
                    level.method_8501(pos, class_2246.field_10225.method_9564());
                    made.add(pos);
                }
            }
        }
        // The callback returns false while `ticks` is below 160. Once it reaches 160 it clears the
        // recorded blocks and returns true.
        Casts.run(level, ticks -> {
            if (ticks < 160) {
                return false;
            }
            for (class_2338 ice : made) {
                // Re-checks that each position still holds `field_10225` before `method_22352`, so
                // a block changed there in the meantime is left alone.
                if (level.method_8320(ice).method_27852(class_2246.field_10225)) {
                    level.method_22352(ice, false);
                }
            }
            return true;
        });
    }

    /**
     * Excludes the player itself and requires `method_5805` on the target. Non-player targets then
     * pass, while another `class_1657` passes only if `player.method_7256(other)` is true.
     */
    private static boolean foe(class_1657 player, class_1309 target) {
        return target != player && target.method_5805()
                && (!(target instanceof class_1657 other) || player.method_7256(other));
    }

    // ===== Frost Mail: slows attackers + ice wall save below 30% health
    // =====

    private static void chill(LivingDamageEvent.Post event) {
        // Runs after damage for every living entity; the early return limits the work to wearers
        // of `FROST_MAIL` in a `class_3218` level.
        class_1309 worn = event.getEntity();
        // The slot stack is compared by item, so any `FROST_MAIL` stack in the `field_6174` slot
        // qualifies.
        if (!worn.method_6118(class_1304.field_6174).method_31574(FROST_MAIL.get())
                || !(worn.method_73183() instanceof class_3218 level)) {
            return;
        }
        // Uses `method_5526` of the source, while the save below uses `method_5529`; the two may
        // be different entities. `attacker != worn` keeps a self-inflicted hit from slowing the
        // wearer.
        if (event.getSource().method_5526() instanceof class_1309 attacker && attacker != worn) {
            // Applies the effect for 80 with amplifier 2.
            attacker.method_6092(new class_1293(V11.effect(class_1294.field_5909), 80, 2));
            // Takes the larger of the current value and `method_32315() + 60`, so a hit never
            // lowers it. For example, current 20 and 140 gives 200, while current 250 stays 250.
            attacker.method_32317(Math.max(attacker.method_32312(), attacker.method_32315() + 60));
            level.method_65096(class_2398.field_28013, attacker.method_23317(), attacker.method_23318() + 1.0, attacker.method_23321(), 16, 0.4, 0.6, 0.4, 0.05);
        }
        // Save: below 30% health and off cooldown -> effect, ice wall toward the attacker, knockback
        if (worn.method_5805() && worn.method_6032() <= worn.method_6063() * 0.3f && worn instanceof class_1657 player
                && !player.method_7357().method_7904(V11.stack(FROST_MAIL.get()))) {
            // A wearer with 20 `method_6063` qualifies at 6 or less from `method_6032`. The 1200
            // entry is set before any effect or knockback, so the gate is closed for the rest of
            // this handler.
            player.method_7357().method_62835(V11.stack(FROST_MAIL.get()), 1200);
            // Applies the effect for 200 with amplifier 1.
            player.method_6092(new class_1293(V11.effect(class_1294.field_5898), 200, 1));
            // With no source entity, or when the player caused the hit, the wall is placed along
            // the player's `method_5720` instead.
            class_1297 sourceEntity = event.getSource().method_5529();
            class_243 dir = sourceEntity != null && sourceEntity != player
                    ? sourceEntity.method_73189().method_1020(player.method_73189())
                    : player.method_5720();
            // Drops the vertical part, so the wall and knockback stay horizontal.
            dir = dir.method_18805(1, 0, 1);
            // When the flattened vector is near zero, for example an attacker directly overhead,
            // it falls back to the yaw direction instead of normalizing a near-zero vector.
            dir = dir.method_1027() < 1.0e-4 ? class_243.method_1030(0, player.method_36454()) : dir.method_1029();
            // The wall centre is 1.6 along `dir` and 0.1 up. `across` is (-z,0,x), which is
            // perpendicular to `dir` since (x,z)·(-z,x)=0. For `dir` (0,0,1), `across` is
            // (-1,0,0).
            iceWall(level, player.method_73189().method_1019(dir.method_1021(1.6)).method_1031(0, 0.1, 0), new class_243(-dir.field_1350, 0, dir.field_1352));
            if (sourceEntity instanceof class_1309 sourceLiving) {
                // Pushes the source away from the player with 0.8 horizontal and 0.2 vertical, and
                // sets `field_6037` as every knockback site in this class does.
                sourceLiving.method_5762(dir.field_1352 * 0.8, 0.2, dir.field_1350 * 0.8);
                sourceLiving.field_6037 = true;
            }
            BeastFx.burst(level, BeastFx.SHARD, 0xDFF6FF, 1.6f, player.method_73189().method_1031(0, 1.0, 0), 40, 1.0, 0.2, 0.2);
            BeastFx.burst(level, BeastFx.FROST, 0xDFF6FF, 1.2f, player.method_73189().method_1031(0, 1.0, 0), 30, 1.4, 0.05, 0.05);
            level.method_8396(null, player.method_24515(), class_3417.field_15081, class_3419.field_15248, 1.2f, 0.6f);
            level.method_8396(null, player.method_24515(), class_3417.field_43154, class_3419.field_15248, 1.2f, 0.7f);
        }
    }

    /**
     * Pickaxe variant with faster mining on a set of loose blocks and a right-click surge that
     * runs along the ground.
     */
    public static final class Ripper extends PickaxeItem {

        Ripper(class_1792.class_1793 props) {
            super(Tiers.NETHERITE, props);
        }

        /**
         * Counts as loose when `state` is in the `field_15466` tag or is one of four listed
         * blocks. This decides both mining speed and which block the surge particles show.
         */
        private static boolean loose(class_2680 state) {
            return state.method_26164(class_3481.field_15466) || state.method_27852(class_2246.field_10255)
                    || state.method_27852(class_2246.field_10460) || state.method_27852(class_2246.field_10114)
                    || state.method_27852(class_2246.field_22090);
        }

        /**
         * Loose blocks are checked first, so they get 18.0f even if they also carry the
         * `field_33716` tag. The tag gives the tier speed, and anything else falls back to
         * `super`.
         */
        @Override
        public float method_58404(class_1799 stack, class_2680 state) {
            if (loose(state)) {
                return 18.0f;
            }
            return state.method_26164(class_3481.field_33716) ? Tiers.NETHERITE.getSpeed()
                    : super.method_58404(stack, state);
        }

        /**
         * Adds the `field_33716` tag on top of whatever `super` already accepts.
         */
        @Override
        public boolean method_58405(class_1799 stack, class_2680 state) {
            return state.method_26164(class_3481.field_33716) || super.method_58405(stack, state);
        }

        /**
         * The cooldown check and the 100 entry run on both sides, but the surge and the 1 point of
         * damage to the stack happen only for a `class_3218` level.
         */
        public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
            class_1799 stack = player.method_5998(hand);
            // While the entry is active, the method returns `field_5811` without touching the
            // stack.
            if (player.method_7357().method_7904(V11.stack(this))) {
                return class_1269.field_5811;
            }
            player.method_7357().method_62835(V11.stack(this), 100);
            player.method_23667(hand, true);
            if (level instanceof class_3218 serverLevel) {
                surge(serverLevel, player);
                stack.method_7970(1, player, hand.method_73186());
            }
            return class_1269.field_5812;
        }

        /**
         * The direction uses yaw with pitch 0, so the surge is horizontal regardless of where the
         * player looks. Ten samples one unit apart reach 10 units ahead.
         */
        private static void surge(class_3218 level, class_1657 player) {
            class_243 dir = class_243.method_1030(0, player.method_36454());
            // Nearby sample points can return the same entity. `hit.add` is false for repeats, so
            // each victim is damaged, pushed and affected only once per surge.
            Set<class_1309> hit = new HashSet<>();
            level.method_8396(null, player.method_24515(), class_3417.field_15074, class_3419.field_15248, 2f, 0.5f);
            level.method_8396(null, player.method_24515(), class_3417.field_14733, class_3419.field_15248, 0.5f, 1.4f);
            for (int step = 1; step <= 10; step++) {
                class_243 at = player.method_73189().method_1019(dir.method_1021(step));
                // Reads the block below the sample point. Over an empty block no ground particles
                // are drawn, but the sand burst and the hit query still run.
                class_2680 under = level.method_8320(class_2338.method_49638(at).method_10074());
                if (!under.method_26215()) {
                    // Loose ground shows its own block in the particles; any other ground shows
                    // `field_10102`.
                    level.method_65096(new class_2388(class_2398.field_11217, loose(under) ? under : class_2246.field_10102.method_9564()),
                            at.field_1352, at.field_1351 + 0.2, at.field_1350, 14, 0.4, 0.1, 0.4, 0.15);
                }
                BeastFx.burst(level, BeastFx.SAND, 0xD8BC84, 1.4f, at.method_1031(0, 0.3, 0), 6, 0.4, 0.05, 0.25);
                for (class_1309 victim : level.method_8390(class_1309.class,
                        new class_238(at, at).method_1009(1.3, 1.5, 1.3),
                        entity -> foe(player, entity))) {
                    if (hit.add(victim)) {
                        // Deals 7.0f attributed to the player, then pushes 0.3 along the surge
                        // with 0.75 upward.
                        victim.method_64420(level.method_48963().method_48802(player), 7.0f);
                        victim.method_5762(dir.field_1352 * 0.3, 0.75, dir.field_1350 * 0.3);
                        victim.field_6037 = true;
                        // Applies the effect for 60 with amplifier 2.
                        victim.method_6092(new class_1293(V11.effect(class_1294.field_5909), 60, 2));
                    }
                }
            }
        }
    }

    /**
     * Sword variant whose hits set targets burning and whose held use charges a ground smash
     * released on let-go.
     */
    public static final class Hammer extends SwordItem {

        Hammer(class_1792.class_1793 props) {
            super(Tiers.NETHERITE, props);
        }

        /**
         * The boolean from the helper is discarded because this override returns void.
         */
        @Override
        public void method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
            hurtEnemyOld_(stack, target, attacker);
        }

        /**
         * Effects and `Abilities.hammerBlow` run before the `super` call, and only attackers that
         * are `class_1657` trigger `hammerBlow`.
         */
        private boolean hurtEnemyOld_(class_1799 stack, class_1309 target, class_1309 attacker) {
            target.method_5639(4);
            if (attacker.method_73183() instanceof class_3218 level) {
                class_243 at = target.method_73189().method_1031(0, target.method_17682() * 0.6, 0);
                BeastFx.burst(level, BeastFx.FIRE, 0xFFFFFF, 0.8f, at, 10, 0.2, 0.12, 0.12);
                level.method_8396(null, target.method_24515(), class_3417.field_15013, class_3419.field_15248, 0.5f, 1.4f);
            }
            if (attacker instanceof class_1657 player) {
                Abilities.hammerBlow(player, target);
            }
            // Wraps `super.method_7873` in `V11.run` so the helper can return the boolean it
            // yields.
            return V11.run(() -> super.method_7873(stack, target, attacker));
        }

        public class_1839 method_7853(class_1799 stack) {
            return class_1839.field_8951;
        }

        /**
         * The 72000 figure is the base for the charge: `held` is 72000 minus the remaining count,
         * so left 71970 means held 30.
         */
        public int method_7881(class_1799 stack, class_1309 user) {
            return 72000;
        }

        /**
         * Only checks the cooldown; the 80 entry is set on release, so starting a charge costs
         * nothing.
         */
        public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
            player.method_5998(hand);
            if (player.method_7357().method_7904(V11.stack(this))) {
                // While the entry is active, returns `field_5814` and never calls `method_6019`,
                // so no charge starts.
                return class_1269.field_5814;
            }
            player.method_6019(hand);
            return class_1269.field_5812;
        }

        /**
         * Places the point at height + 0.45, shifted 0.35 along yaw + 90 and 0.35 back against the
         * facing direction.
         */
        private static class_243 headAt(class_1309 user) {
            class_243 side = class_243.method_1030(0, user.method_36454() + 90f);
            class_243 back = class_243.method_1030(0, user.method_36454()).method_1021(-0.35);
            return user.method_73189()
                    .method_1031(0, user.method_17682() + 0.45, 0)
                    .method_1019(side.method_1021(0.35)).method_1019(back);
        }

        // Charging effects while the hammer is held up
        public void method_7852(class_1937 level, class_1309 user, class_1799 stack, int left) {
            // Computed before the side check. Every later branch keys off this count.
            int held = method_7881(stack, user) - left;
            if (!(level instanceof class_3218 serverLevel)) {
                return;
            }
            // Charge ramps linearly to 1 over 30: held 15 gives 0.5, and anything from 30 on stays
            // at 1.0.
            float charge = Math.min(1.0f, held / 30.0f);
            class_243 head = headAt(user);
            if (held % 2 == 0) {
                // Runs every second count with `1 + (int)(4 * charge)` particles: held 14 gives 1
                // + (int)1.87 = 2, and full charge gives 5.
                for (int i = 0; i < 1 + (int) (4 * charge); i++) {
                    BeastFx.one(serverLevel, BeastFx.FIRE, 0xFFFFFF, 0.5f + 0.5f * charge,
                            head.method_1031((serverLevel.field_9229.method_43058() - 0.5) * 0.4,
                                    (serverLevel.field_9229.method_43058() - 0.5) * 0.3,
                                    (serverLevel.field_9229.method_43058() - 0.5) * 0.4),
                            new class_243((serverLevel.field_9229.method_43058() - 0.5) * 0.03,
                                    0.04 + 0.06 * charge,
                                    (serverLevel.field_9229.method_43058() - 0.5) * 0.03));
                }
            }
            // Every fifth count, with 1 to 3 particles as charge grows.
            if (held % 5 == 0) {
                serverLevel.method_65096(class_2398.field_11251, head.field_1352, head.field_1351 + 0.2, head.field_1350,
                        1 + (int) (2 * charge), 0.15, 0.1, 0.15, 0.01);
            }
            // Every eighth count once charge passes 0.4, i.e. held above 12. Held 16 is the first
            // that qualifies (16/30 ≈ 0.53).
            if (held % 8 == 0 && charge > 0.4) {
                serverLevel.method_65096(class_2398.field_11239, head.field_1352, head.field_1351, head.field_1350,
                        1, 0.1, 0.05, 0.1, 0);
            }
            // Exact matches, so each cue plays only at the count of 12 and at 30.
            if (held == 12) {
                serverLevel.method_8396(null, user.method_24515(), class_3417.field_15013, class_3419.field_15248, 0.6f, 0.6f);
            }
            if (held == 30) {
                BeastFx.burst(serverLevel, BeastFx.FIRE, 0xFFFFFF, 1.2f, head, 16, 0.3, 0.08, 0.1);
                serverLevel.method_8396(null, user.method_24515(), class_3417.field_14970, class_3419.field_15248, 0.7f, 0.6f);
                serverLevel.method_8396(null, user.method_24515(), class_3417.field_14785, class_3419.field_15248, 0.4f, 0.5f);
            }
        }

        /**
         * Always reports true, whatever the helper decided.
         */
        public boolean method_7840(class_1799 stack, class_1937 level, class_1309 user, int left) {
            releaseOld_(stack, level, user, left);
            return true;
        }

        private void releaseOld_(class_1799 stack, class_1937 level, class_1309 user, int left) {
            int held = method_7881(stack, user) - left;
            // Releases before 10 do nothing and set no cooldown.
            if (held < 10 || !(user instanceof class_1657 player)) {
                return;
            }
            float charge = Math.min(1.0f, held / 30.0f);
            // The cooldown and `method_23667` run on both sides; the rest runs only on a
            // `class_3218` level.
            player.method_7357().method_62835(V11.stack(this), 80);
            player.method_23667(player.method_6058(), true);
            if (level instanceof class_3218 serverLevel) {
                // Radius grows from 2.5: held 10 (charge ≈ 0.33) gives 3.5, and full charge gives
                // 5.5.
                double r = 2.5 + 3.0f * charge;
                // The impact centre is 1.2 ahead along yaw only.
                class_243 c = player.method_73189().method_1019(class_243.method_1030(0, player.method_36454()).method_1021(1.2));
                // The box query is narrowed by `foe` and by `method_5707(c) < r*r`, a
                // squared-distance test against the radius.
                for (class_1309 m : serverLevel.method_8390(class_1309.class,
                        new class_238(c, c).method_1009(r, 2.0, r),
                        entity -> foe(player, entity) && entity.method_5707(c) < r * r)) {
                    // Damage is 6 + 8·charge, so 10.0 at held 15 and 14.0 at full charge.
                    m.method_64420(serverLevel.method_48963().method_48802(player), 6.0f + 8.0f * charge);
                    // `method_5639` gets 3 + round(3·charge): 4 at held 10 and 6 at full charge.
                    m.method_5639(3 + Math.round(3.0f * charge));
                    class_243 d = m.method_73189().method_1020(c).method_18805(1, 0, 1);
                    // Normalizes only when the flat offset is not near zero. A victim at the
                    // centre keeps the tiny vector and gets a mostly vertical push.
                    if (d.method_1027() > 1.0e-3) {
                        d = d.method_1029();
                    }
                    m.method_5762(d.field_1352 * (0.6 + charge), 0.4 + 0.4 * charge, d.field_1350 * (0.6 + charge));
                    m.field_6037 = true;
                    BeastFx.burst(serverLevel, BeastFx.FIRE, 0xFFFFFF, 1.1f, m.method_73189().method_1031(0, 0.6, 0), 8, 0.3, 0.05, 0.15);
                }
                class_2680 ground = serverLevel.method_8320(class_2338.method_49638(c).method_10074());
                // An empty ground block falls back to `field_10340`, so the particles always have
                // a block state.
                if (ground.method_26215()) ground = class_2246.field_10340.method_9564();
                var crumbs = new class_2388(class_2398.field_11217, ground);
                // The float bound gives 24 + 24·charge iterations: 48 at full charge and 36 at
                // held 15.
                for (int i = 0; i < 24 + 24 * charge; i++) {
                    double a = serverLevel.field_9229.method_43058() * Math.PI * 2;
                    double sp = 0.1 + serverLevel.field_9229.method_43058() * 0.25;
                    serverLevel.method_65096(crumbs, c.field_1352 + Math.cos(a) * 0.4, c.field_1351 + 0.1, c.field_1350 + Math.sin(a) * 0.4,
                            0, Math.cos(a) * sp, 0.35 + serverLevel.field_9229.method_43058() * 0.4 * (0.5 + charge), Math.sin(a) * sp, 1.0);
                }
                // 14 + 20·charge iterations, 34 at full charge.
                for (int i = 0; i < 14 + 20 * charge; i++) {
                    double a = serverLevel.field_9229.method_43058() * Math.PI * 2;
                    double sp = 0.05 + serverLevel.field_9229.method_43058() * 0.2;
                    BeastFx.one(serverLevel, BeastFx.FIRE, 0xFFFFFF, 1.0f + serverLevel.field_9229.method_43057() * 0.6f,
                            c.method_1031(0, 0.3, 0), new class_243(Math.cos(a) * sp, 0.15 + serverLevel.field_9229.method_43058() * 0.3, Math.sin(a) * sp));
                }
                serverLevel.method_65096(class_2398.field_11239, c.field_1352, c.field_1351 + 0.3, c.field_1350, 8 + (int) (10 * charge), 0.4, 0.1, 0.4, 0.3);
                serverLevel.method_65096(class_2398.field_11236, c.field_1352, c.field_1351 + 0.4, c.field_1350, 1, 0, 0, 0, 0);
                serverLevel.method_65096(class_2398.field_17430, c.field_1352, c.field_1351 + 0.4, c.field_1350, 4 + (int) (4 * charge), 0.4, 0.2, 0.4, 0.02);
                serverLevel.method_8396(null, class_2338.method_49638(c), class_3417.field_49924, class_3419.field_15248, 1.4f, 0.7f);
                serverLevel.method_8396(null, class_2338.method_49638(c), class_3417.field_15152.comp_349(), class_3419.field_15248, 0.5f + 0.4f * charge, 0.6f);
                serverLevel.method_8396(null, class_2338.method_49638(c), class_3417.field_14970, class_3419.field_15248, 1.0f, 0.5f);
                // Calls `Area.shake` with 0.3 + 0.4·charge, then 10 and 12.
                Area.shake(serverLevel, c, 0.3f + 0.4f * charge, 10, 12);
                // The stack takes 2 damage per smash, against 1 for the other abilities.
                stack.method_7970(2, player, player.method_6058().method_73186());
            }
        }
    }

    /**
     * Sword variant that grants effects while held in water, marks targets on hit and throws a
     * `DeepSpear` on charged release.
     */
    public static final class DeepTrident extends SwordItem {

        DeepTrident(class_1792.class_1793 props) {
            super(Tiers.NETHERITE, props);
        }

        public void method_7888(class_1799 stack, class_3218 level, class_1297 entity, class_1304 slot) {
            // A null slot becomes -1, and `selected` is true only for `field_6173`. The helper
            // ignores the slot number.
            tickOld_(stack, level, entity, slot == null ? -1 : slot.method_5927(), slot == class_1304.field_6173);
        }

        private void tickOld_(class_1799 stack, class_1937 level, class_1297 entity, int slot, boolean selected) {
            // Only on the server side, for a `class_1309` that passes `method_5799`.
            if (level.method_8608()
                    || !(entity instanceof class_1309 living) || !entity.method_5799()) {
                return;
            }
            // `method_6079() == stack` is a reference check, so only this exact stack in that
            // place counts. Both effects last 60 and are refreshed every 20, so they never lapse
            // while the conditions hold.
            if ((selected || living.method_6079() == stack) && entity.field_6012 % 20 == 0) {
                living.method_6092(new class_1293(V11.effect(class_1294.field_5923), 60, 0, true, false));
                living.method_6092(new class_1293(V11.effect(class_1294.field_5900), 60, 0, true, false));
            }
        }

        @Override
        public void method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
            hurtEnemyOld_(stack, target, attacker);
        }

        private boolean hurtEnemyOld_(class_1799 stack, class_1309 target, class_1309 attacker) {
            // The target effect lasts 50. The particles are drawn only in a `class_3218` level,
            // and `super` is still called either way.
            target.method_6092(new class_1293(V11.effect(class_1294.field_5919), 50));
            if (attacker.method_73183() instanceof class_3218 level) {
                level.method_65096(class_2398.field_11233, target.method_23317(), target.method_23318() + 1, target.method_23321(),
                        12, 0.3, 0.4, 0.3, 0.05);
            }
            return V11.run(() -> super.method_7873(stack, target, attacker));
        }

        public class_1839 method_7853(class_1799 stack) {
            return class_1839.field_8951;
        }

        /**
         * The same 72000 base as `Hammer`, so release at left 71990 gives held 10, the minimum for
         * a throw.
         */
        public int method_7881(class_1799 stack, class_1309 user) {
            return 72000;
        }

        /**
         * Like `Hammer`, use only starts charging; the 200 entry is set when the spear is thrown.
         */
        public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
            player.method_5998(hand);
            if (player.method_7357().method_7904(V11.stack(this))) {
                return class_1269.field_5814;
            }
            player.method_6019(hand);
            return class_1269.field_5812;
        }

        public boolean method_7840(class_1799 stack, class_1937 level, class_1309 user, int left) {
            releaseOld_(stack, level, user, left);
            return true;
        }

        /**
         * Short holds under 10 return without a cooldown.
         */
        private void releaseOld_(class_1799 stack, class_1937 level, class_1309 user, int left) {
            int held = method_7881(stack, user) - left;
            if (held < 10 || !(user instanceof class_1657 player)) {
                return;
            }
            // The 200 entry is set on both sides, while the spear, sound and 1 damage happen only
            // in a `class_3218` level.
            player.method_7357().method_62835(V11.stack(this), 200);
            if (level instanceof class_3218 serverLevel) {
                DeepSpear spear = new DeepSpear(serverLevel, player);
                // Aims with the player's pitch and yaw, passing 0, 2.6f and 0.5f.
                spear.method_24919(player, player.method_36455(), player.method_36454(), 0, 2.6f, 0.5f);
                serverLevel.method_8649(spear);
                serverLevel.method_43129(null, spear, class_3417.field_15001.comp_349(), class_3419.field_15248, 1.0f, 0.8f);
                stack.method_7970(1, player, player.method_6058().method_73186());
            }
        }
    }

    // Maps a boss trophy to the item forged from it, or null
    public static class_1792 forge(class_1792 trophy) {
        // Trophies are compared by identity against the registered items.
        if (trophy == Beasts.SAND_MAW_TOOTH.get()) {
            return SAND_RIPPER.get();
        }
        if (trophy == Beasts.COLOSSUS_HEART.get()) {
            return FROST_MAIL.get();
        }
        if (trophy == Beasts.EMBER_CORE.get()) {
            return EMBER_HAMMER.get();
        }
        if (trophy == Beasts.DEEP_EYE.get()) {
            return DEEP_TRIDENT.get();
        }
        // Anything other than the four trophies, null included, yields null, so callers must
        // handle a null result.
        return null;
    }
}
