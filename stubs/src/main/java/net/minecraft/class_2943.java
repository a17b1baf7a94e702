// Stand-in for Minecraft's TrackedDataHandlerRegistry (intermediary class_2943): the value kinds.
package net.minecraft;

import org.joml.Quaternionfc;
import org.joml.Vector3fc;

/**
 * Unlike Minecraft's handlers, these carry no codec, so none can encode a value.
 */
public class class_2943 {
    public static final class_2941<Byte> field_13319 = class_2941.of();
    public static final class_2941<Integer> field_13327 = class_2941.of();
    public static final class_2941<Float> field_13320 = class_2941.of();
    public static final class_2941<String> field_13326 = class_2941.of();
    public static final class_2941<class_1799> field_13322 = class_2941.of();
    public static final class_2941<Boolean> field_13323 = class_2941.of();
    public static final class_2941<Vector3fc> field_42237 = class_2941.of();
    public static final class_2941<Quaternionfc> field_42235 = class_2941.of();
}
