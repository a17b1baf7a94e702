// Stand-in for Minecraft's Path (intermediary class_11): a straight route to one target.
package net.minecraft;

public class class_11 {
    private final boolean reachesTarget;
    boolean finished;

    public class_11(boolean reachesTarget) { this.reachesTarget = reachesTarget; }

    public boolean method_21655() { return reachesTarget; }
}
