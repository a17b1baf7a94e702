// Stand-in for Minecraft's permission constants (intermediary class_12099): the op levels 1 to 4 as permissions.
package net.minecraft;

public interface class_12099 {
    class_12087 field_63209 = new Level(1);
    class_12087 field_63210 = new Level(2);
    class_12087 field_63211 = new Level(3);
    class_12087 field_63212 = new Level(4);

    /** The permission of an op level. */
    record Level(int level) implements class_12087 {
    }

    /** What a command source holds. */
    interface PermissionSet {
        boolean hasPermission(class_12087 permission);
    }
}
