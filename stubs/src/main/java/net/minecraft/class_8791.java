// Stand-in for Minecraft's SyncedClientOptions (intermediary class_8791): the client settings a server knows.
package net.minecraft;

public record class_8791(String comp_1951) {
    public static class_8791 method_53821() { return new class_8791("en_us"); }
}
