package dev.jonas.skarrn.neo.neoforge.client.gui;

import dev.jonas.skarrn.neo.fml.ModContainer;

import net.minecraft.class_437;

/** Makes a mod's settings screen; registered as an extension point of its container. */
@FunctionalInterface
public interface IConfigScreenFactory {
    class_437 createScreen(ModContainer container, class_437 parent);
}
