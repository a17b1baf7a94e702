// Stand-in for Minecraft's StructurePlacement (intermediary class_6874): which chunks a structure set starts in.
package net.minecraft;

public abstract class class_6874 {
    protected class_6874() {
    }

    public class_2338 method_41636(class_1923 chunkPos) {
        return new class_2338(chunkPos.method_8326(), 0, chunkPos.method_8328());
    }

    public boolean method_41639(class_7869 calculator, int chunkX, int chunkZ) {
        return isStartChunk(calculator, chunkX, chunkZ);
    }

    protected boolean isStartChunk(class_7869 calculator, int chunkX, int chunkZ) {
        return false;
    }

    public class_6875<?> getType() {
        return null;
    }
}
