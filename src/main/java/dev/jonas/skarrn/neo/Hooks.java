package dev.jonas.skarrn.neo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_3218;

/**
 * Death-drop capture: while a dying entity's loot is made, the item entities it spawns are held
 * back and then spawned together when the frame closes. Frames nest, one per dying entity.
 */
public final class Hooks {
    private Hooks() {}

    private record Frame(class_1309 entity, List<class_1542> items) {}

    private static final ThreadLocal<Deque<Frame>> FRAMES = ThreadLocal.withInitial(ArrayDeque::new);

    public static void startCapture(class_1309 entity) {
        FRAMES.get().push(new Frame(entity, new ArrayList<>()));
    }

    /** True when an open frame took the item, so it must not be spawned now. */
    public static boolean capture(class_1542 item) {
        Frame f = FRAMES.get().peek();
        if (f == null) return false;
        f.items().add(item);
        return true;
    }

    /**
     * Closes the entity's frame and spawns what it took. No listener may change the drops, so
     * the source and the player-hit flag only travel with the call.
     */
    public static void finishCapture(class_1309 entity, class_3218 level, class_1282 source, boolean recentlyHit) {
        Deque<Frame> frames = FRAMES.get();
        Frame f = frames.peek();
        if (f == null || f.entity() != entity) return;
        frames.pop();
        for (class_1542 item : f.items()) level.method_8649(item);
    }
}
