// Stand-in for Minecraft's ClientConnection (intermediary class_2535): the connection between client and server (both sides live in one process here).
package net.minecraft;

public class class_2535 {
}
