// Stand-in for Minecraft's DoubleBlockHalf (intermediary class_2756): a block state property value.
package net.minecraft;

public enum class_2756 implements class_3542 {
    field_12609("upper"),
    field_12607("lower");

    private final String name;

    class_2756(String name) {
        this.name = name;
    }

    @Override
    public String method_15434() {
        return name;
    }
}
