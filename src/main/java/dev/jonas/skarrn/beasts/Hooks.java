package dev.jonas.skarrn.beasts;

import java.util.function.Predicate;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_2246;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;

/**
 * Hooks the beasts call into, filled in by other parts of the program. A hook left
 * {@code null} is simply not used.
 */
public final class Hooks {
    private Hooks() {}

    /** Dialogue between a player and a talking mob. */
    public interface Voice {
        boolean meet(class_3222 player, class_1308 asker, String question);

        void answer(class_3222 player, class_1308 asker, String question, int choice);
    }

    /**
     * While null, talking mobs have no dialogue.
     */
    @Nullable
    public static Voice VOICE;

    /** Dialogue between a player and the ice colossus. */
    public interface ColossusTalk {
        void hello(class_3222 player, IceColossus colossus);

        void answer(class_3222 player, IceColossus colossus, int choice);
    }

    @Nullable
    public static ColossusTalk COLOSSUS;

    /**
     * Both default to the same block check, so tips count as plain icicles until a caller replaces
     * one of them. These two start non-null, unlike the other hooks.
     */
    public static Predicate<class_2680> ICICLE = s -> s.method_27852(class_2246.field_28048);

    public static Predicate<class_2680> ICICLE_TIP = s -> s.method_27852(class_2246.field_28048);

    public interface Ward {
        void at(class_3218 level, class_1297 target, @Nullable class_1297 source, int amount);
    }

    @Nullable
    public static Ward WARD;
}
