// Stand-in for Minecraft's EntityCollisionHandler (intermediary class_10774): collects what touching blocks does to an entity.
package net.minecraft;

public interface class_10774 {
}
