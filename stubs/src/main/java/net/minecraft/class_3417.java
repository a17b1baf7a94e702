// Stand-in for Minecraft's SoundEvents (intermediary class_3417): the vanilla sounds the mod reads.
// Ids the stand-in could not name are given as sound_<number>.
package net.minecraft;

/**
 * Vanilla sound constants, each made at class load by registering a sound under the given id in
 * the sound registry; fields built with of keep the sound itself, fields built with ref keep its
 * registry entry.
 */
public final class class_3417 {
    public static final class_3414 field_14556 = of("sound_14556");
    public static final class_3414 field_14559 = of("sound_14559");
    public static final class_3414 field_14562 = of("sound_14562");
    public static final class_3414 field_14576 = of("sound_14576");
    public static final class_3414 field_14583 = of("sound_14583");
    public static final class_3414 field_14588 = of("sound_14588");
    public static final class_3414 field_14590 = of("sound_14590");
    public static final class_3414 field_14600 = of("entity.arrow.shoot");
    public static final class_6880.class_6883<class_3414> field_14606 = ref("sound_14606");
    public static final class_3414 field_14634 = of("sound_14634");
    public static final class_3414 field_14650 = of("sound_14650");
    public static final class_3414 field_14658 = of("sound_14658");
    public static final class_3414 field_14674 = of("sound_14674");
    public static final class_3414 field_14677 = of("sound_14677");
    public static final class_3414 field_14687 = of("sound_14687");
    public static final class_3414 field_14692 = of("sound_14692");
    public static final class_3414 field_14698 = of("sound_14698");
    public static final class_3414 field_14700 = of("sound_14700");
    public static final class_3414 field_14703 = of("sound_14703");
    public static final class_3414 field_14709 = of("sound_14709");
    public static final class_3414 field_14711 = of("sound_14711");
    public static final class_3414 field_14718 = of("sound_14718");
    public static final class_3414 field_14720 = of("sound_14720");
    public static final class_3414 field_14733 = of("sound_14733");
    public static final class_3414 field_14737 = of("sound_14737");
    public static final class_3414 field_14742 = of("sound_14742");
    public static final class_3414 field_14753 = of("sound_14753");
    public static final class_3414 field_14760 = of("sound_14760");
    public static final class_3414 field_14772 = of("sound_14772");
    public static final class_3414 field_14785 = of("sound_14785");
    public static final class_3414 field_14791 = of("sound_14791");
    public static final class_3414 field_14798 = of("sound_14798");
    public static final class_3414 field_14822 = of("sound_14822");
    public static final class_6880.class_6883<class_3414> field_14824 = ref("sound_14824");
    public static final class_3414 field_14833 = of("sound_14833");
    public static final class_3414 field_14840 = of("sound_14840");
    public static final class_3414 field_14843 = of("sound_14843");
    public static final class_3414 field_14865 = of("sound_14865");
    public static final class_3414 field_14873 = of("sound_14873");
    public static final class_3414 field_14876 = of("sound_14876");
    public static final class_6880.class_6883<class_3414> field_14896 = ref("sound_14896");
    public static final class_3414 field_14902 = of("sound_14902");
    public static final class_3414 field_14928 = of("entity.generic.big_fall");
    public static final class_3414 field_14930 = of("entity.zombie.death");
    public static final class_3414 field_14956 = of("sound_14956");
    public static final class_3414 field_14959 = of("sound_14959");
    public static final class_3414 field_14970 = of("sound_14970");
    public static final class_3414 field_14991 = of("sound_14991");
    public static final class_3414 field_14993 = of("sound_14993");
    public static final class_6880.class_6883<class_3414> field_15001 = ref("sound_15001");
    public static final class_3414 field_15012 = of("sound_15012");
    public static final class_3414 field_15013 = of("sound_15013");
    public static final class_6880.class_6883<class_3414> field_15015 = ref("sound_15015");
    public static final class_3414 field_15016 = of("sound_15016");
    public static final class_3414 field_15021 = of("sound_15021");
    public static final class_3414 field_15037 = of("sound_15037");
    public static final class_3414 field_15046 = of("sound_15046");
    public static final class_3414 field_15053 = of("sound_15053");
    public static final class_3414 field_15055 = of("sound_15055");
    public static final class_3414 field_15074 = of("sound_15074");
    public static final class_3414 field_15081 = of("sound_15081");
    public static final class_3414 field_15088 = of("entity.zombie.hurt");
    public static final class_3414 field_15095 = of("sound_15095");
    public static final class_3414 field_15102 = of("sound_15102");
    public static final class_3414 field_15104 = of("sound_15104");
    public static final class_3414 field_15109 = of("sound_15109");
    public static final class_3414 field_15115 = of("entity.player.hurt");
    public static final class_3414 field_15121 = of("sound_15121");
    public static final class_3414 field_15133 = of("sound_15133");
    public static final class_3414 field_15145 = of("entity.creeper.primed");
    public static final class_3414 field_15148 = of("sound_15148");
    public static final class_6880.class_6883<class_3414> field_15150 = ref("sound_15150");
    public static final class_3414 field_15151 = of("entity.arrow.hit");
    public static final class_6880.class_6883<class_3414> field_15152 = ref("sound_15152");
    public static final class_3414 field_15155 = of("sound_15155");
    public static final class_3414 field_15161 = of("sound_15161");
    public static final class_3414 field_15174 = of("entity.zombie.ambient");
    public static final class_3414 field_15195 = of("sound_15195");
    public static final class_3414 field_15203 = of("sound_15203");
    public static final class_3414 field_15211 = of("sound_15211");
    public static final class_3414 field_15213 = of("sound_15213");
    public static final class_3414 field_15215 = of("sound_15215");
    public static final class_3414 field_15219 = of("sound_15219");
    public static final class_3414 field_15221 = of("sound_15221");
    public static final class_3414 field_15226 = of("sound_15226");
    public static final class_3414 field_15228 = of("sound_15228");
    public static final class_3414 field_15231 = of("sound_15231");
    public static final class_6880.class_6883<class_3414> field_15239 = ref("sound_15239");
    public static final class_3414 field_17483 = of("sound_17483");
    public static final class_3414 field_18062 = of("sound_18062");
    public static final class_3414 field_19196 = of("sound_19196");
    public static final class_3414 field_19198 = of("sound_19198");
    public static final class_6880.class_6883<class_3414> field_20614 = ref("sound_20614");
    public static final class_6880.class_6883<class_3414> field_20615 = ref("entity.generic.eat");
    public static final class_6880.class_6883<class_3414> field_21866 = ref("item.armor.equip_netherite");
    public static final class_3414 field_21867 = of("sound_21867");
    public static final class_3414 field_21870 = of("sound_21870");
    public static final class_3414 field_22262 = of("sound_22262");
    public static final class_6880.class_6883<class_3414> field_23060 = ref("sound_23060");
    public static final class_3414 field_23061 = of("sound_23061");
    public static final class_3414 field_24062 = of("sound_24062");
    public static final class_3414 field_26941 = of("sound_26941");
    public static final class_3414 field_26942 = of("sound_26942");
    public static final class_3414 field_26979 = of("sound_26979");
    public static final class_3414 field_26980 = of("sound_26980");
    public static final class_3414 field_26982 = of("sound_26982");
    public static final class_3414 field_27848 = of("sound_27848");
    public static final class_3414 field_27851 = of("sound_27851");
    public static final class_3414 field_27852 = of("sound_27852");
    public static final class_3414 field_27853 = of("sound_27853");
    public static final class_3414 field_28033 = of("sound_28033");
    public static final class_3414 field_28565 = of("sound_28565");
    public static final class_3414 field_28579 = of("sound_28579");
    public static final class_3414 field_28580 = of("sound_28580");
    public static final class_3414 field_28600 = of("sound_28600");
    public static final class_3414 field_28601 = of("sound_28601");
    public static final class_3414 field_28604 = of("sound_28604");
    public static final class_3414 field_28973 = of("sound_28973");
    public static final class_3414 field_29810 = of("sound_29810");
    public static final class_3414 field_29811 = of("sound_29811");
    public static final class_3414 field_29819 = of("sound_29819");
    public static final class_3414 field_37310 = of("sound_37310");
    public static final class_3414 field_37317 = of("sound_37317");
    public static final class_3414 field_38068 = of("sound_38068");
    public static final class_3414 field_38831 = of("sound_38831");
    public static final class_3414 field_43154 = of("sound_43154");
    public static final class_3414 field_47192 = of("sound_47192");
    public static final class_3414 field_47713 = of("sound_47713");
    public static final class_3414 field_47715 = of("sound_47715");
    public static final class_3414 field_48712 = of("sound_48712");
    public static final class_6880.class_6883<class_3414> field_49044 = ref("sound_49044");
    public static final class_6880.class_6883<class_3414> field_49049 = ref("sound_49049");
    public static final class_3414 field_49785 = of("sound_49785");
    public static final class_3414 field_49924 = of("sound_49924");

    public static final java.util.Map<class_10824.class_10825, class_10824> field_57074 = java.util.Map.of(
            class_10824.class_10825.field_57086, new class_10824(ref("sound_57074_a")),
            class_10824.class_10825.field_57087, new class_10824(ref("sound_57074_b")),
            class_10824.class_10825.field_57088, new class_10824(ref("sound_57074_c")));

    private class_3417() {
    }

    private static class_3414 of(String id) {
        return ref(id).comp_349();
    }

    private static class_6880.class_6883<class_3414> ref(String id) {
        class_3414 sound = class_3414.method_47908(class_2960.method_60656(id));
        return ((class_2370<class_3414>) class_7923.field_41172).add(class_5321.method_29179(class_7924.field_41225, sound.comp_3319()), sound);
    }
}
