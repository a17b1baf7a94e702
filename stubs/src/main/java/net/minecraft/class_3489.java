// Stand-in for Minecraft's ItemTags (intermediary class_3489): the vanilla item tags the mod reads.
package net.minecraft;

public final class class_3489 {
    public static final class_6862<class_1792> field_41662 = of("tag_41662");
    public static final class_6862<class_1792> field_42611 = of("swords");
    public static final class_6862<class_1792> field_42612 = of("axes");
    public static final class_6862<class_1792> field_49932 = of("wolf_food");

    private class_3489() {
    }

    private static class_6862<class_1792> of(String id) {
        return class_6862.method_40092(class_7924.field_41197, class_2960.method_60656(id));
    }
}
