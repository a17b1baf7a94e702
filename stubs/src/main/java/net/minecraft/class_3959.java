// Stand-in for Minecraft's RaycastContext (intermediary class_3959): the ray and what it may hit.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_3959 {
    private final class_243 start;
    private final class_243 end;
    private final class_3960 shapeType;
    private final class_242 fluid;
    private final class_3726 shapeContext;

    public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluid, @Nullable class_1297 entity) {
        this(start, end, shapeType, fluid, entity == null ? class_3726.method_16194() : class_3726.method_16195(entity));
    }

    public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluid, class_3726 shapeContext) {
        this.start = start;
        this.end = end;
        this.shapeType = shapeType;
        this.fluid = fluid;
        this.shapeContext = shapeContext;
    }

    public class_243 method_17747() {
        return start;
    }

    public class_243 method_17750() {
        return end;
    }

    public class_265 method_17748(class_2680 state, class_1922 world, class_2338 pos) {
        return shapeType == class_3960.field_17558 ? state.method_26194(world, pos, shapeContext) : state.method_26172(world, pos, shapeContext);
    }

    /**
     * For a handled fluid this gives a fixed shape from class_259 rather than the fluid state's
     * own shape, as Minecraft does.
     */
    public class_265 method_17749(class_3610 state, class_1922 world, class_2338 pos) {
        return fluid != class_242.field_1348 && !state.method_15769() && (fluid == class_242.field_1347 || state.method_15771())
                ? class_259.method_1077() : class_259.method_1073();
    }

    public enum class_3960 {
        field_17558, field_17559, field_17560, field_36338
    }

    public enum class_242 {
        field_1348, field_1345, field_1347, field_36336
    }
}
