// Stand-in for Minecraft's BufferBuilderStorage (intermediary class_4599): the shared vertex consumer providers.
package net.minecraft;

public class class_4599 {
    private final class_4597.class_4598 field_20956 = new class_4597.class_4598();

    public class_4597.class_4598 method_23000() {
        return field_20956;
    }
}
