// Stand-in for Minecraft's BiomeTags (intermediary class_6908): tag keys (ids not known here are named tag_<field number>).
package net.minecraft;

public final class class_6908 {
    public static final class_6862<class_1959> field_36510 = class_6862.method_40092(class_7924.field_41236, class_2960.method_60656("is_beach"));
    public static final class_6862<class_1959> field_36512 = class_6862.method_40092(class_7924.field_41236, class_2960.method_60656("is_mountain"));
    public static final class_6862<class_1959> field_36513 = class_6862.method_40092(class_7924.field_41236, class_2960.method_60656("is_badlands"));
    public static final class_6862<class_1959> field_36515 = class_6862.method_40092(class_7924.field_41236, class_2960.method_60656("is_taiga"));
}
