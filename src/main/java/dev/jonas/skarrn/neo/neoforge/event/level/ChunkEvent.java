package dev.jonas.skarrn.neo.neoforge.event.level;

import dev.jonas.skarrn.neo.bus.api.Event;

import net.minecraft.class_1937;
import net.minecraft.class_2791;

/** Events about one chunk of a level. */
public abstract class ChunkEvent extends Event {
    private final class_2791 chunk;
    private final class_1937 level;

    protected ChunkEvent(class_2791 chunk, class_1937 level) {
        this.chunk = chunk;
        this.level = level;
    }

    public class_2791 getChunk() {
        return chunk;
    }

    public class_1937 getLevel() {
        return level;
    }

    /** A chunk was loaded; whether it was just generated is part of the poster's shape only. */
    public static class Load extends ChunkEvent {
        public Load(class_2791 chunk, class_1937 level, boolean newChunk) {
            super(chunk, level);
        }
    }
}
