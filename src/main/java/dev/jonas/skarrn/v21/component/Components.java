package dev.jonas.skarrn.v21.component;

import net.minecraft.class_1799;
import net.minecraft.class_2487;

/**
 * Static accessors for two emulated data components, both stored in the item stack's tag:
 * {@code custom_data} (the stack's own compound tag) and the glint override (a
 * {@code bestiary_glint} boolean inside that tag).
 */
public final class Components {

    private static final String GLINT = "bestiary_glint";

    private Components() {}

    /**
     * Returns null for a stack without a tag, for an unknown id, or for a glint override whose key
     * is absent. The custom_data view wraps the whole tag, bestiary_glint key included.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(class_1799 stack, String id) {
        if (DataComponents.CUSTOM_DATA.equals(id)) {
            return stack.method_7985() ? (T) CustomData.of(stack.method_7969()) : null;
        }
        if (DataComponents.ENCHANTMENT_GLINT_OVERRIDE.equals(id)) {
            return stack.method_7985() && stack.method_7969().method_10545(GLINT)
                    ? (T) Boolean.valueOf(stack.method_7969().method_10577(GLINT)) : null;
        }
        return null;
    }

    public static void set(class_1799 stack, String id, Object value) {
        if (DataComponents.CUSTOM_DATA.equals(id)) {
            // Replaces the whole tag, but carries over an existing glint flag.
            net.minecraft.class_2487 keepGlint = stack.method_7985() && stack.method_7969().method_10545(GLINT)
                    ? stack.method_7969() : null;
            net.minecraft.class_2487 tag = ((CustomData) value).copyTag();
            if (keepGlint != null) {
                tag.method_10556(GLINT, keepGlint.method_10577(GLINT));
            }
            stack.method_7980(tag);
        } else if (DataComponents.ENCHANTMENT_GLINT_OVERRIDE.equals(id)) {
            stack.method_7948().method_10556(GLINT, (Boolean) value);
        }
    }

    public static boolean has(class_1799 stack, String id) {
        // A stored glint value of false still counts as present, because only null means absent.
        return get(stack, id) != null;
    }

    public static void remove(class_1799 stack, String id) {
        // Without a tag neither component exists, so there is nothing to remove.
        if (!stack.method_7985()) {
            return;
        }
        if (DataComponents.CUSTOM_DATA.equals(id)) {
            // Clearing the tag also drops the glint flag stored inside it.
            stack.method_7980(null);
        } else if (DataComponents.ENCHANTMENT_GLINT_OVERRIDE.equals(id)) {
            stack.method_7983(GLINT);
        }
    }

    /**
     * def is returned for every null case of get, including unknown ids.
     */
    public static <T> T getOrDefault(class_1799 stack, String id, T def) {
        T v = get(stack, id);
        return v == null ? def : v;
    }
}
