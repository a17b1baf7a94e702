package dev.jonas.skarrn.v21.component;

/**
 * String ids of the emulated data components, as understood by {@link Components}.
 */
public final class DataComponents {

    /**
     * Only these two ids are handled. For any other id, Components returns null and its set and
     * remove do nothing.
     */
    public static final String CUSTOM_DATA = "custom_data";
    public static final String ENCHANTMENT_GLINT_OVERRIDE = "glint_override";

    private DataComponents() {}
}
