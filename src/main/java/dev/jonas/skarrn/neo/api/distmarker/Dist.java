package dev.jonas.skarrn.neo.api.distmarker;

/** The side a piece of code belongs to. */
public enum Dist {
    CLIENT, DEDICATED_SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}
