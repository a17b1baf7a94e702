package dev.jonas.skarrn.beasts;

/** Marker interface for the mod's beasts. */
public interface CinderBeast {
}
