// Stand-in for Minecraft's DamageTypeTags (intermediary class_8103): the damage type tags the mod checks, with vanilla members.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public interface class_8103 {
    /**
     * Tag members come from this map in the stub; in Minecraft they are loaded from data, and no
     * such map exists.
     */
    Map<class_6862<class_8110>, Set<class_5321<class_8110>>> VANILLA = new HashMap<>();
    class_6862<class_8110> field_42242 = of("bypasses_invulnerability", class_8111.field_42347, class_8111.field_44869);
    class_6862<class_8110> field_42246 = of("is_fire", class_8111.field_42335, class_8111.field_42337, class_8111.field_42338, class_8111.field_42339);
    class_6862<class_8110> field_42252 = of("is_freezing", class_8111.field_42354);
    class_6862<class_8110> field_42253 = of("is_lightning", class_8111.field_42336);
    class_6862<class_8110> field_56242 = of("bypasses_shield", class_8111.field_42347, class_8111.field_44869, class_8111.field_42343,
            class_8111.field_42345, class_8111.field_42356, class_8111.field_42358);

    @SafeVarargs
    private static class_6862<class_8110> of(String id, class_5321<class_8110>... members) {
        class_6862<class_8110> tag = class_6862.method_40092(class_7924.field_42534, class_2960.method_60656(id));
        VANILLA.put(tag, Set.of(members));
        return tag;
    }
}
