// Stand-in for Minecraft's Item (intermediary class_1792) with its Settings and TooltipContext.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class class_1792 implements class_1935 {
    public static final class_2960 field_8006 = class_2960.method_60656("base_attack_damage");
    public static final class_2960 field_8001 = class_2960.method_60656("base_attack_speed");
    public static final Map<class_2248, class_1792> field_8003 = new java.util.HashMap<>();
    final Map<class_9331<?>, Object> components;

    public class_1792(class_1792.class_1793 settings) {
        this.components = new LinkedHashMap<>(settings.components);
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    public String method_7876() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return id == null ? "item.unregistered" : id.method_42093("item");
    }

    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (stack.method_57826(class_9334.CONSUMABLE) || stack.method_57826(class_9334.field_50075)) {
            user.method_6019(hand);
            return class_1269.field_21466;
        }
        class_1304 slot = stack.method_58694(class_9334.EQUIPPABLE);
        if (slot != null) {
            // put on: the worn stack comes to the hand
            class_1799 worn = user.method_6118(slot);
            if (class_1799.method_31577(stack, worn)) return class_1269.field_5814;
            user.method_5673(slot, stack);
            user.method_6122(hand, worn);
            return class_1269.field_5812;
        }
        return class_1269.field_5811;
    }

    public class_1269 method_7884(class_1838 context) {
        return class_1269.field_5811;
    }

    /** A use finished: a consumable applies its effects (each by its chance) and is used up. */
    public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
        // Only the status effects are applied; Minecraft's finished food also feeds the player
        // with its nutrition and saturation.
        class_10128.Consumable consumable = stack.method_58694(class_9334.CONSUMABLE);
        if (consumable == null) return stack;
        if (!world.method_8608()) {
            for (class_10132 e : consumable.effects()) {
                if (world.field_9229.method_43057() < e.probability()) e.effects().forEach(x -> user.method_6092(new class_1293(x)));
            }
        }
        stack.method_57008(1, user);
        return stack;
    }

    public int method_7881(class_1799 stack, class_1309 user) {
        // Fixed at 32 ticks, whereas Minecraft derives it from the consumable's consume time,
        // which defaults to 1.6 seconds.
        return stack.method_57826(class_9334.CONSUMABLE) || stack.method_57826(class_9334.field_50075) ? 32 : 0;
    }

    public class_1839 method_7853(class_1799 stack) {
        // Every consumable gets the same action here, while Minecraft takes it from the
        // consumable, so drinks differ from food.
        return stack.method_57826(class_9334.CONSUMABLE) || stack.method_57826(class_9334.field_50075) ? class_1839.field_8950 : class_1839.field_8952;
    }

    public boolean method_7840(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks) {
        return false;
    }

    public void method_7852(class_1937 world, class_1309 user, class_1799 stack, int remainingUseTicks) {
    }

    public void method_7888(class_1799 stack, class_3218 world, class_1297 entity, class_1304 slot) {
    }

    public void method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
    }

    public void method_59978(class_1799 stack, class_1309 target, class_1309 attacker) {
    }

    /**
     * Always 1.0, and the next method always false; Minecraft reads both from the stack's tool
     * component.
     */
    public float method_58404(class_1799 stack, class_2680 state) {
        return 1.0F;
    }

    public boolean method_58405(class_1799 stack, class_2680 state) {
        return false;
    }

    public boolean method_7886(class_1799 stack) {
        return Boolean.TRUE.equals(stack.method_58694(class_9334.field_49641));
    }

    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 display, Consumer<class_2561> textConsumer,
            class_1836 type) {
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return id == null ? super.toString() : id.toString();
    }

    public static class class_1793 {
        final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

        public <T> class_1793 method_57349(class_9331<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public class_1793 method_7889(int maxCount) { return method_57349(class_9334.MAX_STACK_SIZE, maxCount); }

        public class_1793 method_7895(int maxDamage) {
            method_57349(class_9334.MAX_DAMAGE, maxDamage);
            method_57349(class_9334.DAMAGE, 0);
            return method_7889(1);
        }

        public class_1793 method_7894(class_1814 rarity) { return method_57349(class_9334.RARITY, rarity); }
        public class_1793 method_24359() { return this; }
        public class_1793 method_57348(class_9285 modifiers) { return method_57349(class_9334.ATTRIBUTE_MODIFIERS, modifiers); }

        public class_1793 method_19265(class_4174 food) {
            return method_62833(food, class_10128.method_62859().method_62851());
        }

        public class_1793 method_62833(class_4174 food, class_10128.Consumable consumable) {
            method_57349(class_9334.field_50075, food);
            return method_57349(class_9334.CONSUMABLE, consumable);
        }

        public class_1793 method_66333(class_9886 material, float attackDamage, float attackSpeed) {
            // Only durability and attack modifiers are set; Minecraft also adds the tool
            // component, enchantability and a repair ingredient.
            method_7895(material.comp_2931());
            return method_57348(class_9285.method_57480()
                    .method_57487(class_5134.field_23721, new class_1322(field_8006, attackDamage + material.comp_2933(), class_1322.class_1323.field_6328), class_9274.field_49217)
                    .method_57487(class_5134.field_23723, new class_1322(field_8001, attackSpeed, class_1322.class_1323.field_6328), class_9274.field_49217)
                    .method_57486());
        }

        public class_1793 method_66330(class_9886 material, float attackDamage, float attackSpeed) {
            return method_66333(material, attackDamage, attackSpeed);
        }

        /** Armour: worn in the type's slot, with the material's armour, toughness and knockback resistance there. */
        public class_1793 method_66332(class_1741 material, class_8051 type) {
            // The equippable value holds only the slot; Minecraft's also carries the equip sound
            // and model asset, and adds enchantability and a repair ingredient.
            method_57349(class_9334.EQUIPPABLE, type.method_48399());
            class_9274 slot = class_9274.of(type.method_48399());
            class_2960 id = class_2960.method_60656("armor." + type.name);
            class_9285.class_9286 modifiers = class_9285.method_57480()
                    .method_57487(class_5134.field_23724, new class_1322(id, material.defense().getOrDefault(type, 0), class_1322.class_1323.field_6328), slot)
                    .method_57487(class_5134.field_23725, new class_1322(id, material.toughness(), class_1322.class_1323.field_6328), slot);
            if (material.knockbackResistance() > 0) {
                modifiers.method_57487(class_5134.field_23718, new class_1322(id, material.knockbackResistance(), class_1322.class_1323.field_6328), slot);
            }
            method_57348(modifiers.method_57486());
            return method_7895(type.method_56690(material.durability()));
        }

        public class_1793 method_60745(class_5321<Object> song) { return method_57349(class_9334.field_52175, song); }
    }

    public interface class_9635 {
        class_9635 field_51353 = new class_9635() {};
    }
}
