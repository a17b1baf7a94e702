// Stand-in for Minecraft's ProgressScreen (intermediary class_435): a loading screen that reports a percentage.
package net.minecraft;

public class class_435 extends class_437 {
    public int field_2542;

    public class_435(boolean closeAfterFinished) {
        super(class_2561.method_43473());
    }
}
