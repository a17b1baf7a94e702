package dev.jonas.skarrn.neo.neoforge.fluids;

/** A kind of fluid an entity can be in; vanilla's water and lava carry none on Fabric. */
public class FluidType {
}
