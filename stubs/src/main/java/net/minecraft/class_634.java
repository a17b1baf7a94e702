// Stand-in for Minecraft's ClientPlayNetworkHandler (intermediary class_634): the client's side of the connection to the server.
package net.minecraft;

public class class_634 extends class_8673 {
    public class_634(class_310 client, class_2535 connection) {
        super(client, connection);
    }
}
