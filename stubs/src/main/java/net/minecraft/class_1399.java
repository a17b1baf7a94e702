// Stand-in for Minecraft's RevengeGoal (intermediary class_1399): targets whatever last hurt the mob, optionally calling its kin.
package net.minecraft;

import java.util.EnumSet;

public class class_1399 extends class_1405 {
    private final Class<?>[] noRevengeTypes;
    private Class<?>[] noHelpTypes;
    private boolean groupRevenge;
    private int lastAttackedTime;

    public class_1399(class_1314 mob, Class<?>... noRevengeTypes) {
        super(mob, true);
        this.noRevengeTypes = noRevengeTypes;
        method_6265(EnumSet.of(class_4134.field_18408));
    }

    @Override
    public boolean method_6264() {
        class_1309 attacker = mob.method_6065();
        // Minecraft's universal anger game rule, which skips player attackers, is not consulted.
        if (attacker == null || mob.method_6117() == lastAttackedTime) return false;
        for (Class<?> c : noRevengeTypes) if (c.isInstance(attacker)) return false;
        return method_6328(attacker, class_4051.field_18092);
    }

    public class_1399 method_6318(Class<?>... noHelpTypes) {
        this.groupRevenge = true;
        this.noHelpTypes = noHelpTypes;
        return this;
    }

    @Override
    public void method_6269() {
        class_1309 attacker = mob.method_6065();
        mob.method_5980(attacker);
        lastAttackedTime = mob.method_6117();
        if (groupRevenge && attacker != null) {
            double range = followRange();
            for (class_1308 kin : mob.method_73183().method_8390(mob.getClass(),
                    mob.method_5829().method_1009(range, 10, range), e -> e != mob && e != attacker && e.method_5968() == null)) {
                boolean skip = false;
                // Kin on the attacker's team or with another tamed owner are not spared, unlike
                // Minecraft.
                for (Class<?> c : noHelpTypes) if (c.isInstance(kin)) skip = true;
                if (!skip) kin.method_5980(attacker);
            }
        }
        super.method_6269();
    }
}
