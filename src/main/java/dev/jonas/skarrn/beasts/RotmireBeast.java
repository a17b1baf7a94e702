package dev.jonas.skarrn.beasts;

/** Marker for Rotmire beasts. */
public interface RotmireBeast {}
