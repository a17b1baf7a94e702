// Stand-in for Minecraft's ClientCommonNetworkHandler (intermediary class_8673): a client network handler and its connection.
package net.minecraft;

public abstract class class_8673 {
    protected final class_310 field_45588;
    protected final class_2535 field_45589;

    protected class_8673(class_310 client, class_2535 connection) {
        this.field_45588 = client;
        this.field_45589 = connection;
    }

    public class_2535 method_48296() {
        return field_45589;
    }
}
